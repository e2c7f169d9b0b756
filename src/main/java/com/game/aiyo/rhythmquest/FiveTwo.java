/*
 * Sets up a ten-monster battle stage on top of MainScene, using the same background and music as
 * the previous stage. makeMonster chooses the sprite, position, scale and stats from KillCount and
 * calls afterMakeMonster, and the last monster triggers musicChange. The repeating timer creates
 * notes through makeOnpu while fighting and not paused. getItem and clearcheck record progress at
 * index 9 of the shared equipment and clear arrays through sv.
 */
package com.game.aiyo.rhythmquest;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

/**
 * Holds no state of its own; it only overrides hooks that read and write inherited MainScene
 * fields.
 */
public class FiveTwo extends MainScene 
implements IOnSceneTouchListener, ButtonSprite.OnClickListener {

	public FiveTwo(MultiSceneActivity baseActivity) {
		super(baseActivity);
	}
	
	/**
	 * KillCount 0 to 8 places the regular monsters and 9 places the boss. Each case attaches one
	 * flipped, tagged sprite and sets MonsterHP, MonsterCurrentHP and EnemyPower.
	 */
	public void makeMonster() {
		switch (KillCount) {
		case 0:
			Sprite mon1 = getBaseActivity().getResourceUtil().
							getSprite("mon91.png");
			mon1.setPosition(330, 215);
			mon1.setSize(mon1.getWidth()*1.3f, mon1.getHeight()*1.3f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
			attachChild(mon1);
			
			MonsterHP 
			=  MonsterCurrentHP = 1.76039E11f;
			EnemyPower = 1.9477112E09f;
			break;
		case 1:
			
			Sprite mon2 = getBaseActivity().getResourceUtil().
									getSprite("mon92.png");
					mon2.setPosition(355, 145);
					mon2.setSize(mon2.getWidth()*1.3f, mon2.getHeight()*1.3f);
					mon2.setTag(TAG_MONSTER);
					mon2.setFlippedHorizontal(true);
					attachChild(mon2);
					
					MonsterHP =  MonsterCurrentHP 
							= 2.112468E11f;
					EnemyPower = 2.3372534E09f;
					break;
		case 2:
				Sprite mon3 = getBaseActivity().getResourceUtil().
								getSprite("mon93.png");
								mon3.setPosition(355, 145);
								mon3.setSize(mon3.getWidth()*1.3f, mon3.getHeight()*1.3f);
								mon3.setTag(TAG_MONSTER);
								mon3.setFlippedHorizontal(true);
								attachChild(mon3);
								
								MonsterHP 
								= MonsterCurrentHP = 2.5349615E11f;
								EnemyPower = 2.8047043E09f;
								break;
								
					case 3:
						Sprite mon4 = getBaseActivity().getResourceUtil().
								getSprite("mon94.png");
								mon4.setPosition(330, 185);
								mon4.setSize(mon4.getWidth()*1.4f, mon4.getHeight()*1.4f);
								mon4.setTag(TAG_MONSTER);
								mon4.setFlippedHorizontal(true);
								attachChild(mon4);
								
								MonsterHP 
								=  MonsterCurrentHP = 3.0419537E11f;
								EnemyPower = 3.365645E09f;
								break;
								
							case 4:
								Sprite mon5 = getBaseActivity().getResourceUtil().
										getSprite("mon95.png");
										mon5.setPosition(330, 175);
										mon5.setSize(mon5.getWidth()*1.2f, mon5.getHeight()*1.2f);
										mon5.setTag(TAG_MONSTER);
										mon5.setFlippedHorizontal(true);
										attachChild(mon5);
										
										MonsterHP 
										= MonsterCurrentHP = 3.6503447E11f;
										EnemyPower = 4.038774E09f;
										break;
								
									case 5:
										Sprite mon6 = getBaseActivity().getResourceUtil().
										getSprite("mon96.png");
										mon6.setPosition(350, 175);
										mon6.setSize(mon6.getWidth()*1.3f, mon6.getHeight()*1.3f);
										mon6.setTag(TAG_MONSTER);
										mon6.setFlippedHorizontal(true);
										attachChild(mon6);
										
										MonsterHP 
										=  MonsterCurrentHP = 4.3804135E11f;
										EnemyPower = 4.846529E09f;
										break;
												
											case 6:
												Sprite mon7 = getBaseActivity().getResourceUtil().
														getSprite("mon97.png");
														mon7.setPosition(350, 100);
														// Scales from the sprite's current size, so 1.5
														// turns a 200-pixel-high sprite into 300 pixels.
														mon7.setSize(mon7.getWidth()*1.5f, mon7.getHeight()*1.5f);
														mon7.setTag(TAG_MONSTER);
														mon7.setFlippedHorizontal(true);
														attachChild(mon7);
														
														MonsterHP =  MonsterCurrentHP 
																= 5.2564964E11f;
														EnemyPower = 5.8158346E09f;
														break;
												
													case 7:
														Sprite mon8 = getBaseActivity().getResourceUtil().
																getSprite("mon98.png");
																mon8.setPosition(305, 150);
																mon8.setSize(mon8.getWidth()*1.4f, mon8.getHeight()*1.4f);
																mon8.setTag(TAG_MONSTER);
																mon8.setFlippedHorizontal(true);
																attachChild(mon8);
																
																MonsterHP =  MonsterCurrentHP 
																		=  6.3077954E11f;
																EnemyPower = 6.9790013E09f;
																break;
															case 8:
																	Sprite mon9 = getBaseActivity().getResourceUtil().
																			getSprite("mon99.png");
																			mon9.setPosition(335, 95);
																			mon9.setSize(mon9.getWidth()*1.5f, mon9.getHeight()*1.5f);
																			mon9.setTag(TAG_MONSTER);
																			mon9.setFlippedHorizontal(true);
																			attachChild(mon9);
																			
																			MonsterHP =  MonsterCurrentHP 
																					=  7.569355E11f;
																			EnemyPower = 8.374802E09f;
																			break;
			// The boss case calls musicChange before building the sprite and raises scrollSpeed to
			// 6. It has no break and falls into default, which does nothing else.
			case 9:
				musicChange();
				scrollSpeed = 6;
				Sprite mon10 = getBaseActivity().getResourceUtil().
							getSprite("mon100.png");
							mon10.setPosition(305, 120);
							mon10.setSize(mon10.getWidth()*1.5f, mon10.getHeight()*1.5f);
							mon10.setTag(TAG_MONSTER);
							mon10.setFlippedHorizontal(true);
							attachChild(mon10);
							
														
							MonsterHP =  MonsterCurrentHP 
							= 4.352379E12f;
							EnemyPower = 2.1355745E10f;
														
			default:
				break;
		}
		// Reached for every KillCount, including values with no matching case.
		afterMakeMonster();
	}
	
	public void makeHandler() {
		// A repeating timer with a period of 0.07692308 seconds, about 13 calls per second. It is
		// only stored in updateHandler, not registered here.
		updateHandler = new TimerHandler(0.07692308f, true, 
						new ITimerCallback() {
			
		 @Override
		 public void onTimePassed(TimerHandler pTimerHandler) {
			 if (!pause && isFighting) {
		  makeOnpu();
			 }
		  }
		 });
	}
	
	/**
	 * Returns 10 after granting equipment slot 9, or 0 if it is already owned or the roll misses.
	 */
	public int getItem() {
		int select =0;
		if (soubiHave[9]) return 0;
		else {
			// select is 0 to 4, because Math.random() never returns 1.
			select = (int)(Math.random() *5);
		}
		if (soubiNow == 9) {// 2-in-5 drop chance while equipment 9 is worn
			if (select ==0 ||select ==1) {
				soubiHave[9] = true;
				// Saved immediately, so the award persists whatever happens later in the fight.
				sv.setSoubiHave(soubiHave);
				return 10;
			}
		}else {
			// The regular chance is 1 in 5, half the chance when equipment 9 is worn.
			if (select ==0 ) {
				soubiHave[9] = true;
				sv.setSoubiHave(soubiHave);
				return 10;
			}
		}
		
		return 0;
	}
	
	public void loadFloatingSprites() {
		haikei = getBaseActivity().getResourceUtil().getSprite("bg5.png");
	}
	
	@SuppressWarnings("deprecation")
	public void loadFloatingMusic() {
		try {
			m = MusicFactory.createMusicFromAsset(
				getBaseActivity().getMusicManager(), 
				getBaseActivity(), "stage5.mp3");
			Bossm = MusicFactory.createMusicFromAsset(
					getBaseActivity().getMusicManager(), 
					getBaseActivity(), "stage5B.mp3");
		} catch (IOException e) {
			// A failure is only printed. Any track not yet assigned when the exception is thrown
			// stays unassigned.
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void musicChange() {
		// The normal track is stopped, released and set to null, so it is not touched again by a
		// repeated call.
		if (m != null) {
			m.stop();
			m.release();
			m = null;
		}
		if (Bossm != null) {
			Bossm.release();
		}
		try {
			// Bossm is created again here, replacing the instance from loadFloatingMusic, which
			// is released above.
			Bossm = MusicFactory.createMusicFromAsset(
					getBaseActivity().getMusicManager(), 
					getBaseActivity(), "stage5B.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Starts the new boss track, then sets it to loop so it keeps playing for the rest of the
		// fight.
		Bossm.play();
		Bossm.setLooping(true);
	}
	
	public void clearcheck() {
		// The guard means doneStage is called only the first time this stage is cleared.
		if (!sv.clearOrNot[9]) {
			sv.clearOrNot[9] = true;
			sv.setClear(sv.clearOrNot);
			sv.doneStage();
		}
	}

	@Override
	public void reStart() {
		// Restarting replaces the running scene with a newly built one instead of resetting fields
		// in place.
		getBaseActivity().refreshRunningScene(new FiveTwo(getBaseActivity()));
	}
}
