/*
 * Builds one stage on top of MainScene: a fixed set of ten monsters fought in turn, a note timer,
 * an equipment drop, the background, two music tracks and the clear record. makeMonster reads
 * KillCount to choose which monster to attach and what stats to load, then hands off to
 * afterMakeMonster. The tenth monster (KillCount 9) also calls musicChange, which drops the field
 * track and starts a freshly loaded boss track. The inherited fields sv, soubiHave and soubiNow
 * are shared by getItem and clearcheck, which write results back through sv.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class SevenTwo extends MainScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener{
	
	/** コンストラクタ */
	public SevenTwo(MultiSceneActivity baseActivity) {
		super(baseActivity);	
	}

	/**
	 * Each KillCount from 0 to 9 attaches one flipped sprite tagged TAG_MONSTER, scaled from its
	 * own texture size (for example, a width of 100 at 1.6f becomes 160), and loads its HP and
	 * attack.
	 */
	public void makeMonster(){
		
		switch(KillCount){
		case 0:
			/*---モンスターを表示---*/
			Sprite mon1 = getBaseActivity().getResourceUtil().getSprite("mon131.png");
			mon1.setPosition(330, 130);
			mon1.setSize(mon1.getWidth()*1.6f,mon1.getHeight()*1.6f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			attachChild(mon1);
			
			/*---モンスター情報---*/
			MonsterHP = 4.887245e17f;
			// Current HP starts equal to max HP, so every monster enters at full health. From case
			// 0 to 8 the HP doubles at each step (4.887e17, then 9.77e17, and so on).
			MonsterCurrentHP = 4.887245e17f;
			EnemyPower 	= 1.8457862e15f;

			break;
		case 1:
			/*---モンスターを表示---*/
			Sprite mon2 = getBaseActivity().getResourceUtil().getSprite("mon132.png");
			mon2.setPosition(340, 135);
			mon2.setSize(mon2.getWidth()*1.5f,mon2.getHeight()*1.5f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			attachChild(mon2);
			
			/*---モンスター情報---*/
			MonsterHP = 9.77449e17f;
			MonsterCurrentHP = 9.77449e17f;
			EnemyPower 	= 5.5373585e15f;
			
			break;
		case 2:
			/*---モンスターを表示---*/
			Sprite mon3 = getBaseActivity().getResourceUtil().getSprite("mon133.png");
			mon3.setPosition(310, 125);
			mon3.setSize(mon3.getWidth()*1.3f,mon3.getHeight()*1.3f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			attachChild(mon3);
			
			/*---モンスター情報---*/
			MonsterHP = 1.954898e18f;
			MonsterCurrentHP = 1.954898e18f;
			EnemyPower 	= 1.6612076e16f;

			break;
		case 3:
			/*---モンスターを表示---*/
			Sprite mon4 = getBaseActivity().getResourceUtil().getSprite("mon134.png");
			mon4.setPosition(300, 155);
			mon4.setSize(mon4.getWidth()*1.4f,mon4.getHeight()*1.4f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			attachChild(mon4);
			
			/*---モンスター情報---*/
			MonsterHP = 3.909796e18f;
			MonsterCurrentHP = 3.909796e18f;
			EnemyPower 	= 4.9836228e16f;

			break;
		case 4:
			/*---モンスターを表示---*/
			Sprite mon5 = getBaseActivity().getResourceUtil().getSprite("mon135.png");
			mon5.setPosition(320, 170);
			mon5.setSize(mon5.getWidth()*1.5f,mon5.getHeight()*1.5f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			attachChild(mon5);
			
			/*---モンスター情報---*/
			MonsterHP = 7.819592e18f;
			MonsterCurrentHP = 7.819592e18f;
			EnemyPower 	= 9.9672456e16f;

			break;
		case 5:
			/*---モンスターを表示---*/
			Sprite mon6 = getBaseActivity().getResourceUtil().getSprite("mon136.png");
			mon6.setPosition(280, 135);
			mon6.setSize(mon6.getWidth()*1.5f,mon6.getHeight()*1.5f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			attachChild(mon6);
			
			/*---モンスター情報---*/
			MonsterHP = 1.5639184e19f;
			MonsterCurrentHP = 1.5639184e19f;
			EnemyPower 	= 1.8457862e17f;

			break;
		case 6:
			/*---モンスターを表示---*/
			Sprite mon7 = getBaseActivity().getResourceUtil().getSprite("mon137.png");
			mon7.setPosition(320, 120);
			mon7.setSize(mon7.getWidth()*1.5f,mon7.getHeight()*1.5f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			attachChild(mon7);
			
			/*---モンスター情報---*/
			MonsterHP = 3.1278368e19f;
			MonsterCurrentHP = 3.1278368e19f;
			EnemyPower 	= 3.6915725e17f;

			break;
		case 7:
			/*---モンスターを表示---*/
			Sprite mon8 = getBaseActivity().getResourceUtil().getSprite("mon138.png");
			mon8.setPosition(310, 130);
			mon8.setSize(mon8.getWidth()*1.5f,mon8.getHeight()*1.5f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			attachChild(mon8);
			
			/*---モンスター情報---*/
			MonsterHP = 6.2556736e19f;
			MonsterCurrentHP = 6.2556736e19f;
			EnemyPower 	= 6.152621e17f;

			break;
		case 8:
			/*---モンスターを表示---*/
			Sprite mon9 = getBaseActivity().getResourceUtil().getSprite("mon139.png");
			mon9.setPosition(325, 125);
			// This monster is scaled unevenly: 1.4 across and 1.3 down.
			mon9.setSize(mon9.getWidth()*1.4f,mon9.getHeight()*1.3f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			attachChild(mon9);
			
			/*---モンスター情報---*/
			MonsterHP = 1.2511347e20f;
			MonsterCurrentHP = 1.2511347e20f;
			EnemyPower 	= 9.228931e17f;

			break;
		case 9:
			// Case 9 is the only case that switches the music and raises scrollSpeed to 6. Its HP
			// is about 3.9 times that of case 8, not double.
			musicChange();
			scrollSpeed = 6;
			/*---モンスターを表示---*/
			Sprite mon10 = getBaseActivity().getResourceUtil().getSprite("mon140.png");
			mon10.setPosition(247, 120);
			mon10.setSize(mon10.getWidth()*1.6f,mon10.getHeight()*1.7f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			attachChild(mon10);
			
			/*---モンスター情報---*/
			MonsterHP = 4.8872447e20f;
			MonsterCurrentHP = 4.8872447e20f;
			EnemyPower 	= 1.5381552e18f;
			break;
		// A KillCount outside 0 to 9 attaches no monster and keeps the previous stats.
		default:
			break;
		}
		// Runs for every KillCount, including the default case.
		afterMakeMonster();
	}
	
	
	/*-----譜面作成ハンドラ-----*/
	public void makeHandler(){
		// 1/14f uses float division, so the interval is about 0.071 s. With integer division it
		// would be 0. The handler repeats, and notes are only made while the fight is running and
		// not paused.
		updateHandler = new TimerHandler(1/14f, true, new ITimerCallback(){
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
		// The drop is only rolled while equipment slot 13 is still missing, so an owned item is
		// never given again.
		if(!soubiHave[13]){
			// gacha is an integer from 0 to 9. The chance is 2 in 10 when soubiNow is 9, and 1 in
			// 10 otherwise.
			int gacha = (int)(Math.random()*10);
			if(soubiNow==9){
				if(gacha==0||gacha==1){
					soubiHave[13] = true;
					sv.setSoubiHave(soubiHave);
					kekka = 14;
				}
			}else{
				if(gacha==0){
					soubiHave[13] = true;
					sv.setSoubiHave(soubiHave);
					kekka = 14;
				}
			}
		}
		// Returns 14 (slot index plus one) on a drop, or 0 when nothing was gained.
		return kekka;
	}
	
	/*-----背景をロードする-----*/
	public void loadFloatingSprites(){
		haikei = getBaseActivity().getResourceUtil().getSprite("bg7.png");
	}
	
	/*-----音楽をロードする-----*/
	public void loadFloatingMusic(){
		try {
			// If either asset fails to load, the exception is only printed, and the field keeps
			// whatever value it had.
			m =MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),getBaseActivity(), "stage7.mp3");
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),getBaseActivity(), "stage7B.mp3");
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
			// Setting m to null means a second call skips the stop and release.
			m = null;
		}
		
		//ボスBGMの再生
		if(Bossm!=null){
			// Frees the boss track preloaded by loadFloatingMusic before the reference is replaced
			// with a fresh copy.
			Bossm.release();
		}
		try {
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),getBaseActivity(), "stage7B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bossm.play();
		Bossm.setLooping(true);
	}
	
	/*-----クリアしたかどうかを記録する------*/
	public void clearcheck(){
		boolean[] clear = sv.clearOrNot;
		// Only the first clear of slot 13 writes the flags and calls doneStage, so later clears
		// leave the save unchanged.
		if(!clear[13]){
			clear[13]=true;
			sv.setClear(clear);
			sv.doneStage();
		}
	}
	
	/*-----リスタート処理-----*/
	public void reStart(){
		// Replaces the scene with a new SevenTwo, so every field, including KillCount, starts over
		// from the constructor.
		getBaseActivity().refreshRunningScene(new SevenTwo(getBaseActivity()));
	}
}
