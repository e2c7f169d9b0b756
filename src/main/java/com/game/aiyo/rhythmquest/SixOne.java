/*
 * Builds one stage on top of MainScene: ten monsters in order, a note timer, an equipment drop,
 * the background, field and boss music, and the clear record. makeMonster reads KillCount to
 * attach one monster sprite and set its stats, then calls afterMakeMonster. At KillCount 9 it also
 * calls musicChange, which stops the field track and plays a newly created boss track. getItem and
 * clearcheck share the inherited sv, soubiHave and soubiNow, and they save any change through sv.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class SixOne extends MainScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener{
	
	/** コンストラクタ */
	public SixOne(MultiSceneActivity baseActivity) {
		super(baseActivity);	
	}

	/**
	 * For KillCount 0 to 9, attaches one flipped sprite tagged TAG_MONSTER, scaled from its
	 * texture size by 1.3 to 1.6, and loads its HP and attack power.
	 */
	public void makeMonster(){
		
		switch(KillCount){
		case 0:
			/*---モンスターを表示---*/
			Sprite mon1 = getBaseActivity().getResourceUtil().getSprite("mon101.png");
			mon1.setPosition(360, 155);
			mon1.setSize(mon1.getWidth()*1.3f,mon1.getHeight()*1.3f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			attachChild(mon1);
			
			/*---モンスター情報---*/
			MonsterHP = 5.4404737e12f;
			// Max and current HP are set to the same value, so each monster starts at full health.
			// Across cases 0 to 8 the HP grows by about 1.3 each time (5.44e12, then 7.07e12, then
			// 9.19e12).
			MonsterCurrentHP = 5.4404737e12f;
			EnemyPower 	= 9.03348e10f;

			break;
		case 1:
			/*---モンスターを表示---*/
			Sprite mon2 = getBaseActivity().getResourceUtil().getSprite("mon102.png");
			mon2.setPosition(355, 150);
			mon2.setSize(mon2.getWidth()*1.3f,mon2.getHeight()*1.3f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			attachChild(mon2);
			
			/*---モンスター情報---*/
			MonsterHP = 7.072616e12f;
			MonsterCurrentHP = 7.072616e12f;
			EnemyPower 	= 1.1743524e11f;
			
			break;
		case 2:
			/*---モンスターを表示---*/
			Sprite mon3 = getBaseActivity().getResourceUtil().getSprite("mon103.png");
			mon3.setPosition(335, 150);
			mon3.setSize(mon3.getWidth()*1.3f,mon3.getHeight()*1.3f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			attachChild(mon3);
			
			/*---モンスター情報---*/
			MonsterHP = 9.194401e12f;
			MonsterCurrentHP = 9.194401e12f;
			EnemyPower 	= 1.484251e11f;

			break;
		case 3:
			/*---モンスターを表示---*/
			Sprite mon4 = getBaseActivity().getResourceUtil().getSprite("mon104.png");
			mon4.setPosition(340, 140);
			mon4.setSize(mon4.getWidth()*1.4f,mon4.getHeight()*1.4f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			attachChild(mon4);
			
			/*---モンスター情報---*/
			MonsterHP = 1.1952721e13f;
			MonsterCurrentHP = 1.1952721e13f;
			EnemyPower 	= 1.9295263e11f;

			break;
		case 4:
			/*---モンスターを表示---*/
			Sprite mon5 = getBaseActivity().getResourceUtil().getSprite("mon105.png");
			mon5.setPosition(355, 155);
			mon5.setSize(mon5.getWidth()*1.3f,mon5.getHeight()*1.3f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			attachChild(mon5);
			
			/*---モンスター情報---*/
			MonsterHP = 1.5538536e13f;
			MonsterCurrentHP = 1.5538536e13f;
			EnemyPower 	= 2.508384e11f;
			
			break;
		case 5:
			/*---モンスターを表示---*/
			Sprite mon6 = getBaseActivity().getResourceUtil().getSprite("mon106.png");
			mon6.setPosition(345, 155);
			mon6.setSize(mon6.getWidth()*1.3f,mon6.getHeight()*1.3f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			attachChild(mon6);
			
			/*---モンスター情報---*/
			MonsterHP = 2.0200097e13f;
			MonsterCurrentHP = 2.0200097e13f;
			EnemyPower 	= 3.1677307e11f;

			break;
		case 6:
			/*---モンスターを表示---*/
			Sprite mon7 = getBaseActivity().getResourceUtil().getSprite("mon107.png");
			mon7.setPosition(335, 150);
			mon7.setSize(mon7.getWidth()*1.4f,mon7.getHeight()*1.4f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			attachChild(mon7);
			
			/*---モンスター情報---*/
			MonsterHP = 2.6260126e13f;
			MonsterCurrentHP = 2.6260126e13f;
			EnemyPower 	= 4.1180502e11f;

			break;
		case 7:
			/*---モンスターを表示---*/
			Sprite mon8 = getBaseActivity().getResourceUtil().getSprite("mon108.png");
			mon8.setPosition(335, 140);
			mon8.setSize(mon8.getWidth()*1.4f,mon8.getHeight()*1.4f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			attachChild(mon8);
			
			/*---モンスター情報---*/
			MonsterHP = 3.4138166e13f;
			MonsterCurrentHP = 3.4138166e13f;
			EnemyPower 	= 5.3534654e11f;

			break;
		case 8:
			/*---モンスターを表示---*/
			Sprite mon9 = getBaseActivity().getResourceUtil().getSprite("mon109.png");
			mon9.setPosition(335, 140);
			mon9.setSize(mon9.getWidth()*1.5f,mon9.getHeight()*1.5f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			attachChild(mon9);
			
			/*---モンスター情報---*/
			MonsterHP = 4.4379616e13f;
			MonsterCurrentHP = 4.4379616e13f;
			EnemyPower 	= 6.9595044e11f;

			break;
		case 9:
			// Only the last monster changes the music and sets scrollSpeed to 6. Its HP of 2.66e14
			// is about six times that of case 8.
			musicChange();
			scrollSpeed = 6;
			/*---モンスターを表示---*/
			Sprite mon10 = getBaseActivity().getResourceUtil().getSprite("mon110.png");
			mon10.setPosition(243, 120);
			mon10.setSize(mon10.getWidth()*1.6f,mon10.getHeight()*1.6f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			attachChild(mon10);
			
			/*---モンスター情報---*/
			MonsterHP = 2.6627769e14f;
			MonsterCurrentHP = 2.6627769e14f;
			EnemyPower 	= 1.9486613e12f;
			break;
		// Any other KillCount attaches nothing and leaves the stats from before.
		default:
			break;
		}
		// Called after every branch, the default case included.
		afterMakeMonster();
	}
	
	/*-----譜面作成ハンドラ-----*/
	public void makeHandler(){
		// 1/13f is float division, about 0.077 s per tick, and repeats. makeOnpu runs only when
		// pause is false and isFighting is true.
		updateHandler = new TimerHandler(1/13f, true, new ITimerCallback(){
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if(!pause && isFighting){
					makeOnpu();
				}
			}	
		});
	}
	
	/*-----アイテム取得関数-----*/
	public int getItem(){
		int kekka = 0;
		// The roll only happens while slot 10 is not yet owned.
		if(!soubiHave[10]){
			// gacha falls in 0 to 4. Wearing soubiNow 9 gives 2 in 5 (gacha 0 or 1), and anything
			// else gives 1 in 5.
			int gacha = (int)(Math.random()*5);
			if(soubiNow==9){
				if(gacha==0||gacha==1){
					soubiHave[10] = true;
					sv.setSoubiHave(soubiHave);
					kekka = 11;
				}
			}else{
				if(gacha==0){
					soubiHave[10] = true;
					sv.setSoubiHave(soubiHave);
					kekka = 11;
				}
			}
		}
		// Returns 11 (slot 10 plus one) on a drop, or 0 if the slot was already owned or the roll
		// missed.
		return kekka;
	}
	
	/*-----背景をロードする-----*/
	public void loadFloatingSprites(){
		haikei = getBaseActivity().getResourceUtil().getSprite("bg6.png");
	}
	
	/*-----音楽をロードする-----*/
	public void loadFloatingMusic(){
		try {
			// An IOException here is printed and not rethrown, so the scene still builds.
			m =MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),getBaseActivity(), "stage6.mp3");
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),getBaseActivity(), "stage6B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*-----ボスBGMに切り替える-----*/
	public void musicChange(){
		//雑魚戦BGMを停止
		if(m!=null){
			m.stop();
			m.release();
			// Nulling m keeps a repeated call from stopping or releasing it twice.
			m = null;
		}
		
		//ボスBGMの再生
		if(Bossm!=null){
			// Releases the preloaded boss track before a fresh one is created from the same asset.
			Bossm.release();
		}
		try {
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),getBaseActivity(), "stage6B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bossm.play();
		Bossm.setLooping(true);
	}
	
	/*-----クリアしたかどうかを記録する------*/
	public void clearcheck(){
		boolean[] clear = sv.clearOrNot;
		// clear[10] is flipped and saved only once, and doneStage is called only on that first
		// clear.
		if(!clear[10]){
			clear[10]=true;
			sv.setClear(clear);
			sv.doneStage();
		}
	}
	
	/*-----リスタート処理-----*/
	public void reStart(){
		// Restarting builds a new SixOne, which resets KillCount and all other scene state through
		// the constructor.
		getBaseActivity().refreshRunningScene(new SixOne(getBaseActivity()));
	}
}
