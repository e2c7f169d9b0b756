/*
 * Runs one timed-tap battle against a single enemy, followed by an ending credits roll, as an
 * engine scene. Setup is a chain: init loads the save, then a timer calls LoadAny, which calls
 * onLoadFinished, which calls startBattle, then afterInit, setUpSprites, makeMonster and
 * afterMakeMonster; afterMakeMonster sets isFighting once the enemy has faded in. While isFighting
 * is true and pause is false, a repeating timer spawns swords, onManagedUpdate scrolls them left,
 * and onSceneTouchEvent judges taps against the circle sprite. The damage methods move HP and bars
 * and end the fight through showGameOver or enemyDown. Every exit path writes level, HP and power
 * back through the Hozon save, dividing out the boosts that itemEff applied.
 */
package com.game.aiyo.rhythmquest;

import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadOut;

/**
 * The scene is its own scene-touch listener, button click listener and load callback, so taps,
 * every ButtonSprite click and the end of asset loading all arrive in this one object. onClick
 * tells buttons apart by the tag set on each sprite.
 */
public class Final extends KeyListenScene implements IOnSceneTouchListener,ButtonSprite.OnClickListener,LoadCallBack{

	/**
	 * Layout choice read from sv.layoutNow: 0 puts the buttons in a left column at x 20 and the
	 * tap area on the right; any other value mirrors both.
	 */
	int handed;
	Rectangle pauseBG;
	Text pauseText;
	AnimatedSprite lastMagic;
	/**
	 * Pixels subtracted from each sword's x on every frame. The step is not scaled by elapsed
	 * time, so speed follows frame rate: a sword spawned at x 550 passes -20 after 570 / 5 = 114
	 * frames.
	 */
	float scrollSpeed=5f;

	Sprite	BarFrame;
	Sprite BarFrame2;
	Sprite BarFrame3;
	Sprite BarFrame4;
	Sprite PlayerHPBar;
	Sprite EnemyHPBar;
	/**
	 * Full width and height of the enemy HP bar texture, captured in setUpSprites before any
	 * damage shrinks the bar.
	 */
	float EnemyHPBarX;
	float EnemyHPBarY;
	/**
	 * Hits stored toward the magic meter, from 0 to 10; at 10 MagicEnabled becomes true, and
	 * spending care or magic resets it to 0.
	 */
	int MagicCount;
	Sprite MagicBar;

	/**
	 * MagicMax is the bar's texture width and MagicMax2 one tenth of it, so ten stored hits grow
	 * the bar from empty to full width.
	 */
	float MagicMax;
	float MagicMax2;
	SaveData sv;

	/**
	 * Inclusive bounds of the tap box that onSceneTouchEvent tests against; they are set together
	 * with tapArea in LoadAny and must match it.
	 */
	int tapLeft,tapRight,tapTop,tapBottom;

	Sprite line,line2;
	/**
	 * True only from the end of the enemy fade-in until HP runs out on either side; gates
	 * spawning, scrolling, tapping and casting.
	 */
	boolean isFighting;
	/**
	 * Cleared by showGameOver so that the care button does nothing after a loss.
	 */
	boolean CareEnabled=true;
	/**
	 * Enemy HP is set to 1E25 in makeMonster. At that size a float steps by about 1.15E18, so any
	 * single subtraction below about half that step leaves MonsterCurrentHP unchanged.
	 */
	float MonsterHP;
	float MonsterCurrentHP;
	int level=1;
	/**
	 * Magic tier from 0 to 8, picked from level thresholds in afterInit and again on each
	 * level-up; doMagic has cases for 6, 7 and 8 and treats every other value as 6.
	 */
	int SelectedMagic=0;
	Sound hanabiSound;
	Sound mahoujinSound;
	Sound lastMagicSound;
	Sound criticalSound;

	Sound hit;
	Sound healSound;
	Font levelFont;

	Sprite maru;
	float zure;

	Sound finalup1,finalup2;

	AnimatedSprite tuki;
	AnimatedSprite finalFire;
	Sprite nowLoading;
	AnimatedSprite attack;
	AnimatedSprite howa;
	AnimatedSprite ti;
	/**
	 * Z index given to the game-over and pause overlays before sortChildren.
	 */
	int zIndexResult=1;
	/**
	 * Set by enemyDown; while true the exit button no longer opens the pause overlay.
	 */
	boolean Ending;
	AnimatedSprite toujou;
	/**
	 * Music created on demand: ending.mp3 when the enemy falls, or boss.mp3 in musicChange. Each
	 * exit path stops and releases it if it exists.
	 */
	Music Bossm;
	/**
	 * Repeating spawn timer built by makeHandler and registered in startBattle.
	 */
	TimerHandler updateHandler;
	Text levelText;
	AnimatedSprite care;
	AnimatedSprite chara;
	ButtonSprite CareButton;
	ButtonSprite MagicButton;
	ButtonSprite ExitButton;
	ButtonSprite btnResume;
	/**
	 * m is the looping battle track, loaded in loadFloatingMusic and started when the fight
	 * begins; finaldown plays when the enemy's defeat animation starts.
	 */
	Music m,finaldown;
	Sound continueSound;
	Font creditFont;
	Font labelFont;
	Font winFont;
	Font overFont;
	Font counterFont;
	Text magicText;
	Text hpText;
	Sprite finalBoss;

	int selectedCharacter;

	Rectangle tapArea;
	/**
	 * Hits counted toward the next level: 20 per level, or 15 with item 13 on the tap path. It
	 * resets to 0 on each level-up.
	 */
	int levelUpCount;

	Sprite haikei;
	boolean pause=false;
	int KillCount;
	/**
	 * True until afterInit ends; dispatchKeyEvent ignores keys while it is true.
	 */
	boolean isLoading=true;
	/**
	 * The default of 100 is replaced by sv.power in loadSaveData.
	 */
	float PlayerPower=100f;
	/**
	 * Damage taken per miss, set in makeMonster from the already boosted PlayerHP.
	 */
	float EnemyPower;
	/**
	 * True when the magic meter is full; onClick only handles the care and magic buttons while it
	 * is true.
	 */
	boolean MagicEnabled=false;
	float CurrentPlayerHP;
	float PlayerHP;
	LoadCallBack loadCallBack;
	/**
	 * Full width of the player HP bar; level-ups and heals size the bar as this width times
	 * current over max HP.
	 */
	float PlayerHPBARX;
	float BarFrame4X;
	float BarFrame4Y;
	Music gameoverSound;
	Music okSound;

	Sprite soubi;
	/**
	 * Owned items indexed by item number. loadSaveData assigns sv's own array here, so both names
	 * refer to the same array and getItem's write is seen through sv as well.
	 */
	boolean[] soubiHave;
	/**
	 * Equipped item number from the save. It selects the icon in setUpSprites, the stat change in
	 * itemEff and many special cases in the hit, damage and save code.
	 */
	int soubiNow;
	/**
	 * Item 6: set by itemEff and used up by the first fatal hit, which calls doSeirei instead of
	 * ending the game.
	 */
	boolean seireinokago;
	/**
	 * Item 8: true from the start, cleared by any damage taken, and set again when doCare brings
	 * HP back to full. While true it doubles magic damage.
	 */
	boolean kenkou;
	/**
	 * Item 14: true while HP is at or below 30% of max. It multiplies normal hits by 100, critical
	 * hits by 200 and magic by 100.
	 */
	boolean soumatou;

	/**
	 * Growth per level: max HP and power are each multiplied by 1.02.
	 */
	float StUp=1.02f;

	/**
	 * notesToDetach and MojiList gather swords and floating texts to detach at the end of each
	 * onManagedUpdate pass; all three lists are created in afterInit.
	 */
	ArrayList<SpriteBatch> spriteBatches;
	ArrayList<Text> MojiList;
	ArrayList<Sprite> notesToDetach;
	/**
	 * Entity tags: onManagedUpdate and onSceneTouchEvent use them to find swords (1 normal, 13
	 * gold), floating texts (2, 3) and the active magic effect (6) among the scene's children.
	 */
	static final int TAG_ONPU=1;
	static final int TAG_MISS=2;
	static final int TAG_HIT=3;
	static final int TAG_MONSTER=5;
	static final int TAG_MAGIC=6;

	static final int TAG_ONPUGOLD=13;


	/**
	 * Button tags that onClick switches on.
	 */
	static final int BUTTON_CARE=7;
	static final int BUTTON_MAGIC=8;
	static final int BUTTON_EXIT=9;
	static final int MENU_RETRY=10;
	static final int MENU_BACK=11;
	static final int BUTTON_RESUME=12;

	/**
	 * Construction starts loading at once through init.
	 */
	public Final(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	/**
	 * Loading happens in two phases. The save and the pulsing loading sprite come first; all other
	 * assets come from LoadAny, which a one-shot 0.5 s timer calls, so the loading sprite is
	 * already attached and animating before the heavy work begins.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		loadCallBack=this;
		// Must run before LoadAny, because loadCharacter reads selectedCharacter and the tap area
		// layout reads handed.
		loadSaveData();
		nowLoading=getBaseActivity().getResourceUtil().getSprite("loading.png");
		placeToCenter(nowLoading);
		attachChild(nowLoading);

		// Fades the loading sprite in and out over 0.5 s each, looping until it is detached.
		nowLoading.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f), new FadeOutModifier(0.5f))));
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				LoadAny();
			}
		}));
	}



	/**
	 * The first time the static TestC.count is 0, the loading sprite stays up for 5 s, and only
	 * that path increments the count. Later scenes, such as a retry, wait 1 s. Both paths then
	 * detach the loading sprite and start the battle.
	 */
	@Override
	public void onLoadFinished() {
		if(TestC.count==0){
			registerUpdateHandler(new TimerHandler(5f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					TestC.count++;
					nowLoading.detachSelf();
					startBattle();
				}
			}));
		}else{
			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					nowLoading.detachSelf();
					startBattle();
				}
			}));
		}
	}

	/**
	 * Loads fonts, sounds, music, sprites and effect sheets, builds the tap area, then reports
	 * through loadCallBack. loadFloatingSprites must run before the size calls further down,
	 * because they read haikei's height.
	 */
	public void LoadAny(){
		fontLoad();
		// If any asset here throws IOException, the loads after it in this block are skipped and
		// those fields stay null; the trace is printed and loading goes on.
		try {

			hit=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"cut.ogg");
			healSound=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"healsound.ogg");
			continueSound=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"continue.ogg");
			criticalSound=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"curitical.ogg");
			lastMagicSound=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"lastmagicsound.ogg");
			hanabiSound=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"hanabisound.ogg");
			mahoujinSound=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"mahoujinsound.ogg");
			finalup1=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"finalup1.ogg");
			finalup2=SoundFactory.createSoundFromAsset(this.getBaseActivity().getSoundManager(), this.getBaseActivity(),"finalup2.ogg");

			gameoverSound=MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "gameover3.mp3");
			okSound=MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "ok.mp3");
			finaldown=MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "finaldown.ogg");


		} catch (IOException e) {
			e.printStackTrace();
		}
		// Battle music, background and player sprite; haikei is needed below for the effect
		// overlays' height.
		loadFloatingMusic();
		loadFloatingSprites();
		loadCharacter();

		maru=getBaseActivity().getResourceUtil().getSprite("en3.png");
		line=getBaseActivity().getResourceUtil().getSprite("line.png");
		// line and line2 come from separate calls with the same image, because setUpSprites
		// attaches two lane borders at different y positions.
		line2=getBaseActivity().getResourceUtil().getSprite("line.png");

		BarFrame=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		MagicBar=getBaseActivity().getResourceUtil().getSprite("BlueBar.png");
		BarFrame2=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		BarFrame3=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		PlayerHPBar=getBaseActivity().getResourceUtil().getSprite("GreenBar.png");
		BarFrame4=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		EnemyHPBar=getBaseActivity().getResourceUtil().getSprite("GreenBar.png");
		// The sheet arguments give columns and rows, so heal.png is cut into 5 by 3 frames;
		// culling skips drawing when the sprite is off screen.
		care=getBaseActivity().getResourceUtil().getAnimatedSprite("heal.png",5,3);
		care.setCullingEnabled(true);
		ti=getBaseActivity().getResourceUtil().getAnimatedSprite("ef10.png", 5,8);
		ti.setCullingEnabled(true);
		howa=getBaseActivity().getResourceUtil().getAnimatedSprite("howa.png", 14,1);
		howa.setCullingEnabled(true);
		lastMagic=getBaseActivity().getResourceUtil().getAnimatedSprite("lastmagic.png", 2,5);
		lastMagic.setCullingEnabled(true);
		attack=getBaseActivity().getResourceUtil().getAnimatedSprite("finalattack.png", 3,3);
		attack.setAlpha(0);

		finalBoss=getBaseActivity().getResourceUtil().getSprite("boss.png");
		finalFire=getBaseActivity().getResourceUtil().getAnimatedSprite("finalfire.png", 5,7);
		// Doubles the fire sprite's display size; enemyDown centers it using this doubled width.
		finalFire.setSize(finalFire.getWidth()*2,finalFire.getHeight()*2);
		finalFire.setCullingEnabled(true);

		attack.setCullingEnabled(true);
		toujou=getBaseActivity().getResourceUtil().getAnimatedSprite("toujou.png",12,1);
		toujou.setSize(toujou.getWidth()*2, toujou.getHeight()*2);


		// Camera width by 80% of the background's loaded height. setUpSprites later shrinks haikei
		// to the same 80%, so the full-screen overlays match the visible background.
		attack.setSize(getBaseActivity().getEngine().getCamera().getWidth(), haikei.getHeight()*0.8f);
		ti.setSize(ti.getWidth()*1.6f, ti.getHeight()*1.6f);

		howa.setSize(howa.getWidth()*2f, howa.getHeight()*2f);

		lastMagic.setSize(getBaseActivity().getEngine().getCamera().getWidth(), haikei.getHeight()*0.8f);

		tuki=getBaseActivity().getResourceUtil().getAnimatedSprite("finalhit.png",1,10);
		tuki.setSize(getBaseActivity().getEngine().getCamera().getWidth(), haikei.getHeight()*0.8f);

		// tuki stays attached, hidden at alpha 0; hyperHit shows it and hides it again after its
		// animation.
		tuki.setPosition(0, 0);
		tuki.setAlpha(0);
		tuki.setCullingEnabled(true);
		CareButton=getBaseActivity().getResourceUtil().getButtonSprite("healButton.png","healButton.png");
		MagicButton=getBaseActivity().getResourceUtil().getButtonSprite("testm.png","testm.png");
		ExitButton=getBaseActivity().getResourceUtil().getButtonSprite("pauseButton.png","pauseButton.png");
		btnResume=getBaseActivity().getResourceUtil().getButtonSprite("resumebtn.png","resumebtn.png");
		// tap area, placed on the side opposite the buttons
		if(handed==0){

			// Tap rectangle and tapLeft to tapBottom must describe the same box: x 200 to 454 and y 525 to
			// 762 when handed is 0, and x 20 to 274 otherwise.
			tapArea=new Rectangle(200,525,254,237f,getBaseActivity().getVertexBufferObjectManager());
			tapLeft=200;
			tapRight=454;
			tapTop=525;
			tapBottom=762;
		}else{

			tapArea=new Rectangle(20,525,254,237f,getBaseActivity().getVertexBufferObjectManager());
			tapLeft=20;
			tapRight=274;
			tapTop=525;
			tapBottom=762;
		}
		// The tap area is tinted and drawn at 10% alpha; only its children and the bounds fields
		// matter for input.
		tapArea.setColor(0,0.8f,0.4f);
		tapArea.setAlpha(0.1f);
		// loadCallBack is this scene, so onLoadFinished runs at once, at the end of loading.
		loadCallBack.onLoadFinished();
	}


	/**
	 * Maps the saved character index 0 to 4 to a 3-frame walking sheet; indexes 2 and 4 load
	 * sheets whose file numbers differ from the index. Any other value leaves chara unassigned.
	 */
	public void loadCharacter(){
		switch(selectedCharacter){
		case 0:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara1move.png", 3, 1);
			break;
		case 1:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara2move.png", 3, 1);
			break;
		case 2:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara5move.png", 3, 1);
			break;
		case 3:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara4move.png", 3, 1);
			break;
		case 4:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara3move.png", 3, 1);
			break;

		}
	}

	/**
	 * Loads the background that sizes the effect overlays, the cover and the credit panels.
	 */
	public void loadFloatingSprites(){
		haikei=getBaseActivity().getResourceUtil().getSprite("bg8.png");
	}

	/**
	 * The battle loop is created here but only played when the enemy finishes fading in.
	 */
	public void loadFloatingMusic(){
		try {
			m=MusicFactory.createMusicFromAsset(this.getBaseActivity().getMusicManager(), this.getBaseActivity(), "last.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches a background sprite as child 0, which enemyDown's sword loop relies on by starting
	 * at index 1. It also installs the scene touch listener and the spawn timer, then builds the
	 * scene through afterInit.
	 */
	public void startBattle(){
		//attach backgroundColors
		this.setBackground(new Background(0.55f,0.54f,0.44f));
		attachChild(getBaseActivity().getResourceUtil().getSprite("white0004.png"));
		setOnSceneTouchListener(this);

		makeHandler();


		registerUpdateHandler(updateHandler);

		afterInit();
	}

	/**
	 * Critical-hit overlay. Setting the z index to the child count and sorting puts it above every
	 * child at call time. The 10-frame sheet at 60 ms per frame plays once, about 0.6 s, with
	 * criticalSound starting on the first frame; it is hidden by alpha on the update thread, not
	 * detached.
	 */
	public void hyperHit(){

		tuki.setAlpha(1);
		tuki.setZIndex(getChildCount());
		sortChildren();
		tuki.animate(60, false, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				criticalSound.play();
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

					@Override
					public void run() {
						tuki.setAlpha(0);
					}});

			}
		});
	}

	/**
	 * Normal-hit overlay, drawn the same way as hyperHit but with the 3 by 3 sheet at 35 ms per
	 * frame, about 0.3 s for 9 frames. The cut sound plays when the call is made, not on animation
	 * start.
	 */
	public void attack(){
		attack.setAlpha(1);
		attack.setZIndex(getChildCount());
		sortChildren();
		hit.play();
		attack.animate(35, false, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

					@Override
					public void run() {
						attack.setAlpha(0);
					}});
			}
		});

	}

	/**
	 * Repeats every 1/14 s, about 71 ms. makeOnpu spawns on one tick in five, so swords appear at
	 * about 14 / 5 = 2.8 per second on average while fighting and not paused.
	 */
	public void makeHandler(){
		updateHandler=new TimerHandler(1/14f,true,new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(!pause){
					if(isFighting){
						makeOnpu();
					}
				}
			}
		});
	}

	/**
	 * Each frame: moves swords left, turns swords past x -20 into misses, floats hit and miss
	 * texts upward and removes those that rise above y 50. All of it is skipped while paused or
	 * not fighting, which freezes swords in place.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(!pause){
			if(isFighting){
				int i;
				for(i=0;i<getChildCount();i++){
					// Both normal and gold swords scroll and count as a miss when they pass the
					// edge.
					if(getChildByIndex(i).getTag()==TAG_ONPU||getChildByIndex(i).getTag()==TAG_ONPUGOLD){
						getChildByIndex(i).setX(getChildByIndex(i).getX()-scrollSpeed);
						// a sword that scrolled past the circle counts as a miss
						if(getChildByIndex(i).getX()<-20f){
							notesToDetach.add((Sprite) getChildByIndex(i));
							// Item 7 gives a 1 in 5 chance, r == 1 out of 0 to 4, that an escaped
							// sword deals a counter hit instead of damaging the player.
							if(soubiNow==7){
								int r=(int)(Math.random()*5);
								if(r==1){
									enemyDamageCul();
									attack();
									counterHit();
								}else{
									playerDamageCul();
								}
							}else{
								playerDamageCul();
							}
						}
					}
				}

				// Texts tagged as hit or miss rise 0.5 px per frame.
				for(i=0;i<getChildCount();i++){
					if(getChildByIndex(i).getTag()==TAG_MISS||getChildByIndex(i).getTag()==TAG_HIT){
						getChildByIndex(i).setY(getChildByIndex(i).getY()-0.5f);
					}
				}

				// Any child with y below 50 and a text tag is queued for detachment; other
				// children at that height are left alone.
				for(i=0;i<getChildCount();i++){
					if(getChildByIndex(i).getY()<50f){
						if(getChildByIndex(i).getTag()==TAG_HIT||getChildByIndex(i).getTag()==TAG_MISS){
							MojiList.add((Text) getChildByIndex(i));
						}
					}
				}
				// notesToDetach and MojiList are only added to here.
				for(Sprite sp:notesToDetach){
					sp.detachSelf();
				}
				for(Text tp:MojiList){
					tp.detachSelf();
				}
			}
		}
	}
	/**
	 * Stat changes from the equipped item, applied once in afterInit. Every save path divides them
	 * back out, so the saved stats stay unboosted: with item 1, HP 500 becomes 600 here and is
	 * saved as 600 / 1.2 = 500. Items 6 and 8 only set flags; items without a case change nothing.
	 */
	public void itemEff(){
		switch(soubiNow){
		case 1:

			PlayerHP*=1.2f;
			CurrentPlayerHP=PlayerHP;

			//ここにアイテム選択条件と、アイテム効果を入れる。
			break;
		case 11:
			PlayerPower*=2;
			break;
		case 6:
			seireinokago=true;
			break;
		case 8:
			kenkou=true;
			break;
		case 15:
			PlayerPower*=2f;
			PlayerHP*=2f;
			CurrentPlayerHP=PlayerHP;
			break;
		case 10:
			PlayerPower*=1.2f;
			break;

		default:
			break;
		}

	}
	/**
	 * Copies level, HP, power, owned items, equipped item, character and layout out of the Hozon
	 * singleton's save; current HP starts full.
	 */
	public void loadSaveData(){
		sv=Hozon.getInstance(this.getBaseActivity()).getSaveData();

		PlayerHP=sv.hp;
		CurrentPlayerHP=PlayerHP;
		level=sv.level;
		soubiHave=sv.soubiHave;
		PlayerPower=sv.power;
		soubiNow=sv.soubiNow;
		selectedCharacter=sv.charaNow;
		handed=sv.layoutNow;
	}

	/**
	 * itemEff must run before setUpSprites, because makeMonster derives EnemyPower from the
	 * boosted PlayerHP. The threshold checks run in rising order and each one overwrites the last,
	 * so the highest threshold reached wins: level 1400 gives tier 7 and level 49 keeps tier 0.
	 */
	public void afterInit(){
		itemEff();
		zure=0.275f;
		if(level>=50){
			SelectedMagic=1;
		}
		if(level>=150){
			SelectedMagic=2;
		}

		if(level>=300){
			SelectedMagic=3;
		}
		if(level>=500){
			SelectedMagic=4;
		}
		if(level>=750){
			SelectedMagic=5;
		}
		if(level>=1050){
			SelectedMagic=6;
		}
		if(level>=1400){
			SelectedMagic=7;
		}
		if(level>=1800){
			SelectedMagic=8;
		}
		// The lists must exist before isFighting becomes true, since onManagedUpdate adds to them
		// every frame.
		notesToDetach=new ArrayList<Sprite>();

		MojiList=new ArrayList<Text>();
		spriteBatches=new ArrayList<SpriteBatch>();
		setUpSprites();
		// From here dispatchKeyEvent acts on key presses.
		isLoading=false;
	}

	/**
	 * Attach order sets the draw order: background first, then the circle, lane borders, labels,
	 * tap area, bars, buttons, effect overlays, the enemy and the item icon.
	 */
	public void setUpSprites(){
		// Capacity of 50 characters leaves room for the longer "LEVEL:" strings set on level-up.
		levelText=new Text(20f,0,levelFont,"LEVEL:"+level,50,
				new TextOptions(HorizontalAlign.LEFT),this.getBaseActivity().getVertexBufferObjectManager());


		magicText=new Text(20f,20f,labelFont,"MAGIC:",6,new TextOptions(HorizontalAlign.LEFT),this.getBaseActivity().getVertexBufferObjectManager());
		hpText=new Text(20f,40f,labelFont,"HP   :",6,new TextOptions(HorizontalAlign.LEFT),this.getBaseActivity().getVertexBufferObjectManager());

		// Cuts the background to 80% of its height and pins it to the top; the overlays sized in
		// LoadAny already use that height.
		haikei.setSize(haikei.getWidth(), haikei.getHeight()*0.8f);
		haikei.setPosition(0, 0);
		attachChild(haikei);

		// The 100 by 100 circle spans x 15 to 115; a sword is hit when its x plus 64 falls
		// strictly inside that span.
		maru.setSize(100, 100);
		maru.setPosition(15f, 390f);
		this.attachChild(maru);

		// Borders at y 350 and 490 frame the lane; makeOnpu spawns swords at y 365, between them.
		line.setSize(460, 30);
		line.setPosition(0,350f);
		this.attachChild(line);

		line2.setSize(460,30);
		line2.setPosition(0, 490f);
		this.attachChild(line2);
		attachChild(levelText);
		attachChild(magicText);
		attachChild(hpText);
		attachChild(tapArea);

		Sprite tap=getBaseActivity().getResourceUtil().getSprite("ko.png");
		tap.setAlpha(0.5f);
		// Coordinates are relative to tapArea, so this centers the icon inside the tap box.
		tap.setPosition(tapArea.getWidth()/2-tap.getWidth()/2, tapArea.getHeight()/2-tap.getHeight()/2);
		tapArea.attachChild(tap);


		BarFrame2.setPosition(80f, 18f);
		attachChild(BarFrame2);
		BarFrame2.setAlpha(0.5f);
		MagicBar.setPosition(81.5f, 19.5f);
		// The full width is read from the texture before the bar is shrunk to 0.01, the width this
		// class uses for an empty bar.
		MagicMax=MagicBar.getWidth();
		MagicMax2=MagicMax/10f;
		attachChild(MagicBar);
		MagicBar.setSize(0.01f, MagicBar.getHeight());


		BarFrame3.setPosition(80f,38f);
		attachChild(BarFrame3);
		BarFrame3.setAlpha(0.5f);

		PlayerHPBar.setPosition(81.5f,39.5f);
		// Captured while the player bar still has full texture width.
		PlayerHPBARX=PlayerHPBar.getWidth();
		attachChild(PlayerHPBar);

		BarFrame4X=BarFrame4.getWidth();
		BarFrame4Y=BarFrame4.getHeight();
		// Sets the frame to its own size, so the frame's size is unchanged.
		BarFrame4.setSize(BarFrame4X, BarFrame4Y);
		// Centered horizontally at y 300 and hidden at alpha 0 until afterMakeMonster fades it in
		// with the enemy.
		BarFrame4.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-BarFrame4.getWidth()/2,300f);

		BarFrame4.setAlpha(0f);
		attachChild(BarFrame4);
		EnemyHPBarX=EnemyHPBar.getWidth();
		EnemyHPBarY=EnemyHPBar.getHeight();
		EnemyHPBar.setSize(EnemyHPBarX, EnemyHPBarY);

		// Half a pixel right and one pixel down from the frame, so the bar sits inside it.
		EnemyHPBar.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-EnemyHPBar.getWidth()/2+0.5f,301f);

		EnemyHPBar.setAlpha(0);
		attachChild(EnemyHPBar);
		// Buttons and the hit overlays go in before makeMonster, so the enemy and item icon are
		// attached after them.
		makeButton();
		attachChild(tuki);
		attachChild(attack);
		attachChild(toujou);
		makeMonster();


		// The heal effect is attached once, off screen and invisible; doCare and doSeirei only
		// change its alpha and play it.
		care.setPosition(-200f, -200f);
		care.setAlpha(0);
		attachChild(care);

		// Picks the item icon by item number; numbers without a case leave soubi null and no icon
		// is attached.
		switch(soubiNow){
		case 1:
			soubi=getBaseActivity().getResourceUtil().getSprite("udewa1.png");
			break;
		case 2:
			soubi=getBaseActivity().getResourceUtil().getSprite("kuroobi.png");
			break;
		case 6:
			soubi=getBaseActivity().getResourceUtil().getSprite("seirei.png");
			break;
		case 7:
			soubi=getBaseActivity().getResourceUtil().getSprite("mikiri.png");

			break;
		case 8:
			soubi=getBaseActivity().getResourceUtil().getSprite("kenkoutai.png");
			break;
		case 9:
			soubi=getBaseActivity().getResourceUtil().getSprite("lucky.png");
			break;
		case 3:

			soubi=getBaseActivity().getResourceUtil().getSprite("hiden.png");
			break;
		case 4:

			soubi=getBaseActivity().getResourceUtil().getSprite("pen.png");
			break;
		case 5:

			soubi=getBaseActivity().getResourceUtil().getSprite("sekiban.png");
			break;
		case 10:

			soubi=getBaseActivity().getResourceUtil().getSprite("senshi.png");
			break;
		case 11:

			soubi=getBaseActivity().getResourceUtil().getSprite("basaka.png");
			break;
		case 12:

			soubi=getBaseActivity().getResourceUtil().getSprite("stone.png");
			break;
		case 13:

			soubi=getBaseActivity().getResourceUtil().getSprite("kusuri.png");
			break;
		case 14:

			soubi=getBaseActivity().getResourceUtil().getSprite("soumatou.png");
			// The item 14 icon starts dim and turns fully opaque while its low-HP effect is
			// active.
			soubi.setAlpha(0.3f);
			break;
		case 15:

			soubi=getBaseActivity().getResourceUtil().getSprite("kikan.png");
			break;
		}
		if(soubi!=null){
			soubi.setSize(soubi.getWidth()*1.5f, soubi.getHeight()*1.5f);
			soubi.setPosition(400f, 50f);
			attachChild(soubi);
		}

	}

	/**
	 * Places care, magic and exit at y 525, 590 and 670, either at x 20 or right-aligned to x 460
	 * for the other layout. Care and magic start at 0.2 alpha as the empty-meter look; each button
	 * is registered as a touch area so its clicks reach onClick.
	 */
	public void makeButton(){

		if(handed==0){
			CareButton.setPosition(20f,525f);
		}else{
			CareButton.setPosition(460f-CareButton.getWidth(), 525f);
		}

		CareButton.setTag(BUTTON_CARE);
		CareButton.setOnClickListener(this);
		attachChild(CareButton);
		CareButton.setAlpha(0.2f);
		registerTouchArea(CareButton);

		if(handed==0){

			MagicButton.setPosition(20f,590f);
		}else{
			MagicButton.setPosition(460f-MagicButton.getWidth(), 590f);
		}

		MagicButton.setTag(BUTTON_MAGIC);
		MagicButton.setOnClickListener(this);
		attachChild(MagicButton);
		MagicButton.setAlpha(0.2f);
		registerTouchArea(MagicButton);

		if(handed==0){

			ExitButton.setPosition(20f,670f);
		}else{
			ExitButton.setPosition(460f-ExitButton.getWidth(), 670f);
		}
		ExitButton.setTag(BUTTON_EXIT);
		ExitButton.setOnClickListener(this);
		attachChild(ExitButton);
		registerTouchArea(ExitButton);
	}


	/**
	 * Each font gets its own bitmap atlas, so unloading one in destroy frees only its own texture.
	 * prepareLetters renders the listed glyphs ahead of time, and load() uploads each font's
	 * texture.
	 */
	public void fontLoad() {
		ITexture customFontTextureCredit = new BitmapTextureAtlas(this.getBaseActivity()
				.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		creditFont=FontFactory.createFromAsset(this.getBaseActivity().getFontManager(), customFontTextureCredit, this.getBaseActivity().getAssets(),
				"font/keifont.ttf", 25, true, android.graphics.Color.BLACK);

		ITexture customFontTextureLabel = new BitmapTextureAtlas(this.getBaseActivity()
				.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		labelFont=FontFactory.createFromAsset(this.getBaseActivity().getFontManager(), customFontTextureLabel, this.getBaseActivity().getAssets(),
				"font/keifont.ttf", 16, true,android.graphics.Color.BLACK);

		ITexture customFontTextureLevel = new BitmapTextureAtlas(this.getBaseActivity()
				.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		levelFont=FontFactory.createFromAsset(this.getBaseActivity().getFontManager(), customFontTextureLevel, this.getBaseActivity().getAssets(),
				"font/keifont.ttf", 16, true,android.graphics.Color.BLACK);
		levelFont.prepareLetters("LEV:0123456789".toCharArray());
		ITexture customFontTextureWin = new BitmapTextureAtlas(this.getBaseActivity()
				.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		winFont=FontFactory.createStrokeFromAsset(this.getBaseActivity().getFontManager(), customFontTextureWin, this.getBaseActivity().getAssets(),
				"font/keifont.ttf", 30, true, android.graphics.Color.WHITE,1,android.graphics.Color.BLACK);

		ITexture customFontTextureOver = new BitmapTextureAtlas(this.getBaseActivity()
				.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		overFont=FontFactory.createStrokeFromAsset(this.getBaseActivity().getFontManager(), customFontTextureOver, this.getBaseActivity().getAssets(),
				"font/keifont.ttf", 50, true, android.graphics.Color.WHITE,2,android.graphics.Color.BLACK);

		ITexture customFontTexturecounter = new BitmapTextureAtlas(this.getBaseActivity()
				.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		counterFont=FontFactory.createStrokeFromAsset(this.getBaseActivity().getFontManager(), customFontTexturecounter, this.getBaseActivity().getAssets(),
				"font/keifont.ttf", 25, true, android.graphics.Color.GREEN,2,android.graphics.Color.BLACK);
		counterFont.prepareLetters("Counter!".toCharArray());
		creditFont.load();
		labelFont.load();
		winFont.load();
		overFont.load();
		counterFont.load();
		levelFont.load();
	}
	/**
	 * Fires the magic for the current tier. Damage is applied at once, and the effect sprite is
	 * attached with TAG_MAGIC so the loop below can animate it. The final battle has tiers 6 to 8
	 * only; a lower tier casts tier 6.
	 */
	public void doMagic(){
		// Frame time in ms for the effect; every case overwrites the default of 100.
		int AnimationSpeed=100;
		switch(SelectedMagic){

		default:
		case 6:
			{
				AnimationSpeed=50;
				hanabiSound.play();
				final float PowerOfMagic=14.5f;
				// Damage is applied before the effect is shown, so a killing spell calls enemyDown
				// before its own animation starts.
				magicDamageCul(PowerOfMagic);
				ti.setPosition(80f,70f);
				ti.setTag(TAG_MAGIC);
				attachChild(ti);
			}
			break;
		case 7:
			{
				AnimationSpeed=80;
				mahoujinSound.play();
				final float PowerOfMagic=17f;
				magicDamageCul(PowerOfMagic);
				howa.setPosition(115f, 70f);
				howa.setTag(TAG_MAGIC);
				attachChild(howa);
			}
			break;
		case 8:
			{
				AnimationSpeed=70;
				lastMagicSound.play();
				final float PowerOfMagic=20f;
				magicDamageCul(PowerOfMagic);

				lastMagic.setPosition(0f,0f);
				lastMagic.setTag(TAG_MAGIC);
				attachChild(lastMagic);
			}
			break;
		}
		// Animates the first child tagged TAG_MAGIC once and stops looking. On finish the effect
		// detaches itself on the update thread, so the next cast can attach it again.
		for(int jj=0;jj<getChildCount();jj++){
			if(getChildByIndex(jj).getTag()==TAG_MAGIC){
				final AnimatedSprite effect=(AnimatedSprite) getChildByIndex(jj);
				effect.animate(AnimationSpeed,false,new IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){



							@Override
							public void run() {
								effect.detachSelf();
							}

						});
					}
				});
				break;
			}
		}
	}
	/**
	 * Revive from item 6: HP is set to half of max, so the ratio is 0.5 and the bar is drawn at
	 * half of PlayerHPBARX. The clamp branch only runs if that product is not below the full
	 * width.
	 */
	public void doSeirei(){

		healSound.play();
		care.setAlpha(1);
		this.CurrentPlayerHP=PlayerHP/2;
		float a=CurrentPlayerHP/PlayerHP;
		float b=PlayerHPBARX*a;
		if(b<PlayerHPBARX){
			PlayerHPBar.setSize(b,PlayerHPBar.getHeight());
		}else{
			PlayerHPBar.setSize(PlayerHPBARX,PlayerHPBar.getHeight());
			CurrentPlayerHP=PlayerHP;
		}
		care.animate(100,false,new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

					@Override
					public void run() {
						care.setAlpha(0);
					}});

			}
		});
	}


	/**
	 * Heals 10% of max HP, or 30% with item 4, then clamps. With max 1000 and current 950, HP
	 * becomes 1050, the ratio 1.05 gives a width past full, so the bar is drawn full and HP set
	 * back to 1000.
	 */
	public void doCare(){


		healSound.play();
		care.setAlpha(1);
		if(soubiNow==4){
			CurrentPlayerHP+=PlayerHP*0.3f;
		}else{
			CurrentPlayerHP+=PlayerHP*0.1f;
		}
		float a=CurrentPlayerHP/PlayerHP;
		float b=PlayerHPBARX*a;
		if(b<PlayerHPBARX){
			PlayerHPBar.setSize(b,PlayerHPBar.getHeight());
		}else{
			PlayerHPBar.setSize(PlayerHPBARX,PlayerHPBar.getHeight());
			CurrentPlayerHP=PlayerHP;
		}
		care.animate(100,false,new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

					@Override
					public void run() {
						care.setAlpha(0);
					}});

			}
		});
		// With item 8, healing back to full restores the magic bonus and brightens the icon.
		if(soubiNow==8&&PlayerHP==CurrentPlayerHP){
			soubi.setAlpha(1f);
			kenkou=true;
		}
		// With item 14, HP at or above 30% of max turns its effect off and dims the icon again.
		if(soubiNow==14){
			if(CurrentPlayerHP>=PlayerHP*0.3f){
				soumatou=false;
				soubi.setAlpha(0.3f);
			}
		}
	}

	/**
	 * The ratio uses HP before the hit and scales the bar's current width. With 1000 HP and 250
	 * damage, the ratio is 0.75 and the bar loses a quarter of its width. EnemyPower is at least
	 * 5E19, so any HP up to that size drops to zero or below in one miss.
	 */
	public void playerDamageCul(){

		float hpRatio=(CurrentPlayerHP-EnemyPower)/CurrentPlayerHP;

		CurrentPlayerHP-=EnemyPower;
		if(CurrentPlayerHP>0){
			PlayerHPBar.setSize(PlayerHPBar.getWidth()*hpRatio, PlayerHPBar.getHeight());
		}else{
			PlayerHPBar.setSize(0.01f, PlayerHPBar.getHeight());
		}
		// A fatal hit first spends the item 6 revive, which redraws the bar at half width after
		// the empty bar set just above; otherwise the fight stops and the game-over panel opens.
		if(CurrentPlayerHP<=0){
			if(seireinokago){
				seireinokago=false;
				soubi.setAlpha(0.3f);
				doSeirei();
			}else{
			isFighting=false;
			showGameOver();
			}
		}
		// With item 8, any damage, even one followed by a revive, removes the magic bonus until a
		// heal brings HP back to full.
		if(soubiNow==8){
			soubi.setAlpha(0.3f);
			kenkou=false;
		}
		if(soubiNow==14){
			if(CurrentPlayerHP<=PlayerHP*0.3f){
				soumatou=true;
				soubi.setAlpha(1f);
			}
		}
	}
	/**
	 * Normal hit: PlayerPower, or 100 times it under item 14. The enemy bar is scaled by remaining
	 * over previous HP, and reaching zero or below ends the fight through enemyDown.
	 */
	public void enemyDamageCul(){
		float hpRatio;
		if(soumatou){
			hpRatio=(MonsterCurrentHP-(PlayerPower*100))/MonsterCurrentHP;
			MonsterCurrentHP-=(PlayerPower*100);
		}else{
			hpRatio=(MonsterCurrentHP-PlayerPower)/MonsterCurrentHP;
			MonsterCurrentHP-=PlayerPower;
		}
		if(MonsterCurrentHP<=0){
			EnemyHPBar.setSize(0.01f, EnemyHPBar.getHeight());
		}else{
			EnemyHPBar.setSize(EnemyHPBar.getWidth()*hpRatio, EnemyHPBar.getHeight());
		}
		if(MonsterCurrentHP<=0){
			isFighting=false;
			enemyDown();
		}
	}
	/**
	 * Gold-sword hit: 3 times power with item 3, which takes precedence over item 14's 200 times;
	 * otherwise 2 times power.
	 */
	public void enemyCriticalDamageCul(){
		float hpRatio;
		if(soubiNow==3){
			hpRatio=(MonsterCurrentHP-(PlayerPower*3))/MonsterCurrentHP;
			MonsterCurrentHP-=(PlayerPower*3);
		}else{

		if(soumatou){
			hpRatio=(MonsterCurrentHP-(PlayerPower*200))/MonsterCurrentHP;
			MonsterCurrentHP-=(PlayerPower*200);
		}else{
			hpRatio=(MonsterCurrentHP-(PlayerPower*2))/MonsterCurrentHP;
			MonsterCurrentHP-=(PlayerPower*2);
		}
		}
		if(MonsterCurrentHP<=0){
			EnemyHPBar.setSize(0.01f, EnemyHPBar.getHeight());
		}else{
			EnemyHPBar.setSize(EnemyHPBar.getWidth()*hpRatio, EnemyHPBar.getHeight());
		}
		if(MonsterCurrentHP<=0){
			isFighting=false;
			enemyDown();
		}
	}

	/**
	 * The multipliers stack on the tier's base value: times 1.35 with item 5, times 2 while kenkou
	 * is set, times 100 under item 14. For example, tier 8 with item 5 deals 20 × 1.35 = 27 times
	 * PlayerPower.
	 */
	public void magicDamageCul(float bairitu){
		if(soubiNow==5){
			bairitu=1.35f*bairitu;
		}
		if(kenkou){
			bairitu=2f*bairitu;
		}
		if(soumatou){
			bairitu=100*bairitu;
		}
		float hpRatio=(MonsterCurrentHP-(PlayerPower*bairitu))/MonsterCurrentHP;
		MonsterCurrentHP-=(PlayerPower*bairitu);
		if(MonsterCurrentHP<=0){
			EnemyHPBar.setSize(0.01f, EnemyHPBar.getHeight());
		}else{
			EnemyHPBar.setSize(EnemyHPBar.getWidth()*hpRatio, EnemyHPBar.getHeight());
		}
		if(MonsterCurrentHP<=0){
			isFighting=false;
			enemyDown();
		}
	}

	/**
	 * Without item 2, a sword is gold only when the second draw from 0 to 9 is 5, one spawn in
	 * ten. With item 2, five of the ten values give gold, one in two. Every sword starts at x 550,
	 * y 365 at half scale.
	 */
	public void makeOnpu(){
		// spawns a sword on about one tick in five; gold swords are more frequent with item 2
		int r = (int) (Math.random()*5);


		if(r==1){
			r = (int) (Math.random()*10);


			if(soubiNow==2){
				if(r==5||r==8||r==0|r==2||r==1){
					Sprite onpu=getBaseActivity().getResourceUtil().getSprite("sworddd2.png");
					onpu.setPosition(550f,365f);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setTag(TAG_ONPUGOLD);
					onpu.setCullingEnabled(true);
					attachChild(onpu);
				}else{
					Sprite onpu=getBaseActivity().getResourceUtil().getSprite("sworddd.png");
					onpu.setPosition(550f,365f);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setTag(TAG_ONPU);
					onpu.setCullingEnabled(true);
					attachChild(onpu);
				}
			}else{
				if(r==5){
					Sprite onpu=getBaseActivity().getResourceUtil().getSprite("sworddd2.png");
					onpu.setPosition(550f,365f);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setCullingEnabled(true);
					onpu.setTag(TAG_ONPUGOLD);
					attachChild(onpu);
				}else{
					Sprite onpu=getBaseActivity().getResourceUtil().getSprite("sworddd.png");
					onpu.setPosition(550f,365f);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setCullingEnabled(true);
					onpu.setTag(TAG_ONPU);
					attachChild(onpu);
				}
			}
		}
	}


	/**
	 * Only a press inside the tap box counts. The loop judges the first sword it meets in child
	 * order, the earliest attached one still on screen. If that sword is not over the circle, the
	 * tap is a miss, or a 1 in 5 counter with item 7; each judged tap returns at once, so a press
	 * judges one sword.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(!pause){
			if(isFighting){
				final float x=pSceneTouchEvent.getX();
				final float y= pSceneTouchEvent.getY();

				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){

					if(x>=tapLeft&&x<=tapRight&&y>=tapTop&&y<=tapBottom){
						for(int i=0;i<getChildCount();i++){
							if(getChildByIndex(i).getTag()==TAG_ONPU){
								if(getChildByIndex(i).getX() +64f >maru.getX() && getChildByIndex(i).getX()+64f<maru.getX()+maru.getWidth()){
									// Detaching while iterating is harmless here because the
									// method returns before the loop reads the next index.
									getChildByIndex(i).detachSelf();

									if(MagicCount<10){
										MagicBar.setSize(MagicBar.getWidth()+MagicMax2,MagicBar.getHeight());

										MagicCount++;
										if(MagicCount>=10){
											// Both branches light the magic button; only the
											// non-item-11 branch also lights care, since onClick
											// never runs care with item 11.
											if(soubiNow==11){
												MagicButton.setAlpha(1f);
											}else{
												MagicButton.setAlpha(1f);
												CareButton.setAlpha(1f);
											}
											MagicEnabled=true;
										}
									}
									// A level-up keeps the HP ratio while max HP and power grow by
									// StUp: max 1000 with current 500 gives a = 0.5, then max 1020
									// and current 510. The tier is then picked again from the
									// thresholds.
									if(soubiNow==13){
										if(levelUpCount<15){
											levelUpCount++;
											if(levelUpCount>=15){
												level++;

												levelText.setText("LEVEL:"+level);

												levelUpCount=0;
												float a=CurrentPlayerHP/PlayerHP;
												PlayerHP*=StUp;
												PlayerPower*=StUp;
												PlayerHPBar.setSize(PlayerHPBARX*a, PlayerHPBar.getHeight());
												CurrentPlayerHP=PlayerHP*a;
												if(level>=50){
													SelectedMagic=1;
												}
												if(level>=150){
													SelectedMagic=2;
												}

												if(level>=300){
													SelectedMagic=3;
												}
												if(level>=500){
													SelectedMagic=4;
												}
												if(level>=750){
													SelectedMagic=5;
												}
												if(level>=1050){
													SelectedMagic=6;
												}
												if(level>=1400){
													SelectedMagic=7;
												}
												if(level>=1800){
													SelectedMagic=8;
												}

											}
										}
									}else{

										if(levelUpCount<20){
											levelUpCount++;
											if(levelUpCount>=20){
												level++;

												levelText.setText("LEVEL:"+level);

												levelUpCount=0;
												float a=CurrentPlayerHP/PlayerHP;
												PlayerHP*=StUp;
												PlayerPower*=StUp;
												PlayerHPBar.setSize(PlayerHPBARX*a, PlayerHPBar.getHeight());
												CurrentPlayerHP=PlayerHP*a;
												if(level>=50){
													SelectedMagic=1;
												}
												if(level>=150){
													SelectedMagic=2;
												}

												if(level>=300){
													SelectedMagic=3;
												}
												if(level>=500){
													SelectedMagic=4;
												}
												if(level>=750){
													SelectedMagic=5;
												}
												if(level>=1050){
													SelectedMagic=6;
												}
												if(level>=1400){
													SelectedMagic=7;
												}
												if(level>=1800){
													SelectedMagic=8;
												}

											}
										}
									}
									// The hit animation starts before damage, so on a killing hit
									// enemyDown runs after the overlay has begun.
									attack();

									enemyDamageCul();
									return true;

								}else if(soubiNow==7){
									int r=(int)(Math.random()*5);
									if(r==1){
										enemyDamageCul();
										counterHit();
										attack();
									}else{
										playerDamageCul();
									}
									return true;
								}else{
									playerDamageCul();
									return true;
								}
							}else

								if(getChildByIndex(i).getTag()==TAG_ONPUGOLD){
									if(getChildByIndex(i).getX() +64f >maru.getX() && getChildByIndex(i).getX()+64f<maru.getX()+maru.getWidth()){
										getChildByIndex(i).detachSelf();
										if(MagicCount<10){
											MagicBar.setSize(MagicBar.getWidth()+MagicMax2,MagicBar.getHeight());

											MagicCount++;
											if(MagicCount>=10){
												if(soubiNow==11){
													MagicButton.setAlpha(1f);
												}else{
													MagicButton.setAlpha(1f);
													CareButton.setAlpha(1f);
												}
												MagicEnabled=true;
											}
										}
										if(soubiNow==13){
											if(levelUpCount<15){
												levelUpCount++;
												if(levelUpCount>=15){
													level++;

													levelText.setText("LEVEL:"+level);

													levelUpCount=0;
													float a=CurrentPlayerHP/PlayerHP;
													PlayerHP*=StUp;
													PlayerPower*=StUp;
													PlayerHPBar.setSize(PlayerHPBARX*a, PlayerHPBar.getHeight());
													CurrentPlayerHP=PlayerHP*a;
													if(level>=50){
														SelectedMagic=1;
													}
													if(level>=150){
														SelectedMagic=2;
													}

													if(level>=300){
														SelectedMagic=3;
													}
													if(level>=500){
														SelectedMagic=4;
													}
													if(level>=750){
														SelectedMagic=5;
													}
													if(level>=1050){
														SelectedMagic=6;
													}
													if(level>=1400){
														SelectedMagic=7;
													}
													if(level>=1800){
														SelectedMagic=8;
													}

												}
											}
										}else{

											if(levelUpCount<20){
												levelUpCount++;
												if(levelUpCount>=20){
													level++;

													levelText.setText("LEVEL:"+level);

													levelUpCount=0;
													float a=CurrentPlayerHP/PlayerHP;
													PlayerHP*=StUp;
													PlayerPower*=StUp;
													PlayerHPBar.setSize(PlayerHPBARX*a, PlayerHPBar.getHeight());
													CurrentPlayerHP=PlayerHP*a;
													if(level>=50){
														SelectedMagic=1;
													}
													if(level>=150){
														SelectedMagic=2;
													}

													if(level>=300){
														SelectedMagic=3;
													}
													if(level>=500){
														SelectedMagic=4;
													}
													if(level>=750){
														SelectedMagic=5;
													}
													if(level>=1050){
														SelectedMagic=6;
													}
													if(level>=1400){
														SelectedMagic=7;
													}
													if(level>=1800){
														SelectedMagic=8;
													}

												}
											}
										}
										// Gold swords use the critical overlay and the critical
										// damage path; their meter and level bookkeeping matches
										// normal swords.
										hyperHit();

										enemyCriticalDamageCul();
										return true;

									}else if(soubiNow==7){
										int r=(int)(Math.random()*5);
										if(r==1){
											enemyDamageCul();
											counterHit();
											attack();
										}else{
											playerDamageCul();
										}
										return true;
									}else{
										playerDamageCul();
										return true;
									}
								}

						}

						// A press inside the box with no sword on screen does nothing.
						return true;

					}
				}
			}
		}
		// Every touch is reported as handled, whether or not it was judged.
		return true;
	}

	/**
	 * Meter and level bookkeeping for an item 7 counter, matching a normal hit except that the
	 * level threshold is always 20 hits. It does not remove any sword.
	 */
	public void counterHit(){
		if(MagicCount<10){
			MagicBar.setSize(MagicBar.getWidth()+MagicMax2,MagicBar.getHeight());

			MagicCount++;
			if(MagicCount>=10){
				if(soubiNow==11){
					MagicButton.setAlpha(1f);
				}else{
					MagicButton.setAlpha(1f);
					CareButton.setAlpha(1f);
				}
				MagicEnabled=true;
			}
		}
		if(levelUpCount<20){
			levelUpCount++;
			if(levelUpCount>=20){
				level++;

				levelText.setText("LEVEL:"+level);

				levelUpCount=0;
				float a=CurrentPlayerHP/PlayerHP;
				PlayerHP*=StUp;
				PlayerPower*=StUp;
				PlayerHPBar.setSize(PlayerHPBARX*a, PlayerHPBar.getHeight());
				CurrentPlayerHP=PlayerHP*a;
				if(level>=50){
					SelectedMagic=1;
				}
				if(level>=150){
					SelectedMagic=2;
				}

				if(level>=300){
					SelectedMagic=3;
				}
				if(level>=500){
					SelectedMagic=4;
				}
				if(level>=750){
					SelectedMagic=5;
				}
				if(level>=1050){
					SelectedMagic=6;
				}
				if(level>=1400){
					SelectedMagic=7;
				}
				if(level>=1800){
					SelectedMagic=8;
				}
			}
		}
	}

	/**
	 * Victory: stops the fight, dims the buttons, releases the battle loop, awards item 14, saves
	 * and fades out the swords and enemy bar. After a 2 s timer it plays the fire animation, fades
	 * the enemy, then starts the ending music and a 3 s cover fade that leads to startEnding.
	 */
	public void enemyDown(){
		isFighting=false;
		Ending=true;
		ExitButton.setAlpha(0.2f);
		MagicButton.setAlpha(0.2f);
		CareButton.setAlpha(0.2f);
		if(m!=null){
			m.stop();
			m.release();
			m=null;
		}

		//ここはアイテムをもらう処理を得る。
		getItem();
		//残りhpをセーブする処理を得る。
		switch(soubiNow){
		case 1:
			sv.setHp(PlayerHP/1.2f);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		case 11:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 15:
			sv.setHp(PlayerHP/2f);sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 10:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower/1.2f);
			sv.setLevel(level);
			break;
		default:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		}
		// Hands the updated save, which now includes the item from getItem, back to the Hozon
		// singleton.
		Hozon.getInstance(getBaseActivity()).setSaveData(sv);

		// Starts at 1 because child 0 is the sprite attached in startBattle, which is never a sword.
		for(int i=1;i<getChildCount();i++){
			if(getChildByIndex(i).getTag()==TAG_ONPU||getChildByIndex(i).getTag()==TAG_ONPUGOLD){
				getChildByIndex(i).registerEntityModifier(new FadeOutModifier(0.5f));
			}
		}
		// The enemy bar and its frame fade over 1 s, twice as long as the swords' 0.5 s.
		EnemyHPBar.registerEntityModifier(new FadeOutModifier(1f));
		BarFrame4.registerEntityModifier(new FadeOutModifier(1f));
		this.registerUpdateHandler(new TimerHandler(2.0f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

				// The doubled-size fire sprite is centered horizontally and starts 30 px above the
				// top.
				finalFire.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-finalFire.getWidth()/2, -30);
				attachChild(finalFire);
				finalFire.animate(60,false,new IAnimationListener() {
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
						finalBoss.registerEntityModifier(new FadeOutModifier(2f));
						finaldown.play();
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
							int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								finalFire.detachSelf();
								try {
									// The ending track is created only now, after the fire
									// finishes.
									Bossm=MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "ending.mp3");
								} catch (IOException e) {
									e.printStackTrace();
								}
								Bossm.play();
								// The cover matches the background's size and starts transparent,
								// then fades in to a pale color over 3 s; its single-step sequence
								// calls startEnding when the fade ends.
								final Rectangle cover=new Rectangle(0,0,haikei.getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());
								cover.setAlpha(0f);
								cover.setColor(0.93f, 0.91f, 0.91f);
								attachChild(cover);
								cover.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(3f,new IEntityModifierListener(){



									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier, IEntity pItem) {
										startEnding();
									}

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier, IEntity pItem) {

									}})));
							}
						});
					}
				});
			}
		}));
	}

	/**
	 * Centers the player sprite on the background, loops its walk cycle at 120 ms per frame, and
	 * starts the credit panels.
	 */
	public void startEnding(){
		chara.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-chara.getWidth()/2, haikei.getHeight()/2-chara.getHeight()/2);
		attachChild(chara);
		chara.animate(120);
		end2();
	}

	/**
	 * First of a chain of credit panels. A transparent panel one camera width wide starts 30 px
	 * past the right edge and slides left by width plus 30 over 2 s to x 0. The heading then waits
	 * 3 s and fades over 2 s, the other lines fade alongside it, and when the fade ends everything
	 * is detached on the update thread and end3 runs, about 7 s per panel.
	 */
	public void end2(){
		final Rectangle end=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth()+30, 0, getBaseActivity().getEngine().getCamera().getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());
		end.setColor(Color.TRANSPARENT);
		attachChild(end);
		final Text roll1=new Text(0,0,winFont,"Graphics",getBaseActivity().getVertexBufferObjectManager());
		final Text roll2=new Text(0,0,creditFont,"ゆらゆらドット",getBaseActivity().getVertexBufferObjectManager());
		final Text roll3=new Text(0,0,creditFont,"Rド",getBaseActivity().getVertexBufferObjectManager());
		final Text roll4=new Text(0,0,creditFont,"シアンのゆりかご",getBaseActivity().getVertexBufferObjectManager());
		final Text roll5=new Text(0,0,creditFont,"化け猫缶",getBaseActivity().getVertexBufferObjectManager());

		// Lines are centered within the panel: the heading at y 20, then the names every 40 px
		// from y 70.
		roll1.setPosition(end.getWidth()/2-roll1.getWidth()/2, 20);
		roll2.setPosition(end.getWidth()/2-roll2.getWidth()/2, 70);
		roll3.setPosition(end.getWidth()/2-roll3.getWidth()/2, 110);
		roll4.setPosition(end.getWidth()/2-roll4.getWidth()/2, 150);
		roll5.setPosition(end.getWidth()/2-roll5.getWidth()/2, 190);

		end.attachChild(roll1);
		end.attachChild(roll2);
		end.attachChild(roll3);
		end.attachChild(roll4);
		end.attachChild(roll5);


		end.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, -(getBaseActivity().getEngine().getCamera().getWidth()+30), 0, new IEntityModifierListener(){



			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				roll1.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3f),new FadeOutModifier(2f,new IEntityModifierListener(){


					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						roll2.registerEntityModifier((new FadeOutModifier(2f)));
						roll3.registerEntityModifier((new FadeOutModifier(2f)));
						roll4.registerEntityModifier((new FadeOutModifier(2f)));
						roll5.registerEntityModifier((new FadeOutModifier(2f)));
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								roll1.detachSelf();
								roll2.detachSelf();
								roll3.detachSelf();
								roll4.detachSelf();
								roll5.detachSelf();
								end.detachSelf();
								end3();
							}});
					}}
						))
						);
			}

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {

			}})));

	}

	/**
	 * Second credit panel, same slide, hold and fade as end2, with four lines, then end4.
	 */
	public void end3(){
		final Rectangle end=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth()+30, 0, getBaseActivity().getEngine().getCamera().getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());
		end.setColor(Color.TRANSPARENT);
		attachChild(end);
		final Text roll1=new Text(0,0,winFont,"Effects",getBaseActivity().getVertexBufferObjectManager());
		final Text roll2=new Text(0,0,creditFont,"ぴぽや",getBaseActivity().getVertexBufferObjectManager());
		final Text roll3=new Text(0,0,creditFont,"SPIERAL WIND",getBaseActivity().getVertexBufferObjectManager());
		final Text roll4=new Text(0,0,creditFont,"BUBBLE BLOG",getBaseActivity().getVertexBufferObjectManager());

		roll1.setPosition(end.getWidth()/2-roll1.getWidth()/2, 20);
		roll2.setPosition(end.getWidth()/2-roll2.getWidth()/2, 70);
		roll3.setPosition(end.getWidth()/2-roll3.getWidth()/2, 110);
		roll4.setPosition(end.getWidth()/2-roll4.getWidth()/2, 150);

		end.attachChild(roll1);
		end.attachChild(roll2);
		end.attachChild(roll3);
		end.attachChild(roll4);


		end.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, -(getBaseActivity().getEngine().getCamera().getWidth()+30), 0, new IEntityModifierListener(){



			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				roll1.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3f),new FadeOutModifier(2f,new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						roll2.registerEntityModifier((new FadeOutModifier(2f)));
						roll3.registerEntityModifier((new FadeOutModifier(2f)));
						roll4.registerEntityModifier((new FadeOutModifier(2f)));
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								roll1.detachSelf();
								roll2.detachSelf();
								roll3.detachSelf();
								roll4.detachSelf();
								end.detachSelf();
								end4();
							}});
					}}
						))
						);
			}

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {

			}})));
	}
	/**
	 * Third credit panel with five lines, then end5.
	 */
	public void end4(){
		final Rectangle end=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth()+30, 0, getBaseActivity().getEngine().getCamera().getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());
		end.setColor(Color.TRANSPARENT);
		attachChild(end);
		final Text roll1=new Text(0,0,winFont,"Music&Sound1",getBaseActivity().getVertexBufferObjectManager());
		final Text roll2=new Text(0,0,creditFont,"スキップモア",getBaseActivity().getVertexBufferObjectManager());
		final Text roll3=new Text(0,0,creditFont,"魔王魂",getBaseActivity().getVertexBufferObjectManager());
		final Text roll4=new Text(0,0,creditFont,"効果音ラボ",getBaseActivity().getVertexBufferObjectManager());
		final Text roll5=new Text(0,0,creditFont,"甘茶の音楽工房",getBaseActivity().getVertexBufferObjectManager());

		roll1.setPosition(end.getWidth()/2-roll1.getWidth()/2, 20);
		roll2.setPosition(end.getWidth()/2-roll2.getWidth()/2, 70);
		roll3.setPosition(end.getWidth()/2-roll3.getWidth()/2, 110);
		roll4.setPosition(end.getWidth()/2-roll4.getWidth()/2, 150);
		roll5.setPosition(end.getWidth()/2-roll5.getWidth()/2, 190);

		end.attachChild(roll1);
		end.attachChild(roll2);
		end.attachChild(roll3);
		end.attachChild(roll4);
		end.attachChild(roll5);


		end.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, -(getBaseActivity().getEngine().getCamera().getWidth()+30), 0, new IEntityModifierListener(){



			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				roll1.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3f),new FadeOutModifier(2f,new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						roll2.registerEntityModifier((new FadeOutModifier(2f)));
						roll3.registerEntityModifier((new FadeOutModifier(2f)));
						roll4.registerEntityModifier((new FadeOutModifier(2f)));
						roll5.registerEntityModifier((new FadeOutModifier(2f)));
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								roll1.detachSelf();
								roll2.detachSelf();
								roll3.detachSelf();
								roll4.detachSelf();
								roll5.detachSelf();
								end.detachSelf();
								end5();
							}});
					}}
						))
						);
			}

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {

			}})));
	}
	/**
	 * Fourth credit panel with six lines down to y 230, then end6.
	 */
	public void end5(){
		final Rectangle end=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth()+30, 0, getBaseActivity().getEngine().getCamera().getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());
		end.setColor(Color.TRANSPARENT);
		attachChild(end);
		final Text roll1=new Text(0,0,winFont,"Music&Sound2",getBaseActivity().getVertexBufferObjectManager());
		final Text roll2=new Text(0,0,creditFont,"ユーフルカ",getBaseActivity().getVertexBufferObjectManager());
		final Text roll3=new Text(0,0,creditFont,"ポケットサウンド",getBaseActivity().getVertexBufferObjectManager());
		final Text roll4=new Text(0,0,creditFont,"Desk Top Mafia",getBaseActivity().getVertexBufferObjectManager());
		final Text roll5=new Text(0,0,creditFont,"DOVA-SYNDROME",getBaseActivity().getVertexBufferObjectManager());
		final Text roll6=new Text(0,0,creditFont,"Music-Note.jp",getBaseActivity().getVertexBufferObjectManager());

		roll1.setPosition(end.getWidth()/2-roll1.getWidth()/2, 20);
		roll2.setPosition(end.getWidth()/2-roll2.getWidth()/2, 70);
		roll3.setPosition(end.getWidth()/2-roll3.getWidth()/2, 110);
		roll4.setPosition(end.getWidth()/2-roll4.getWidth()/2, 150);
		roll5.setPosition(end.getWidth()/2-roll5.getWidth()/2, 190);
		roll6.setPosition(end.getWidth()/2-roll6.getWidth()/2, 230);

		end.attachChild(roll1);
		end.attachChild(roll2);
		end.attachChild(roll3);
		end.attachChild(roll4);
		end.attachChild(roll5);
		end.attachChild(roll6);


		end.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, -(getBaseActivity().getEngine().getCamera().getWidth()+30), 0, new IEntityModifierListener(){



			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				roll1.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3f),new FadeOutModifier(2f,new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						roll2.registerEntityModifier((new FadeOutModifier(2f)));
						roll3.registerEntityModifier((new FadeOutModifier(2f)));
						roll4.registerEntityModifier((new FadeOutModifier(2f)));
						roll5.registerEntityModifier((new FadeOutModifier(2f)));
						roll6.registerEntityModifier((new FadeOutModifier(2f)));
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								roll1.detachSelf();
								roll2.detachSelf();
								roll3.detachSelf();
								roll4.detachSelf();
								roll5.detachSelf();
								roll6.detachSelf();
								end.detachSelf();
								end6();
							}});
					}}
						))
						);
			}

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {

			}})));
	}
	/**
	 * Fifth credit panel with two lines, then end7.
	 */
	public void end6(){
		final Rectangle end=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth()+30, 0, getBaseActivity().getEngine().getCamera().getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());
		end.setColor(Color.TRANSPARENT);
		attachChild(end);
		final Text roll1=new Text(0,0,winFont,"Developed by",getBaseActivity().getVertexBufferObjectManager());
		final Text roll2=new Text(0,0,creditFont,"Example Studio",getBaseActivity().getVertexBufferObjectManager());

		roll1.setPosition(end.getWidth()/2-roll1.getWidth()/2, 20);
		roll2.setPosition(end.getWidth()/2-roll2.getWidth()/2, 70);

		end.attachChild(roll1);
		end.attachChild(roll2);


		end.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, -(getBaseActivity().getEngine().getCamera().getWidth()+30), 0, new IEntityModifierListener(){



			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				roll1.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3f),new FadeOutModifier(2f,new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						roll2.registerEntityModifier((new FadeOutModifier(2f)));
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								roll1.detachSelf();
								roll2.detachSelf();
								end.detachSelf();
								end7();
							}});
					}}
						))
						);
			}

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {

			}})));
	}
	/**
	 * Closing message centered on the background. The player sprite fades while the panel slides
	 * in, and the text holds 5 s instead of 3 before fading and calling end8.
	 */
	public void end7(){
		final Rectangle end=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth()+30, 0, getBaseActivity().getEngine().getCamera().getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());
		end.setColor(Color.TRANSPARENT);
		attachChild(end);
		final Text roll1=new Text(0,0,winFont,"Thanks for Playing",getBaseActivity().getVertexBufferObjectManager());

		roll1.setPosition(end.getWidth()/2-roll1.getWidth()/2, haikei.getHeight()/2-roll1.getHeight()/2);


		end.attachChild(roll1);

		chara.registerEntityModifier(new FadeOutModifier(1f));


		end.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, -(getBaseActivity().getEngine().getCamera().getWidth()+30), 0, new IEntityModifierListener(){



			@Override
			public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				roll1.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(5f),new FadeOutModifier(2f,new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								roll1.detachSelf();
								end.detachSelf();
								end8();
							}});
					}}
						))
						);
			}

			@Override
			public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {

			}})));
	}
	/**
	 * Last panel: it slides in and stays, holding the final word and a back button tagged
	 * MENU_BACK. The button is registered as a touch area even though it is a child of the panel,
	 * so it responds once the panel is in place.
	 */
	public void end8(){
		final Rectangle end=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth()+30, 0, getBaseActivity().getEngine().getCamera().getWidth(),haikei.getHeight(),getBaseActivity().getVertexBufferObjectManager());

		end.setColor(Color.TRANSPARENT);
		attachChild(end);
		final Text roll1=new Text(0,0,winFont,"Fin",getBaseActivity().getVertexBufferObjectManager());

		roll1.setPosition(end.getWidth()/2-roll1.getWidth()/2, haikei.getHeight()/2-roll1.getHeight()/2);


		end.attachChild(roll1);
		final ButtonSprite btnback=getBaseActivity().getResourceUtil().getButtonSprite("backbtn.png","backbtn.png");
		// Places the back button 80 px below the final word.
		this.placeToCenterX(btnback, roll1.getY()+80);
		btnback.setTag(MENU_BACK);
		btnback.setOnClickListener(this);
		end.attachChild(btnback);
		registerTouchArea(btnback);


		end.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, -(getBaseActivity().getEngine().getCamera().getWidth()+30), 0)));
	}
	/**
	 * Marks item 14 as owned only the first time; sv already shares this array, and the setter
	 * records it.
	 */
	public void getItem(){
		if(!soubiHave[14]){
			soubiHave[14]=true;
			sv.setSoubiHave(soubiHave);
		}
	}

	/**
	 * The enemy is centered at y 50, invisible until afterMakeMonster fades it in, and bobs 10 px
	 * up and down every 4 s forever. hpText's new z index only takes effect at the next
	 * sortChildren call.
	 */
	public void makeMonster(){
		finalBoss.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-finalBoss.getWidth()/2,50f);
		finalBoss.setAlpha(0);
		attachChild(finalBoss);
		hpText.setZIndex(getChildCount());
		finalBoss.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveByModifier(2f, 0,-10f), new MoveByModifier(2f, 0, 10f))));

		toujou.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-toujou.getWidth()/2,10f);

		MonsterHP=1E25f;
		MonsterCurrentHP=1E25f;
		// 5E19 plus 8% of boosted max HP; with max HP 1000 the added 80 is far below float
		// precision at 5E19, so the value stays 5E19.
		EnemyPower=5E19f+PlayerHP*0.08f;
		afterMakeMonster();
	}

	/**
	 * After 3 s, the 12-frame entrance sheet plays once at 150 ms per frame, 1.8 s. At its start
	 * the enemy, bar and frame fade in over 3 s; the two entrance sounds play when the enemy's
	 * fade begins, and when it ends the battle loop starts and isFighting becomes true.
	 */
	public void afterMakeMonster(){
		this.registerUpdateHandler(new TimerHandler(3.0f,new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				toujou.animate(150, false, new IAnimationListener() {
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
						EnemyHPBar.registerEntityModifier(new FadeInModifier(3f));
						BarFrame4.registerEntityModifier(new FadeInModifier(3f));
						finalBoss.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(3f, new IEntityModifierListener(){

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
								finalup1.play();
								finalup2.play();
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								m.play();
								m.setLooping(true);
								isFighting=true;
							}})));
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						Final.this.getBaseActivity().runOnUpdateThread(new Runnable(){

							@Override
							public void run() {
								toujou.detachSelf();
							}
						});
					}
				});
			}
		}));
	}

	/**
	 * Loss: disables care, releases both music tracks, plays the game-over tune and saves with
	 * boosts divided out. It dims every child to half alpha, removes the critical overlay and
	 * drops the scene touch listener so sword taps stop, while registered buttons still respond. A
	 * panel with retry and back then slides in from the right over 1 s.
	 */
	public void showGameOver(){
		CareEnabled=false;

		if(m!=null){
			if(!m.isReleased()){
				m.stop();
				m.release();
				m=null;
			}
		}
		if(Bossm!=null){
			if(!Bossm.isReleased()){
				Bossm.stop();
				Bossm.release();
				Bossm=null;
			}
		}

		gameoverSound.play();
		//普通にゲームオーバーのときはHPを残す。
		switch(soubiNow){
		case 1:
			sv.setHp(PlayerHP/1.2f);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		case 11:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 15:
			sv.setHp(PlayerHP/2f);sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 10:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower/1.2f);
			sv.setLevel(level);
			break;
		default:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		}
		Hozon.getInstance(getBaseActivity()).setSaveData(sv);

		// Dims only the scene's direct children.
		for(int i=0;i<getChildCount();i++){
			getChildByIndex(i).setAlpha(0.5f);
		}
		tuki.detachSelf();
		setOnSceneTouchListener(null);



		// Starts one camera width to the right, off screen, and moves left by that width after a
		// 0.1 s delay, easing out.
		final Rectangle resultBg=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth(), 0,getBaseActivity().getEngine().getCamera().getWidth(),getBaseActivity().getEngine().getCamera().getHeight(),getBaseActivity().getVertexBufferObjectManager());

		resultBg.setColor(Color.TRANSPARENT);
		resultBg.setZIndex(zIndexResult);
		attachChild(resultBg);
		sortChildren();
		Text resultText=new Text(20,20,overFont,"GAME OVER",20,new TextOptions(HorizontalAlign.LEFT),getBaseActivity().getVertexBufferObjectManager());
		resultText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-resultText.getWidth()/2,200);
		resultBg.attachChild(resultText);

		ButtonSprite btnRetry=getBaseActivity().getResourceUtil().getButtonSprite("retrybtn.png","retrybtn.png");
		this.placeToCenterX(btnRetry, 250);
		btnRetry.setTag(MENU_RETRY);
		btnRetry.setOnClickListener(this);
		resultBg.attachChild(btnRetry);
		registerTouchArea(btnRetry);

		ButtonSprite btnback=getBaseActivity().getResourceUtil().getButtonSprite("backbtn.png","backbtn.png");
		this.placeToCenterX(btnback, 350);
		btnback.setTag(MENU_BACK);
		btnback.setOnClickListener(this);
		resultBg.attachChild(btnback);
		registerTouchArea(btnback);

		resultBg.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f)
		,new MoveModifier(1f, resultBg.getX(), resultBg.getX()-getBaseActivity().getEngine().getCamera().getWidth(), resultBg.getY(), resultBg.getY(),EaseQuadOut.getInstance())
		));
		// show an ad on every third game over
		TestC.adCount++;
		// The static counter survives retries, since each retry builds a new scene, so the ad step
		// runs on every third loss. Japanese locales use one ad call; every other locale shows the
		// interstitial only if it has loaded.
		if(TestC.adCount%3==0){

			Locale lo=Locale.getDefault();

			if(lo.equals(Locale.JAPAN)){
				getBaseActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						MainActivity.appCCloud.Ad.callCutin();
					}

				});

			}else if(Locale.getDefault().equals(Locale.US)||Locale.getDefault().equals(Locale.CANADA)||Locale.getDefault().equals(Locale.ENGLISH)||Locale.getDefault().equals(Locale.CHINA)){
				getBaseActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						if(MainActivity.interstitial.isLoaded()){
							MainActivity.interstitial.show();
						}
					}

				});

			}else{
				getBaseActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						if(MainActivity.interstitial.isLoaded()){
							MainActivity.interstitial.show();
						}
					}

				});
			}
		}
	}

	/**
	 * Care and magic are handled only while the meter is full, and either one empties the meter
	 * and dims both buttons. Exit, retry, back and resume are handled in the second switch
	 * regardless of the meter.
	 */
	@Override
	public void onClick(ButtonSprite pButtonSprite,float pTouchAreaLocalX,float pTouchAreaLocalY) {
		if(MagicEnabled){
			switch(pButtonSprite.getTag()){

			case BUTTON_CARE:
				if(!pause){
					if(CareEnabled){
						// Item 11 disables care entirely; the meter stays full for magic.
						if(soubiNow!=11){
							doCare();
							MagicBar.setSize(0.01f,MagicBar.getHeight());
							MagicCount=0;
							MagicEnabled=false;
							MagicButton.setAlpha(0.2f);
							CareButton.setAlpha(0.2f);
						}
					}

				}
				break;
			case BUTTON_MAGIC:
				if(!pause){
					// Magic is refused outside a fight, which leaves the full meter in place.
					if(isFighting){
						doMagic();
						MagicBar.setSize(0.01f,MagicBar.getHeight());
						MagicCount=0;
						MagicEnabled=false;
						MagicButton.setAlpha(0.2f);
						CareButton.setAlpha(0.2f);
					}
				}
				break;
			}
		}
		switch(pButtonSprite.getTag()){

		case BUTTON_EXIT:
			if(!pause){
				// After the enemy falls, exit no longer pauses.
				if(!Ending){
					pause=true;

					ExitButton.setAlpha(0.2f);
					showPause();
				}
			}
			break;
		// Retry stops and releases the game-over tune, plays the continue sound, and swaps in a
		// fresh scene before tearing this one down.
		case MENU_RETRY:
			if(gameoverSound!=null){
				if(!gameoverSound.isReleased()){
					gameoverSound.stop();

					gameoverSound.release();
					gameoverSound=null;
				}
			}
			continueSound.play();
			// Releases this scene's sounds, fonts and entities; the new scene loads its own.
			soundRelease();
			// reStart runs before free and destroy; destroy's cleanup is queued on the update
			// thread, so it happens after the new scene is set.
			reStart();
			free();
			destroy();
			break;
		// Back releases the ending track if present, tears the scene down and returns to the first
		// scene.
		case MENU_BACK:
			if(Bossm!=null){
				if(!Bossm.isReleased()){
					Bossm.stop();
					Bossm.release();
					Bossm=null;
				}
			}

			afterStaff();
			this.getBaseActivity().backToInitial();

			break;
		// Resume removes the overlay and the resume button's listener and touch area, because
		// showPause attaches and registers the same button again each time; then it resumes any
		// music that exists.
		case BUTTON_RESUME:
			btnResume.setOnClickListener(null);
			unregisterTouchArea(btnResume);
			btnResume.detachSelf();
			pauseText.detachSelf();
			pauseBG.detachSelf();
			pause=false;
			ExitButton.setAlpha(1f);
			if(m!=null){
				m.resume();
			}
			if(Bossm!=null){
				Bossm.resume();
			}
			break;
		}
	}

	/**
	 * The new scene runs init again, reloading the save that this scene wrote before it opened the
	 * game-over panel.
	 */
	public void reStart(){
		Final newScene=new Final(this.getBaseActivity());

		this.getBaseActivity().refreshRunningScene(newScene);
	}

	/**
	 * Pauses both tracks, runs the locale-dependent ad step, and slides in a pause panel with the
	 * resume button, using the same motion as the game-over panel.
	 */
	public void showPause(){
		if(m!=null){
			m.pause();
		}
		if(Bossm!=null){
			Bossm.pause();
		}
		Locale lo=Locale.getDefault();

		if(lo.equals(Locale.JAPAN)){
			getBaseActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					MainActivity.appCCloud.Ad.callCutin();
				}

			});

		}else if(Locale.getDefault().equals(Locale.US)||Locale.getDefault().equals(Locale.CANADA)||Locale.getDefault().equals(Locale.ENGLISH)||Locale.getDefault().equals(Locale.CHINA)){
			getBaseActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					if(MainActivity.interstitial.isLoaded()){
						MainActivity.interstitial.show();
					}
				}

			});

		}else{
			getBaseActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					if(MainActivity.interstitial.isLoaded()){
						MainActivity.interstitial.show();
					}
				}

			});
		}
		pauseBG=new Rectangle(getBaseActivity().getEngine().getCamera().getWidth(),0,getBaseActivity().getEngine().getCamera().getWidth(),getBaseActivity().getEngine().getCamera().getHeight(),getBaseActivity().getVertexBufferObjectManager());

		pauseBG.setColor(Color.TRANSPARENT);
		pauseBG.setZIndex(zIndexResult);
		attachChild(pauseBG);
		sortChildren();


		pauseText=new Text(20,20,overFont,"PAUSE",20,new TextOptions(HorizontalAlign.LEFT),getBaseActivity().getVertexBufferObjectManager());
		pauseText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-pauseText.getWidth()/2,200);
		pauseBG.attachChild(pauseText);


		this.placeToCenterX(btnResume, 250);
		btnResume.setTag(BUTTON_RESUME);
		btnResume.setOnClickListener(this);
		pauseBG.attachChild(btnResume);
		registerTouchArea(btnResume);

		pauseBG.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f)
		,new MoveModifier(1f, pauseBG.getX(), pauseBG.getX()-getBaseActivity().getEngine().getCamera().getWidth(), pauseBG.getY(), pauseBG.getY(),EaseQuadOut.getInstance())
		));

	}

	/**
	 * Stops and releases the battle loop and starts boss.mp3 looping in Bossm.
	 */
	public void musicChange(){
		if(m!=null){
			m.stop();
			m.release();
			m=null;
		}
		try {
			Bossm=MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "boss.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bossm.play();
		Bossm.setLooping(true);

	}

	//ルートシーンがこちらのシーンで処理を受けたいときはtrue。
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Any key event, once loading is done and while not paused, stops the music, saves with
		// boosts divided out, returns to the first scene and tears this one down. Keys are
		// consumed in every case, including during loading and pause.
		if(!pause){
			if(!isLoading){
				if(m!=null){
					if(!m.isReleased()){
						m.stop();

						m.release();
						m=null;
					}
				}
				if(Bossm!=null){

					if(!Bossm.isReleased()){
						Bossm.stop();
						Bossm.release();
						Bossm=null;
					}
				}
				switch(soubiNow){
				case 1:
					sv.setHp(PlayerHP/1.2f);
					sv.setPower(PlayerPower);
					sv.setLevel(level);
					break;
				case 11:
					sv.setHp(PlayerHP);sv.setPower(PlayerPower/2);
					sv.setLevel(level);
					break;
				case 15:
					sv.setHp(PlayerHP/2f);sv.setPower(PlayerPower/2);
					sv.setLevel(level);
					break;
				case 10:
					sv.setHp(PlayerHP);sv.setPower(PlayerPower/1.2f);
					sv.setLevel(level);
					break;
				default:
					sv.setHp(PlayerHP);sv.setPower(PlayerPower);
					sv.setLevel(level);
					break;
				}
				Hozon.getInstance(getBaseActivity()).setSaveData(sv);


				getBaseActivity().backToInitial();

				afterStaff();
			}
		}
		return true;
	}

	/**
	 * Teardown in order: free stops touches, modifiers and timers; destroy queues font unloading
	 * and disposal; soundRelease frees the sound effects and the ok tune.
	 */
	public void afterStaff(){
		free();
		destroy();
		soundRelease();
	}
	/**
	 * Removing the touch listener and every update handler stops both sword taps and the spawn
	 * timer.
	 */
	public void free(){
		this.setOnSceneTouchListener(null);

		this.clearEntityModifiers();
		this.clearUpdateHandlers();
	}
	/**
	 * Unloads fonts, detaches children and disposes the scene on the update thread, between
	 * frames. System.gc only requests collection; exceptions are logged, not rethrown.
	 */
	public void destroy(){
		try {
			this.getBaseActivity().runOnUpdateThread(new Runnable(){


				public void run() {
					creditFont.unload();
					labelFont.unload();
					winFont.unload();
					overFont.unload();

					counterFont.unload();
					levelFont.unload();

					detachChildren();
					dispose();
				}
			});
			System.gc();
		} catch (Exception e) {
			Log.e("error:",String.valueOf(e));
		}
	}

	/**
	 * Nothing to prepare here; all audio is loaded in LoadAny and loadFloatingMusic.
	 */
	@Override
	public void prepareSoundAndMusic() {

	}

	/**
	 * Pauses whichever tracks exist and saves the same boost-adjusted stats as the other exit
	 * paths.
	 */
	@Override
	public void stopMusic() {
		if(m!=null){
			m.pause();
		}
		if(Bossm!=null){
			Bossm.pause();
		}
		switch(soubiNow){
		case 1:
			sv.setHp(PlayerHP/1.2f);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		case 11:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 15:
			sv.setHp(PlayerHP/2f);sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 10:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower/1.2f);
			sv.setLevel(level);
			break;
		default:
			sv.setHp(PlayerHP);sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		}
		Hozon.getInstance(getBaseActivity()).setSaveData(sv);


	}

	/**
	 * Calls play on whichever tracks still exist.
	 */
	@Override
	public void restartMusic() {
		if(m!=null){
			m.play();
		}
		if(Bossm!=null){
			Bossm.play();
		}

	}

	/**
	 * Releases the sound effects and the ok tune; the battle loop, ending track and finaldown are
	 * not released here.
	 */
	public void soundRelease(){
		hit.release();
		healSound.release();
		continueSound.release();
		criticalSound.release();
		lastMagicSound.release();
		hanabiSound.release();
		mahoujinSound.release();
		finalup1.release();
		finalup2.release();
		// Retry has released the game-over tune already.
		if(gameoverSound!=null){
			gameoverSound.release();
		}
		okSound.release();
	}

}
