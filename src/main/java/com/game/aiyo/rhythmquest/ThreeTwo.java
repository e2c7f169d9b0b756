/*
 * Sets up one stage scene on top of MainScene by filling in its hooks. makeMonster picks the enemy
 * for the current KillCount and always ends in afterMakeMonster. makeHandler builds the repeating
 * timer that spawns notes. The remaining overrides supply the background, the two music tracks,
 * the item roll, the clear flag and the restart, with getItem and clearcheck both writing through
 * sv at index 5. Monsters 0 to 8 play over the track in m; KillCount 9 switches to the boss track
 * and a faster scrollSpeed.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class ThreeTwo extends MainScene implements IOnSceneTouchListener,
		ButtonSprite.OnClickListener {

	public ThreeTwo(MultiSceneActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void makeMonster() {
		// KillCount selects one of ten monsters, and each case resets MonsterCurrentHP to the new
		// MonsterHP so the fight starts at full health. A KillCount outside 0 to 9 attaches no
		// sprite and keeps the previous HP and EnemyPower, yet afterMakeMonster still runs.
		switch (KillCount) {
		case 0:
			Sprite mon1 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon51.png");
			mon1.setPosition(350, 195);
			// Size is scaled from the sprite's own dimensions, so a 100-pixel-wide image becomes
			// 130 wide here; the cases use factors from 1.2 to 2.
			mon1.setSize(mon1.getWidth() * 1.3f, mon1.getHeight() * 1.3f);
			mon1.setFlippedHorizontal(true);
			// Every case sets this same tag, so the monster sprite carries TAG_MONSTER whichever
			// case ran.
			mon1.setTag(TAG_MONSTER);
			this.attachChild(mon1);
			MonsterHP = 1535280;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 39370;
			break;
		case 1:
			Sprite mon2 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon52.png");
			mon2.setPosition(340, 180);
			mon2.setSize(mon2.getWidth() * 1.3f, mon2.getHeight() * 1.3f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			this.attachChild(mon2);
			MonsterHP = 1688810;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 43300;
			break;
		case 2:
			Sprite mon3 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon53.png");
			mon3.setPosition(335, 180);
			mon3.setSize(mon3.getWidth() * 1.3f, mon3.getHeight() * 1.3f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			this.attachChild(mon3);
			MonsterHP = 1857690;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 47630;
			break;
		case 3:
			Sprite mon4 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon54.png");
			mon4.setPosition(345, 150);
			mon4.setSize(mon4.getWidth() * 1.4f, mon4.getHeight() * 1.4f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			this.attachChild(mon4);
			MonsterHP = 2043460;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 52400;
			break;
		case 4:
			Sprite mon5 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon55.png");
			mon5.setPosition(340, 185);
			mon5.setSize(mon5.getWidth() * 1.2f, mon5.getHeight() * 1.2f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			this.attachChild(mon5);
			MonsterHP = 2247810;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 57640;
			break;
		case 5:
			Sprite mon6 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon56.png");
			mon6.setPosition(345, 170);
			mon6.setSize(mon6.getWidth() * 1.2f, mon6.getHeight() * 1.2f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			this.attachChild(mon6);
			MonsterHP = 2472590;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 63400;
			break;
		case 6:
			Sprite mon7 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon57.png");
			mon7.setPosition(325, 155);
			mon7.setSize(mon7.getWidth() * 1.3f, mon7.getHeight() * 1.3f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			this.attachChild(mon7);
			MonsterHP = 2744570;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 69740;
			break;
		case 7:
			Sprite mon8 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon58.png");
			mon8.setPosition(325, 150);
			mon8.setSize(mon8.getWidth() * 1.4f, mon8.getHeight() * 1.4f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			this.attachChild(mon8);
			MonsterHP = 3046470;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 76710;
			break;
		case 8:
			Sprite mon9 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon59.png");
			mon9.setPosition(330, 160);
			mon9.setSize(mon9.getWidth() * 1.4f, mon9.getHeight() * 1.4f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			this.attachChild(mon9);
			MonsterHP = 3381590;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 84390;
			break;
		case 9:
			//ボス譜面
			musicChange();
			// No other case sets scrollSpeed, so once the boss appears 6.5f stays in force for the
			// rest of this scene instance. musicChange runs first, so the boss track starts before
			// the sprite is attached.
			scrollSpeed = 6.5f;
			Sprite mon10 = this.getBaseActivity().getResourceUtil()
					.getSprite("mon60.png");
			mon10.setPosition(270, 145);
			mon10.setSize(mon10.getWidth() * 2f, mon10.getHeight() * 2f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			this.attachChild(mon10);
			// Boss HP of 18000000 is about 5.3 times the 3381590 of the monster before it.
			MonsterHP = 18000000;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 177210;
			break;
		}
		
		// Runs after every case, including an unmatched KillCount, so the shared post-spawn step
		// always follows the switch.
		afterMakeMonster();

	}
	@Override
	public void makeHandler() {
		// タイマーを作る
		updateHandler = new TimerHandler(1.0f / 12.0f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// Notes spawn only while the scene is unpaused and a fight is on; other ticks do
				// nothing but the timer keeps running.
				if(!pause && isFighting){
					makeOnpu();
			}
			}
		});

	}
	@Override
	public int getItem() {
		// Returns 6 when the flag at soubiHave index 5 is newly set and 0 otherwise. Once that
		// flag is true, every later call returns 0 without rolling.
		int itemget = 0;
		if(!soubiHave[5]){
			// r is uniform over 0 to 4, so each single winning value is a 1 in 5 chance.
			int r = (int) (Math.random() * 5);
			//ダブるときの補正
			if(soubiNow == 9){
				if(r == 0 || r == 1){
					itemget = 6;
					soubiHave[5] = true; 
					// The changed flags go to sv at once, so the grant is stored as soon as it
					// happens.
					sv.setSoubiHave(soubiHave);
				}
			}else{
				if(r == 0){
					itemget = 6;
					soubiHave[5] = true; 
					sv.setSoubiHave(soubiHave);
				}
			}
		}
		return itemget;
	}
	@Override
	public void loadFloatingSprites() {
		haikei = this.getBaseActivity().getResourceUtil().getSprite("bg3.png");
	}
	@Override
	public void loadFloatingMusic() {
		// Both tracks load inside one try, so an IOException on stage3.mp3 skips loading Bossm.
		// The error is only printed.
		try {
			// ステージの音楽
			m = MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "stage3.mp3");
			// ボス用音楽
			Bossm = MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "stage3B.mp3");
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void musicChange() {
		// m is stopped, released and nulled, so a later call finds it null and does not release it
		// twice.
		if (m != null) {
			m.stop();
			m.release();
			m = null;
		}
		//ボス用音楽

		if (Bossm != null) {
			// Any Bossm loaded earlier, such as the one from loadFloatingMusic, is released, and a
			// fresh instance is built from the same asset before it plays.
			Bossm.release();
		}
		try {
			Bossm = MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "stage3B.mp3");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Playback starts first and looping is switched on straight after, so the boss track
		// repeats.
		Bossm.play();
		Bossm.setLooping(true);
	}
	@Override
	public void clearcheck() {
		// Only the first clear sets index 5, saves the array through setClear and calls doneStage.
		// Later clears of this stage change nothing here.
		if (!sv.clearOrNot[5]) {
			sv.clearOrNot[5] = true; // ステージがクリアされていたらtrueにしてアンロックされているステージにする
			sv.setClear(sv.clearOrNot);
			sv.doneStage();
		}
	}
	@Override
	public void reStart() {
		
		// A new ThreeTwo replaces the running scene, so KillCount, HP and music all start again
		// from the constructor rather than being reset in place.
		this.getBaseActivity().refreshRunningScene(new ThreeTwo(this.getBaseActivity()));
		
	}

}
