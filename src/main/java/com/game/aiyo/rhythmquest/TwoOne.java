/*
 * Sets up one stage scene by overriding MainScene's hooks. makeMonster chooses the enemy sprite,
 * HP and EnemyPower from KillCount, then hands off to afterMakeMonster. makeHandler creates the
 * timer that spawns notes during a fight. The loading, music, item, clear and restart overrides
 * supply this stage's assets and use index 2 of the save flags held through sv. The tracks 2_1.mp3
 * and 2_1B.mp3 split the stage into its regular fights and the boss at KillCount 9.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class TwoOne extends MainScene implements IOnSceneTouchListener,
		ButtonSprite.OnClickListener {

	public TwoOne(MultiSceneActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void makeMonster() {

		// Each KillCount from 0 to 9 has its own case, and every case refills MonsterCurrentHP
		// from MonsterHP. Any other value falls through with no sprite and unchanged stats before
		// afterMakeMonster.
		switch (KillCount) {
		case 0:
			Sprite mon1 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon21.png");
			mon1.setPosition(350, 222);
			// Scaling multiplies the sprite's current size, so with 1.2 an 80 by 50 image becomes
			// 96 by 60.
			mon1.setSize(mon1.getWidth() * 1.2f, mon1.getHeight() * 1.2f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			this.attachChild(mon1);
			// HP rises by roughly 5 percent per monster, for example 12000 to 12600 and then
			// 13230.
			MonsterHP = 12000;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 630;
			break;
		case 1:
			Sprite mon2 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon22.png");
			mon2.setPosition(355, 205);
			mon2.setSize(mon2.getWidth() * 1.2f, mon2.getHeight() * 1.2f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			this.attachChild(mon2);
			MonsterHP = 12600;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 660;
			break;
		case 2:
			Sprite mon3 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon23.png");
			mon3.setPosition(335, 212);
			mon3.setSize(mon3.getWidth() * 1.2f, mon3.getHeight() * 1.2f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			this.attachChild(mon3);
			MonsterHP = 13230;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 693;
			break;
		case 3:
			Sprite mon4 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon24.png");
			mon4.setPosition(345, 200);
			mon4.setSize(mon4.getWidth() * 1.2f, mon4.getHeight() * 1.2f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			this.attachChild(mon4);
			MonsterHP = 13900;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 728;
			break;
		case 4:
			Sprite mon5 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon25.png");
			mon5.setPosition(350, 175);
			mon5.setSize(mon5.getWidth() * 1.2f, mon5.getHeight() * 1.2f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			this.attachChild(mon5);
			MonsterHP = 14450;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 765;
			break;
		case 5:
			Sprite mon6 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon26.png");
			mon6.setPosition(345, 170);
			mon6.setSize(mon6.getWidth() * 1.2f, mon6.getHeight() * 1.2f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			this.attachChild(mon6);
			MonsterHP = 15180;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 803;
			break;
		case 6:
			Sprite mon7 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon27.png");
			mon7.setPosition(355, 195);
			mon7.setSize(mon7.getWidth() * 1.4f, mon7.getHeight() * 1.4f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			this.attachChild(mon7);
			MonsterHP = 15940;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 844;
			break;
		case 7:
			Sprite mon8 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon28.png");
			mon8.setPosition(355, 160);
			mon8.setSize(mon8.getWidth() * 1.2f, mon8.getHeight() * 1.2f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			this.attachChild(mon8);
			MonsterHP = 16730;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 886;
			break;
		case 8:
			Sprite mon9 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon29.png");
			mon9.setPosition(335, 170);
			mon9.setSize(mon9.getWidth() * 1.3f, mon9.getHeight() * 1.3f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			this.attachChild(mon9);
			MonsterHP = 17570;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 930;
			break;
		case 9:
			//ボス譜面
			musicChange();
			// The boss case swaps music first and then sets scrollSpeed to 6.5f. No other case
			// sets scrollSpeed, so the faster value lasts until the scene is rebuilt.
			scrollSpeed = 6.5f;
			Sprite mon10 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon30.png");
			mon10.setPosition(278, 118);
			mon10.setSize(mon10.getWidth() * 1.2f, mon10.getHeight() * 1.2f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			this.attachChild(mon10);
			// Boss HP of 87860 is almost exactly five times the 17570 of the monster before it.
			MonsterHP = 87860;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 1860;
			break;
		}
		// Called after the switch whichever case matched, including none.
		afterMakeMonster();

	}

	@Override
	public int getItem() {
		// Returns 3 only on the call that first sets soubiHave[2]; every call after that returns 0
		// because the roll is skipped.
		int itemget = 0;
		if(!soubiHave[2]){
			// Math.random() * 5 truncated gives 0, 1, 2, 3 or 4 with equal odds.
			int r = (int) (Math.random() * 5);
			//ダブるときの補正
			if(soubiNow == 9){
				if(r == 0 || r == 1){
					itemget = 3;
					soubiHave[2] = true; 
					// sv receives the whole array right after the flag flips, so the new item is
					// saved at once.
					sv.setSoubiHave(soubiHave);
				}
			}else{
				if(r == 0){
					itemget = 3;
					soubiHave[2] = true; 
					sv.setSoubiHave(soubiHave);
				}
			}
		}
		return itemget;
	}
	@Override
	public void loadFloatingSprites() {
		haikei = this.getBaseActivity().getResourceUtil().getSprite("bg2.png");
	}

	@Override
	public void loadFloatingMusic() {

		// Bossm loads only if the stage track loaded without an IOException. Failures are printed
		// and not rethrown.
		try {
			// ステージの音楽
			m = MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "2_1.mp3");
			// ボス用音楽
			Bossm = MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "2_1B.mp3");
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void makeHandler() {
		// タイマーを作る
		updateHandler = new TimerHandler(1.0f / 12.0f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// Note creation is skipped whenever the scene is paused or no fight is running.
				if(!pause && isFighting){
					makeOnpu();
			}
			}
		});
	}

	@Override
	public void musicChange() {
		// The stage track is stopped before release and set to null so it is never released twice.
		if (m != null) {
			m.stop();
			m.release();
			m = null;
		}
		//ボス用音楽

		if (Bossm != null) {
			// The Bossm from loadFloatingMusic is released and replaced with a freshly created
			// instance of 2_1B.mp3, which is then played.
			Bossm.release();
		}
		try {
			Bossm = MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "2_1B.mp3");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// The track starts playing and is then set to loop, so it repeats for the rest of the boss
		// fight.
		Bossm.play();
		Bossm.setLooping(true);
	}

	@Override
	public void clearcheck() {
		// Guarded by the flag, so the clear is saved and doneStage is called only the first time
		// this stage is cleared.
		if (!sv.clearOrNot[2]) {
			sv.clearOrNot[2] = true; // ステージがクリアされていたらtrueにしてアンロックされているステージにする
			sv.setClear(sv.clearOrNot);
			sv.doneStage();
		}
	}
	@Override
	public void reStart() {
		
		// Restarting builds a brand-new TwoOne and hands it to refreshRunningScene, so every field
		// starts again from the constructor.
		this.getBaseActivity().refreshRunningScene(new TwoOne(this.getBaseActivity()));
		
	}
}
