/*
 * Builds a later stage on top of MainScene with ten monsters chosen by KillCount, a faster note
 * timer, its own background and music tracks, an item drop, and first-clear bookkeeping in slot 12
 * of the save arrays. The background sprite and both tracks go into the shared fields haikei, m
 * and Bossm. musicChange, called when the tenth monster appears, stops the stage track and starts
 * the boss track looping. Every makeMonster path ends in afterMakeMonster.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class SevenOne extends MainScene implements IOnSceneTouchListener,
		ButtonSprite.OnClickListener {

	public SevenOne(MultiSceneActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void makeMonster() {
		Sprite mon1;
		Sprite mon2;
		Sprite mon3;
		Sprite mon4;
		Sprite mon5;
		Sprite mon6;
		Sprite mon7;
		Sprite mon8;
		Sprite mon9;
		Sprite mon10;

		// Cases 0 to 8 raise HP by about 3.258E15 each (2.2807142E16, then 2.6065306E16, and so
		// on) and EnemyPower by about 1.2305E13 each; a float this large keeps only about seven
		// significant digits.
		switch (KillCount) {
		case 0:
			mon1 = getBaseActivity().getResourceUtil().getSprite("mon121.png");
			mon1.setPosition(310, 165);
			mon1.setSize(mon1.getWidth() * 1.5f, mon1.getHeight() * 1.5f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			this.attachChild(mon1);
			MonsterHP = 2.2807142E16f;
			MonsterCurrentHP = 2.2807142E16f;
			EnemyPower = 1.23052415E14f;

			break;

		case 1:
			mon2 = getBaseActivity().getResourceUtil().getSprite("mon122.png");
			mon2.setPosition(355, 150);
			mon2.setSize(mon2.getWidth() * 1.3f, mon2.getHeight() * 1.3f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			this.attachChild(mon2);
			MonsterHP = 2.6065306E16f;
			MonsterCurrentHP = 2.6065306E16f;
			EnemyPower = 1.3535766E14f;

			break;

		case 2:
			mon3 = getBaseActivity().getResourceUtil().getSprite("mon123.png");
			mon3.setPosition(275, 150);
			mon3.setSize(mon3.getWidth() * 1.4f, mon3.getHeight() * 1.4f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			this.attachChild(mon3);
			MonsterHP = 2.9323468E16f;
			MonsterCurrentHP = 2.9323468E16f;
			EnemyPower = 1.476629E14f;

			break;

		case 3:
			mon4 = getBaseActivity().getResourceUtil().getSprite("mon124.png");
			mon4.setPosition(340, 120);
			mon4.setSize(mon4.getWidth() * 1.4f, mon4.getHeight() * 1.4f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			this.attachChild(mon4);
			MonsterHP = 3.2581633E16f;
			MonsterCurrentHP = 3.2581633E16f;
			EnemyPower = 1.5996814E14f;

			break;

		case 4:
			mon5 = getBaseActivity().getResourceUtil().getSprite("mon125.png");
			mon5.setPosition(335, 155);
			mon5.setSize(mon5.getWidth() * 1.3f, mon5.getHeight() * 1.3f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			this.attachChild(mon5);
			MonsterHP = 3.5839797E16f;
			MonsterCurrentHP = 3.5839797E16f;
			EnemyPower = 1.7227339E14f;

			break;

		case 5:
			mon6 = getBaseActivity().getResourceUtil().getSprite("mon126.png");
			mon6.setPosition(310, 135);
			mon6.setSize(mon6.getWidth() * 1.3f, mon6.getHeight() * 1.3f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			this.attachChild(mon6);
			MonsterHP = 3.909796E16f;
			MonsterCurrentHP = 3.909796E16f;
			EnemyPower = 1.8457862E14f;

			break;

		case 6:
			mon7 = getBaseActivity().getResourceUtil().getSprite("mon127.png");
			mon7.setPosition(335, 150);
			mon7.setSize(mon7.getWidth() * 1.5f, mon7.getHeight() * 1.5f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			this.attachChild(mon7);
			MonsterHP = 4.235612E16f;
			MonsterCurrentHP = 4.235612E16f;
			EnemyPower = 1.9688387E14f;

			break;

		case 7:
			mon8 = getBaseActivity().getResourceUtil().getSprite("mon128.png");
			mon8.setPosition(285, 160);
			mon8.setSize(mon8.getWidth() * 1.6f, mon8.getHeight() * 1.6f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			this.attachChild(mon8);
			MonsterHP = 4.5614284E16f;
			MonsterCurrentHP = 4.5614284E16f;
			EnemyPower = 2.0918912E14f;

			break;

		case 8:
			mon9 = getBaseActivity().getResourceUtil().getSprite("mon129.png");
			mon9.setPosition(330, 130);
			mon9.setSize(mon9.getWidth() * 1.5f, mon9.getHeight() * 1.5f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			this.attachChild(mon9);
			MonsterHP = 4.887245E16f;
			MonsterCurrentHP = 4.887245E16f;
			EnemyPower = 2.2149435E14f;

			break;

		case 9:

			// The boss case switches music and sets scrollSpeed to 6.0 before attaching its
			// sprite; its HP is exactly 5 times case 8's (5 × 4.887245E16 = 2.4436225E17).
			musicChange();

			scrollSpeed = 6.0f;

			mon10 = getBaseActivity().getResourceUtil().getSprite("mon130.png");
			mon10.setPosition(262, 120);
			mon10.setSize(mon10.getWidth() * 1.8f, mon10.getHeight() * 1.8f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			this.attachChild(mon10);
			MonsterHP = 2.4436225E17f;
			MonsterCurrentHP = 2.4436225E17f;
			EnemyPower = 4.9220966E14f;

			break;
		}
		afterMakeMonster();
	}

	@Override
	public void makeHandler() {

		// Fires every 1/14 s, about 71 ms, and repeats; makeOnpu runs only when not paused and
		// while fighting, so ticks during a pause do nothing.
		updateHandler = new TimerHandler(1 / 14f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						if (!pause) {
							if (isFighting) {
								makeOnpu();
							}
						}
					}
				});
	}

	@Override
	public int getItem() {

		int i = 0;

		// Uses the same drop rule as other stages but on slot 12: no drop once owned, otherwise 1
		// in 5, or 2 in 5 when soubiNow is 9.
		if (soubiHave[12]) {
			return 0;
		} else {
			i = (int) (5 * Math.random());

			if (soubiNow == 9) {
				if (i == 0 || i == 1) {
					soubiHave[12] = true;
					sv.setSoubiHave(soubiHave);
					// Returns 13, one more than the slot index 12.
					return 13;
				} else {
					return 0;
				}
			} else {
				if (i == 0) {
					soubiHave[12] = true;
					sv.setSoubiHave(soubiHave);
					return 13;
				} else
					return 0;
			}
		}
	}

	@Override
	public void loadFloatingSprites() {

		haikei = getBaseActivity().getResourceUtil().getSprite("bg7.png");
	}

	@Override
	public void loadFloatingMusic() {

		// An IOException is only printed, so if the first asset fails neither m nor Bossm is
		// assigned here, and if the second fails Bossm keeps whatever it held.
		try {
			m = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "stage7.mp3");

			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "stage7B.mp3");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void musicChange() {
		// m is set to null after release so a later call skips stopping and releasing it again.
		if (m != null) {
			m.stop();
			m.release();
			m = null;
		}

		// The Bossm loaded in loadFloatingMusic is released and replaced with a newly created
		// instance, so the boss track plays from a fresh player.
		if (Bossm != null) {
			Bossm.release();
		}
		try {
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "stage7B.mp3");
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Looping is turned on right after play so the boss track repeats when it reaches its end.
		Bossm.play();
		Bossm.setLooping(true);
	}

	/**
	 * clear aliases sv.clearOrNot. Only the first clear marks slot 12 and advances stageNow.
	 */
	@Override
	public void clearcheck() {

		boolean[] clear = sv.clearOrNot;
		if (!clear[12]) {
			clear[12] = true;
			sv.setClear(clear);
			sv.doneStage();
		}
	}

	@Override
	public void reStart() {

		// Restarts by handing a new SevenOne to refreshRunningScene, so per-run fields start again
		// from construction rather than from this run.
		getBaseActivity().refreshRunningScene(new SevenOne(getBaseActivity()));
	}

}
