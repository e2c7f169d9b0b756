/*
 * Supplies the stage-specific content that MainScene asks for. makeMonster picks one of ten
 * monster sprites, with its HP and EnemyPower, by KillCount and then hands off to
 * afterMakeMonster. getItem, clearcheck, the background and music loaders and the timer handler
 * fill the other hooks, and slot 3 of the shared soubiHave and clearOrNot arrays belongs to this
 * stage. The last monster (KillCount 9) switches to the second music track through musicChange and
 * raises scrollSpeed, and reStart rebuilds the scene from a new instance.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class TwoTwo extends MainScene implements IOnSceneTouchListener,ButtonSprite.OnClickListener {

	public TwoTwo(MultiSceneActivity baseActivity) {
		super(baseActivity);

	}

	@Override
	public int getItem() {
		int item = 0;
		if(!this.soubiHave[3]) {
			// random is a whole number from 0 to 4, so the drop chance is 2 in 5 when soubiNow is
			// 9 (random 0 or 1) and 1 in 5 otherwise (random 0 only).
			int random = (int) (Math.random()*5);
			if(soubiNow == 9) {
				if(random == 0 || random == 1) {
					this.soubiHave[3] = true;
					// The updated array is stored through sv before the method returns.
					sv.setSoubiHave(soubiHave);
					item = 4;
				}
			}else {
				if(random == 0) {
					this.soubiHave[3] = true;
					sv.setSoubiHave(soubiHave);
					item = 4;
				}

			}
		}


		return item;
	}

	@Override
	public void makeMonster() {
		// Each KillCount from 0 to 9 selects one monster; any other value attaches no sprite and
		// leaves MonsterHP and EnemyPower as they were before afterMakeMonster runs.
		switch(KillCount) {
		case 0:
			Sprite mon1 = getBaseActivity().getResourceUtil().getSprite("mon31.png");
			mon1.setPosition(350, 193);
			// Sprites are scaled by 1.3 (1.2 for the sixth, 1.5 for the boss) and flipped
			// horizontally, and MonsterCurrentHP always starts equal to MonsterHP.
			mon1.setSize(mon1.getWidth()*1.3f, mon1.getHeight()*1.3f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			this.attachChild(mon1);
			MonsterHP = 32410;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 1800f;
			break;
		case 1:
			Sprite mon2 = getBaseActivity().getResourceUtil().getSprite("mon32.png");
			mon2.setPosition(355, 185);
			mon2.setSize(mon2.getWidth()*1.3f, mon2.getHeight()*1.3f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			this.attachChild(mon2);
			MonsterHP = 33780;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 1860f;
			break;
		case 2:
			Sprite mon3 = getBaseActivity().getResourceUtil().getSprite("mon33.png");
			mon3.setPosition(335, 185);
			mon3.setSize(mon3.getWidth()*1.3f, mon3.getHeight()*1.3f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			this.attachChild(mon3);
			MonsterHP = 35220;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 1923f;
			break;
		case 3:
			Sprite mon4 = getBaseActivity().getResourceUtil().getSprite("mon34.png");
			mon4.setPosition(350, 195);
			mon4.setSize(mon4.getWidth()*1.3f, mon4.getHeight()*1.3f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			this.attachChild(mon4);
			MonsterHP = 36730;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 1990f;
			break;
		case 4:
			Sprite mon5 = getBaseActivity().getResourceUtil().getSprite("mon35.png");
			mon5.setPosition(350, 185);
			mon5.setSize(mon5.getWidth()*1.3f, mon5.getHeight()*1.3f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			this.attachChild(mon5);
			MonsterHP = 38320;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 2060f;
			break;
		case 5:
			Sprite mon6 = getBaseActivity().getResourceUtil().getSprite("mon36.png");
			mon6.setPosition(335, 195);
			mon6.setSize(mon6.getWidth()*1.2f, mon6.getHeight()*1.2f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			this.attachChild(mon6);
			MonsterHP = 39990;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 2132f;
			break;
		case 6:
			Sprite mon7 = getBaseActivity().getResourceUtil().getSprite("mon37.png");
			mon7.setPosition(355,185);
			mon7.setSize(mon7.getWidth()*1.3f, mon7.getHeight()*1.3f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			this.attachChild(mon7);
			MonsterHP = 41740;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 2208f;
			break;
		case 7:
			Sprite mon8 = getBaseActivity().getResourceUtil().getSprite("mon38.png");
			mon8.setPosition(345, 175);
			mon8.setSize(mon8.getWidth()*1.3f, mon8.getHeight()*1.3f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			this.attachChild(mon8);
			MonsterHP = 44580;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 2290f;
			break;
		case 8:
			Sprite mon9 = getBaseActivity().getResourceUtil().getSprite("mon39.png");
			mon9.setPosition(335, 162);
			mon9.setSize(mon9.getWidth()*1.3f, mon9.getHeight()*1.3f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			this.attachChild(mon9);
			MonsterHP = 46510;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 2375f;
			break;
		case 9:
			// Boss: switch to boss music and speed up scrolling
			musicChange();
			scrollSpeed = 6.5f;
			Sprite mon10 = getBaseActivity().getResourceUtil().getSprite("mon40.png");
			mon10.setPosition(350,155);
			mon10.setSize(mon10.getWidth()*1.5f, mon10.getHeight()*1.5f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			this.attachChild(mon10);
			MonsterHP = 246600;
			MonsterCurrentHP = MonsterHP;
			EnemyPower = 4750f;
			break;
		}

		afterMakeMonster();
    }

	@Override
	public void clearcheck() {
		// The flag check means the clear is stored and doneStage runs only the first time this
		// stage is cleared.
		if(!sv.clearOrNot[3]) {
			sv.clearOrNot[3] = true;
			sv.setClear(sv.clearOrNot);
			sv.doneStage();
		}

	}

	@Override
	public void makeHandler() {
		// Repeats about 11 times per second; makeOnpu runs only when the scene is not paused and
		// isFighting is true.
		updateHandler = new TimerHandler(1 / 11f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (!pause && isFighting) {
					makeOnpu();
				}
			}
		});
	}

	@Override
	public void loadFloatingSprites() {

		haikei = getBaseActivity().getResourceUtil().getSprite("bg2.png");
	}

	@Override
	public void loadFloatingMusic() {
		// On IOException the stack trace is printed and loading goes no further, so if the first
		// call fails, Bossm is never created here.
		try {
			m = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "2_1.mp3");
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "2_1B.mp3");


		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void musicChange() {
		if(m != null) {
			m.stop();
			m.release();
			m = null;
		}
		// Any Bossm loaded by loadFloatingMusic is released and then created again from the same
		// asset before it plays.
		if(Bossm != null) {
			Bossm.release();
		}
		try {

			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "2_1B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bossm.play();
		Bossm.setLooping(true);

	}

	@Override
	public void reStart() {
		// Replaces the running scene with a new TwoTwo, so field state such as KillCount starts
		// again from its initial values.
		getBaseActivity().refreshRunningScene(new TwoTwo(this.getBaseActivity()));

	}

}
