/*
 * Fills in another battle stage on top of MainScene: monster lineup, note timing, equipment drop,
 * background, music and clear tracking. makeMonster reads KillCount to spawn one of ten monsters,
 * then hands off to afterMakeMonster. At count 9 it swaps to the boss track and raises the scroll
 * speed to 6.5f. The drop and clear logic use index 4 of the save arrays in sv. reStart replaces
 * the scene with a new ThreeOne.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class ThreeOne extends MainScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener {
	public ThreeOne(MultiSceneActivity baseActivity){
		super(baseActivity);
	}
@Override
	public void makeMonster() {
		// Each count from 0 to 9 attaches one horizontally flipped sprite tagged TAG_MONSTER with
		// its own position, scale, HP and attack power. Other counts add nothing.
		switch(KillCount) {
		case 0:
			Sprite mon1 = getBaseActivity().getResourceUtil().getSprite("mon41.png");
			mon1.setPosition(350, 222);
			mon1.setSize(mon1.getWidth()*1.2f,mon1.getHeight()*1.2f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			attachChild(mon1);
			// Current HP starts equal to max HP, so the monster begins at full health.
			MonsterHP =176600;
			MonsterCurrentHP = 176600;
			EnemyPower =5200;
			break;
		case 1:
			Sprite mon2 = getBaseActivity().getResourceUtil().getSprite("mon42.png");
			mon2.setPosition(345, 190);
			mon2.setSize(mon2.getWidth()*1.5f,mon2.getHeight()*1.5f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			attachChild(mon2);
			MonsterHP =194260;
			MonsterCurrentHP = 194260;
			EnemyPower =5720;
			break;
		case 2:
			Sprite mon3= getBaseActivity().getResourceUtil().getSprite("mon43.png");
			mon3.setPosition(364, 210);
			// Unlike the other cases, this scale is uneven: width shrinks to 90% while height
			// stays at 100%.
			mon3.setSize(mon3.getWidth()*0.9f,mon3.getHeight()*1f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			attachChild(mon3);
			MonsterHP = 213686;
			MonsterCurrentHP = 213686;
			EnemyPower =6290;
			break;
		case 3:
			Sprite mon4= getBaseActivity().getResourceUtil().getSprite("mon44.png");
			mon4.setPosition(345, 180);
			mon4.setSize(mon4.getWidth()*1.3f,mon4.getHeight()*1.3f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			attachChild(mon4);
			MonsterHP = 235055;
			MonsterCurrentHP =235055;
			EnemyPower = 6920;
			break;
		case 4:
			Sprite mon5= getBaseActivity().getResourceUtil().getSprite("mon45.png");
			mon5.setPosition(350, 185);
			mon5.setSize(mon5.getWidth()*1.2f,mon5.getHeight()*1.2f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			attachChild(mon5);
			MonsterHP = 258560;
			MonsterCurrentHP = 258560;
			EnemyPower = 7610;
			break;
		case 5:
			Sprite mon6= getBaseActivity().getResourceUtil().getSprite("mon46.png");
			mon6.setPosition(295, 185);
			mon6.setSize(mon6.getWidth()*1.4f,mon6.getHeight()*1.4f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			attachChild(mon6);
			MonsterHP = 284416;
			MonsterCurrentHP = 284416;
			EnemyPower = 8370;
			break;
		case 6:
			Sprite mon7= getBaseActivity().getResourceUtil().getSprite("mon47.png");
			mon7.setPosition(320, 150);
			mon7.setSize(mon7.getWidth()*1.4f,mon7.getHeight()*1.4f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			attachChild(mon7);
			MonsterHP = 312858;
			MonsterCurrentHP = 312858;
			EnemyPower = 9210;
			break;
		case 7:
			Sprite mon8= getBaseActivity().getResourceUtil().getSprite("mon48.png");
			mon8.setPosition(335, 160);
			mon8.setSize(mon8.getWidth()*1.4f,mon8.getHeight()*1.4f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			attachChild(mon8);
			MonsterHP =344143;
			MonsterCurrentHP = 344143;
			EnemyPower =10130;
			break;
		case 8:
			Sprite mon9= getBaseActivity().getResourceUtil().getSprite("mon49.png");
			mon9.setPosition(330, 160);
			mon9.setSize(mon9.getWidth()*1.4f,mon9.getHeight()*1.4f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			attachChild(mon9);
			MonsterHP =378558;
			MonsterCurrentHP = 378558;
			EnemyPower =11150;
			break;
		case 9:
			// The boss appears on the tenth kill count. The music switch happens first, then the
			// note scroll speed is set to 6.5f.
			musicChange();
			scrollSpeed = 6.5f;
			Sprite mon10= getBaseActivity().getResourceUtil().getSprite("mon50.png");
			mon10.setPosition(290, 130);
			mon10.setSize(mon10.getWidth()*1.9f,mon10.getHeight()*1.9f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			attachChild(mon10);
			MonsterHP =1968500;
			MonsterCurrentHP = 1968500;
			EnemyPower =22300;
			break;
		default:
			break;
		}
		// Called after the switch on every path, even when no monster was attached.
		afterMakeMonster();
	}

	@Override
	public void makeHandler() {
		// A period of 0.083333333 s is 1/12 s, so notes can be created about 12 times a second,
		// slightly slower than the 1/13 s used in SixTwo.
		updateHandler = new TimerHandler(0.083333333f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// The callback fires regardless of state, and only creates a note when the game is
				// not paused and a fight is under way.
				if(!pause&&isFighting){
						makeOnpu();
				}
			}
		});
	}

	@Override
	public int getItem() {
		// Once slot 4 is owned, no further drop of item 5 is possible.
		if (soubiHave[4]){
			return 0;
		}else{
			// r falls in 0 to 4. soubiNow equal to 9 doubles the drop chance from 1 in 5 (r of 0)
			// to 2 in 5 (r of 0 or 1).
			int r = (int) (Math.random()*5);
			if(soubiNow==9){
				if(r==0||r==1){
					// The ownership flag is persisted before returning 5, which is the slot index
					// plus one; 0 signals no drop.
					soubiHave[4]=true;
					sv.setSoubiHave(soubiHave);
					return 5;
				}else{
					return 0;
				}
			}else{
				if(r==0){
					soubiHave[4]=true;
					sv.setSoubiHave(soubiHave);
					return 5;
				}else{
					return 0;
				}
			}
		}
	}

	@Override
	public void loadFloatingSprites() {
		haikei = getBaseActivity().getResourceUtil().getSprite("bg3.png");
	}

	@Override
	public void loadFloatingMusic() {
		try {
			// An IOException while loading either track is only printed, so the track fields may
			// stay unassigned.
			m = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage3.mp3");
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage3B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void musicChange() {
		// The stage track is stopped and released, then nulled so it is not released twice.
		if(m!=null){
			m.stop();
			m.release();
			m=null;
		}
		// The boss track loaded earlier is released and replaced by a fresh load of the same asset
		// before it starts looping.
		if(Bossm!=null){
			Bossm.release();
		}
		try {
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage3B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bossm.play();
		Bossm.setLooping(true);
	}

	@Override
	public void clearcheck() {
		boolean[] clearOrNot = sv.clearOrNot;
		// Only the first clear is saved. Later clears skip both setClear and doneStage, because
		// the flag is already true in the array taken from sv.
		if (!clearOrNot[4]){
			clearOrNot[4]=true;
			sv.setClear(clearOrNot);
			sv.doneStage();
		}
	}

	@Override
	public void reStart() {
		// A restart constructs a new ThreeOne for the running scene instead of resetting fields on
		// this one.
		getBaseActivity().refreshRunningScene(new ThreeOne(getBaseActivity()));
	}
}
