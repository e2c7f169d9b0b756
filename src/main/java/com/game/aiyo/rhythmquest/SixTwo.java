/*
 * Sets up one battle stage as a MainScene subclass by supplying its stage-specific parts: the
 * monster for each kill count, the note-spawn timer, an equipment drop, the background, music and
 * clear flag. makeMonster is driven by KillCount. On the tenth monster (count 9) it switches from
 * the stage track to the boss track through musicChange and raises scrollSpeed. The timer callback
 * spawns notes only while the fight runs unpaused. getItem and clearcheck both write index 11 of
 * the save arrays held by sv, and reStart rebuilds the stage as a new SixTwo.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class SixTwo extends MainScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener {
	public SixTwo(MultiSceneActivity baseActivity){
		super(baseActivity);
	}
@Override
	public void makeMonster() {
		// KillCount picks the monster. Counts 0 to 9 each attach one flipped, scaled sprite tagged
		// TAG_MONSTER and set its HP, current HP and attack power. Any other count attaches
		// nothing.
		switch(KillCount) {
		case 0:
			Sprite mon1 = getBaseActivity().getResourceUtil().getSprite("mon111.png");
			mon1.setPosition(360, 200);
			// Size is scaled from the sprite's own dimensions, so 1.3f makes it 30% larger on both
			// axes.
			mon1.setSize(mon1.getWidth()*1.3f,mon1.getHeight()*1.3f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			attachChild(mon1);
			// Max and current HP are set to the same value, so each monster enters at full health.
			MonsterHP =299562400000000f;
			MonsterCurrentHP = 299562400000000f;
			EnemyPower =3771232700000f;
			break;
		case 1:
			Sprite mon2 = getBaseActivity().getResourceUtil().getSprite("mon112.png");
			mon2.setPosition(355, 175);
			mon2.setSize(mon2.getWidth()*1.3f,mon2.getHeight()*1.3f);
			mon2.setTag(TAG_MONSTER);
			mon2.setFlippedHorizontal(true);
			attachChild(mon2);
			MonsterHP =389431100000000f;
			MonsterCurrentHP = 389431100000000f;
			EnemyPower =4902602400000f;
			break;
		case 2:
			Sprite mon3= getBaseActivity().getResourceUtil().getSprite("mon113.png");
			mon3.setPosition(355, 175);
			mon3.setSize(mon3.getWidth()*1.3f,mon3.getHeight()*1.3f);
			mon3.setTag(TAG_MONSTER);
			mon3.setFlippedHorizontal(true);
			attachChild(mon3);
			MonsterHP = 506260450000000f;
			MonsterCurrentHP = 506260450000000f;
			EnemyPower =6373383300000f;
			break;
		case 3:
			Sprite mon4= getBaseActivity().getResourceUtil().getSprite("mon114.png");
			mon4.setPosition(340, 155);
			mon4.setSize(mon4.getWidth()*1.4f,mon4.getHeight()*1.4f);
			mon4.setTag(TAG_MONSTER);
			mon4.setFlippedHorizontal(true);
			attachChild(mon4);
			MonsterHP = 621575300000000f;
			MonsterCurrentHP =621575300000000f;
			EnemyPower = 8285397700000f;
			break;
		case 4:
			Sprite mon5= getBaseActivity().getResourceUtil().getSprite("mon115.png");
			mon5.setPosition(360, 175);
			mon5.setSize(mon5.getWidth()*1.4f,mon5.getHeight()*1.4f);
			mon5.setTag(TAG_MONSTER);
			mon5.setFlippedHorizontal(true);
			attachChild(mon5);
			MonsterHP = 808047970000000f;
			MonsterCurrentHP = 808047970000000f;
			EnemyPower = 10001659000000f;
			break;
		case 5:
			Sprite mon6= getBaseActivity().getResourceUtil().getSprite("mon116.png");
			mon6.setPosition(350, 165);
			mon6.setSize(mon6.getWidth()*1.3f,mon6.getHeight()*1.3f);
			mon6.setTag(TAG_MONSTER);
			mon6.setFlippedHorizontal(true);
			attachChild(mon6);
			MonsterHP = 1050462360000000f;
			MonsterCurrentHP = 1050462360000000f;
			EnemyPower = 13002157000000f;
			break;
		case 6:
			Sprite mon7= getBaseActivity().getResourceUtil().getSprite("mon117.png");
			mon7.setPosition(360, 155);
			mon7.setSize(mon7.getWidth()*1.4f,mon7.getHeight()*1.4f);
			mon7.setTag(TAG_MONSTER);
			mon7.setFlippedHorizontal(true);
			attachChild(mon7);
			MonsterHP = 1285271500000000f;
			MonsterCurrentHP = 1285271500000000f;
			EnemyPower = 16902803000000f;
			break;
		case 7:
			Sprite mon8= getBaseActivity().getResourceUtil().getSprite("mon118.png");
			mon8.setPosition(305, 150);
			mon8.setSize(mon8.getWidth()*1.5f,mon8.getHeight()*1.5f);
			mon8.setTag(TAG_MONSTER);
			mon8.setFlippedHorizontal(true);
			attachChild(mon8);
			MonsterHP =1670853000000000f;
			MonsterCurrentHP = 1670853000000000f;
			EnemyPower =20283365000000f;
			break;
		case 8:
			Sprite mon9= getBaseActivity().getResourceUtil().getSprite("mon119.png");
			mon9.setPosition(340, 130);
			mon9.setSize(mon9.getWidth()*1.5f,mon9.getHeight()*1.5f);
			mon9.setTag(TAG_MONSTER);
			mon9.setFlippedHorizontal(true);
			attachChild(mon9);
			MonsterHP =2172108800000000f;
			MonsterCurrentHP = 2172108800000000f;
			EnemyPower =26368377000000f;
			break;
		case 9:
			// Boss entry: the music switches to the boss loop before the sprite is attached, and
			// the note scroll speed is raised to 6.0f.
			musicChange();
			scrollSpeed = 6.0f;
			Sprite mon10= getBaseActivity().getResourceUtil().getSprite("mon120.png");
			mon10.setPosition(280, 120);
			mon10.setSize(mon10.getWidth()*1.2f,mon10.getHeight()*1.2f);
			mon10.setTag(TAG_MONSTER);
			mon10.setFlippedHorizontal(true);
			attachChild(mon10);
			MonsterHP =11403571000000000f;
			MonsterCurrentHP = 11403571000000000f;
			EnemyPower =61526208000000f;
			break;
		default:
			break;
		}
		// Reached for every KillCount, including the default case where no monster is made.
		afterMakeMonster();
	}

	@Override
	public void makeHandler() {
		// A period of 0.07692308 s is 1/13 s, so this repeating timer fires about 13 times a
		// second.
		updateHandler= new TimerHandler(0.07692308f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// The timer keeps firing while paused or out of battle; only note creation is
				// skipped.
				if(!pause&&isFighting){
						makeOnpu();
				}
			}
		});
	}

	@Override
	public int getItem() {
		// Item 12 drops at most once: after slot 11 is owned, the method always returns 0.
		if (soubiHave[11]){
			return 0;
		}else{
			// r is an integer from 0 to 4. With soubiNow equal to 9, a drop needs r of 0 or 1 (2
			// in 5, 40%); otherwise it needs r of 0 (1 in 5, 20%).
			int r = (int) (Math.random()*5);
			if(soubiNow==9){
				if(r==0||r==1){
					// The owned flag is saved through sv before returning. The returned id is the
					// slot index plus one (11 gives 12), and 0 means no drop.
					soubiHave[11]=true;
					sv.setSoubiHave(soubiHave);
					return 12;
				}else{
					return 0;
				}
			}else{
				if(r==0){
					soubiHave[11]=true;
					sv.setSoubiHave(soubiHave);
					return 12;
				}else{
					return 0;
				}
			}
		}
	}

	@Override
	public void loadFloatingSprites() {
		haikei = getBaseActivity().getResourceUtil().getSprite("bg6.png");
	}

	@Override
	public void loadFloatingMusic() {
		try {
			// Both tracks are loaded up front. A failed load only prints the stack trace and
			// leaves that field unassigned by this call.
			m = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage6.mp3");
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage6B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void musicChange() {
		// The stage track is stopped, released and set to null, so a later call skips this block.
		if(m!=null){
			m.stop();
			m.release();
			m=null;
		}
		// The preloaded boss track is released and loaded again from the asset, then started and
		// set to loop.
		if(Bossm!=null){
			Bossm.release();
		}
		try {
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "stage6B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bossm.play();
		Bossm.setLooping(true);
	}

	@Override
	public void clearcheck() {
		boolean[] clearOrNot = sv.clearOrNot;
		// With this guard, the clear is recorded and doneStage is called only the first time. The
		// array taken from sv is changed in place and then handed back to setClear.
		if (!clearOrNot[11]){
			clearOrNot[11]=true;
			sv.setClear(clearOrNot);
			sv.doneStage();
		}
	}

	@Override
	public void reStart() {
		// Replaces the running scene with a new SixTwo, so a restart begins from a new instance
		// rather than from this one's state.
		getBaseActivity().refreshRunningScene(new SixTwo(getBaseActivity()));
	}
}
