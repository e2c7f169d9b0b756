/*
 * Provides the stage data and hooks that MainScene uses for one battle stage. makeMonster reads
 * the inherited KillCount to place one of ten monster sprites and set its HP and EnemyPower, and
 * the tenth monster also switches to the boss track through musicChange. makeHandler builds a
 * repeating timer that spawns notes only while the fight is running and not paused. getItem and
 * clearcheck update the shared equipment and cleared-stage arrays and save them through sv, both
 * at index 8. reStart swaps in a new instance of this scene.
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
 * Every field used here, such as KillCount, MonsterHP, m, Bossm, sv and soubiHave, is declared
 * outside this class and is shared with the MainScene logic.
 */
public class FiveOne extends MainScene 
implements IOnSceneTouchListener, ButtonSprite.OnClickListener {

	public FiveOne(MultiSceneActivity baseActivity) {
		super(baseActivity);
	}
	
	/**
	 * Builds the monster for the current KillCount, from 0 to 9. Any other value matches no case,
	 * so no sprite is attached and no stats change, but afterMakeMonster still runs.
	 */
	public void makeMonster() {
		switch (KillCount) {
		case 0:
			Sprite mon1 = getBaseActivity().getResourceUtil().
							getSprite("mon81.png");
			mon1.setPosition(360, 185);
			// Width and height are multiplied by their current values, so a 100-pixel-wide sprite
			// becomes 130 pixels wide. The factor differs per monster, from 1.2 to 1.6.
			mon1.setSize(mon1.getWidth()*1.3f, mon1.getHeight()*1.3f);
			mon1.setFlippedHorizontal(true);
			// The shared tag lets other scene code find the monster child without keeping a
			// reference to it.
			mon1.setTag(TAG_MONSTER);
			attachChild(mon1);
			
			// Maximum HP and current HP are given the same value, so each monster starts the fight
			// at full health.
			MonsterHP 
			=  MonsterCurrentHP = 6.1914624E09f;
			EnemyPower = 7.894996E07f;
			break;
		case 1:
			
			Sprite mon2 = getBaseActivity().getResourceUtil().
									getSprite("mon82.png");
					mon2.setPosition(355, 160);
					mon2.setSize(mon2.getWidth()*1.3f, mon2.getHeight()*1.3f);
					mon2.setTag(TAG_MONSTER);
					mon2.setFlippedHorizontal(true);
					attachChild(mon2);
					
					MonsterHP =  MonsterCurrentHP 
							=  7.429755E09f;
					EnemyPower = 9.473995E07f;
					break;
		case 2:
				Sprite mon3 = getBaseActivity().getResourceUtil().
																		getSprite("mon83.png");
								mon3.setPosition(335, 165);
								mon3.setSize(mon3.getWidth()*1.3f, mon3.getHeight()*1.3f);
								mon3.setTag(TAG_MONSTER);
								mon3.setFlippedHorizontal(true);
								attachChild(mon3);
								
								MonsterHP =  MonsterCurrentHP =  8.915706E09f;
								EnemyPower = 1.1368794E08f;
								break;
					case 3:
						Sprite mon4 = getBaseActivity().getResourceUtil().
																												getSprite("mon84.png");
												mon4.setPosition(355, 170);
												mon4.setSize(mon4.getWidth()*1.4f, mon4.getHeight()*1.4f);
												mon4.setTag(TAG_MONSTER);
												mon4.setFlippedHorizontal(true);
												attachChild(mon4);
												
												MonsterHP =  MonsterCurrentHP 
														=  1.0698847E10f;
												EnemyPower = 1.3642554E08f;
												break;
							case 4:
								Sprite mon5 = getBaseActivity().getResourceUtil().
																																		getSprite("mon85.png");
														mon5.setPosition(365, 185);
														mon5.setSize(mon5.getWidth()*1.2f, mon5.getHeight()*1.2f);
														mon5.setTag(TAG_MONSTER);
														mon5.setFlippedHorizontal(true);
														attachChild(mon5);
														
														MonsterHP =  MonsterCurrentHP 
																=  1.2838616E10f;
														EnemyPower = 1.6371062E08f;
														break;
									case 5:
										Sprite mon6 = getBaseActivity().getResourceUtil().
																																																getSprite("mon86.png");
																mon6.setPosition(345, 145);
																mon6.setSize(mon6.getWidth()*1.3f, mon6.getHeight()*1.3f);
																mon6.setTag(TAG_MONSTER);
																mon6.setFlippedHorizontal(true);
																attachChild(mon6);
																
																MonsterHP =  MonsterCurrentHP 
																		=  1.5406339E10f;
																EnemyPower = 1.9645277E08f;
																break;
											case 6:
												Sprite mon7 = getBaseActivity().getResourceUtil().
																																																						getSprite("mon87.png");
																		mon7.setPosition(355, 140);
																		mon7.setSize(mon7.getWidth()*1.4f, mon7.getHeight()*1.4f);
																		mon7.setTag(TAG_MONSTER);
																		mon7.setFlippedHorizontal(true);
																		attachChild(mon7);
																		
																		MonsterHP =  MonsterCurrentHP 
																				=  1.8487607E10f;
																		EnemyPower = 2.3574331E08f;
																		break;
													case 7:
														Sprite mon8 = getBaseActivity().getResourceUtil().
																																																								getSprite("mon88.png");
																				mon8.setPosition(325, 180);
																				mon8.setSize(mon8.getWidth()*1.4f, mon8.getHeight()*1.4f);
																				mon8.setTag(TAG_MONSTER);
																				mon8.setFlippedHorizontal(true);
																				attachChild(mon8);
																				
																				MonsterHP =  MonsterCurrentHP 
																						=  2.2185128E10f;
																				EnemyPower = 2.8289197E08f;
																				break;
															case 8:
																	Sprite mon9 = getBaseActivity().getResourceUtil().
																																																										getSprite("mon89.png");
																						mon9.setPosition(335, 140);
																						mon9.setSize(mon9.getWidth()*1.4f, mon9.getHeight()*1.4f);
																						mon9.setTag(TAG_MONSTER);
																						mon9.setFlippedHorizontal(true);
																						attachChild(mon9);
																						
																						MonsterHP =  MonsterCurrentHP 
																								=  2.6622155E10f;
																						EnemyPower = 3.3947037E08f;
																						break;
			// The tenth monster switches to the boss music and sets scrollSpeed to 6 before its
			// sprite is made. There is no break here, so control falls into default, which only
			// breaks.
			case 9:
				musicChange();
				scrollSpeed = 6;
				Sprite mon10 = getBaseActivity().getResourceUtil().
																										getSprite("mon90.png");
														mon10.setPosition(300, 140);
														mon10.setSize(mon10.getWidth()*1.6f, mon10.getHeight()*1.6f);
														mon10.setTag(TAG_MONSTER);
														mon10.setFlippedHorizontal(true);
														attachChild(mon10);
														
														MonsterHP =  MonsterCurrentHP 
																=  1.5307738E11f;
														EnemyPower = 8.656494E08f;
														
			default:
				break;
		}
		// Runs after the stats are set, so it sees the values for the new monster.
		afterMakeMonster();
	}
	
	/**
	 * Only creates the handler and stores it in updateHandler; this method does not register it
	 * with the engine.
	 */
	public void makeHandler() {
		// Repeats every 0.07692308 seconds, which is about 13 ticks per second.
		updateHandler = new TimerHandler(0.07692308f, true, 
						new ITimerCallback() {
			
		 @Override
		 public void onTimePassed(TimerHandler pTimerHandler) {
			 // Ticks still arrive while the game is paused or between fights, but they make no
			 // notes.
			 if (!pause && isFighting) {
		  makeOnpu();
			 }
		  }
		 });
	}
	
	/**
	 * Awards equipment slot 8 at most once and returns 9 when it is awarded, otherwise 0.
	 */
	public int getItem() {
		int select =0;
		// Once the item is owned, no random roll is made, so it cannot drop a second time.
		if (soubiHave[8]) return 0;
		else {
			// Math.random() is in [0, 1), so select is an integer from 0 to 4.
			select = (int)(Math.random() *5);
		}
		if (soubiNow == 9) {// 2-in-5 drop chance while equipment 9 is worn
			if (select ==0 || select ==1) {
				soubiHave[8] = true;
				// The ownership array is saved right away, so the drop survives even if the stage
				// is not cleared.
				sv.setSoubiHave(soubiHave);
				return 9;
			}
		}else {
			// Without equipment 9 worn, only a roll of 0 wins, which is a 1-in-5 chance.
			if (select ==0 ) {
				soubiHave[8] = true;
				sv.setSoubiHave(soubiHave);
				return 9;
			}
		}
		
		return 0;
	}
	
	public void loadFloatingSprites() {
		// Each call replaces haikei with a fresh sprite from the resource utility.
		haikei = getBaseActivity().getResourceUtil().getSprite("bg5.png");
	}
	
	/**
	 * Loads the normal stage track into m and the boss track into Bossm.
	 */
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
			// The error is only printed. If the first load fails, neither field is assigned, and
			// if the second fails, only Bossm is left unassigned.
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void musicChange() {
		// The check lets this run even when the normal track failed to load or was already
		// dropped.
		if (m != null) {
			m.stop();
			m.release();
			// Clearing m makes a second call skip the stop and release.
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
		// Playback starts first, and looping is then enabled on the playing track.
		Bossm.play();
		Bossm.setLooping(true);
	}
	
	/**
	 * Only the first clear of this stage sets flag 8, saves it and calls doneStage, so later
	 * clears do not repeat the doneStage call.
	 */
	public void clearcheck() {
		if (!sv.clearOrNot[8]) {
			sv.clearOrNot[8] = true;
			sv.setClear(sv.clearOrNot);
			sv.doneStage();
		}
	}

	@Override
	public void reStart() {
		// A new scene object starts with fresh state, so KillCount and HP begin again from their
		// initial values.
		getBaseActivity().refreshRunningScene(new FiveOne(getBaseActivity()));
	}
}
