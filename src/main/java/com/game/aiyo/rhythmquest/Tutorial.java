/*
 * Runs an interactive tutorial scene. After a short loading phase it builds a battle-style screen
 * with a character, a monster, status bars and a tap zone, then walks the player through captioned
 * steps. The counter kaisuu and the flag touch form a small state machine: onSceneTouchEvent acts
 * on a tap only while touch is true and calls the next step method. That step's fade-in listener,
 * or the per-frame sword scrolling in onManagedUpdate, then raises kaisuu and sets touch again.
 * The one real hit deals damage, shows an effect and floating text, and the final step releases
 * audio and hands over to MainScene.
 */
package com.game.aiyo.rhythmquest;

import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class Tutorial extends KeyListenScene implements IOnSceneTouchListener,ButtonSprite.OnClickListener,LoadCallBack {



	/**
	 * m is played looping from startBattle and released on exit. Bossm is only touched, behind
	 * null checks, by stopMusic and restartMusic.
	 */
	Music m,Bossm;
	LoadCallBack loadCallBack;
	Sound hit;

	Sprite haikei,onpu,maru,line,line2,tap;
	Sprite MagicBar,BarFrame,BarFrame2,BarFrame3,BarFrame4,expBar,PlayerHPBar,EnemyHPBar;
	AnimatedSprite chara,fire,attack;
	Rectangle tapArea,tut;
	Text levelText,expText,magicText,hpText;
	ButtonSprite CareButton,MagicButton,ExitButton;

	/**
	 * Tags mark children so methods can find them by scanning the scene's child list. TAG_MONSTER
	 * finds the monster, TAG_HIT the floating Hit texts, and TAG_ONPU is set on the sword.
	 */
	static final int TAG_ONPU = 1;
	static final int TAG_HIT = 3;
	static final int TAG_MONSTER = 5;

	/**
	 * Set on the three buttons in makeButton.
	 */
	static final int BUTTON_CARE = 7;
	static final int BUTTON_MAGIC = 8;
	static final int BUTTON_EXIT =9;
	float PlayerHPBARX,APX;
	/**
	 * handed picks the layout: 0 puts the tap zone right and the buttons left, and other values
	 * mirror it. kaisuu is the tutorial step read by onSceneTouchEvent. tapLeft..tapBottom bound
	 * the tap zone.
	 */
	int handed,selectedCharacter,kaisuu,tapLeft,tapRight,tapTop,tapBottom;
	float MonsterHP,EnemyPower;
	Text caption;
	float PlayerHP;
	boolean pause=false;
	boolean isFighting = false;
	float scrollSpeed=5.0f;
	float MagicMax,MagicMax2,expMax,expMax2;
	int level=1;
	int SelectedMagic=0;
	float PlayerPower=100.0f;
	float MonsterCurrentHP,EnemyHPBarX,EnemyHPBarY,BarFrame4X,BarFrame4Y;

	Font labelFont,hitFont,captionFont;
	ArrayList<Sprite> notesToDetach;
	ArrayList<Text> MojiList;
	float AP;
	SaveData sv;

	int KillCount,soubiNow;
	/**
	 * touch allows the next tap to advance the tutorial. swordToCircle and swordThroughCircle make
	 * onManagedUpdate scroll the sword each frame.
	 */
	boolean swordToCircle,otamesi,swordThroughCircle,touch;
	Sprite nowLoading;
	TimerHandler updateHandler;
	/**
	 * zure is the base inset of the enemy HP bar inside its frame; afterMakeMonster scales it into
	 * zure2.
	 */
	float zure,zure2;
	boolean soumatou;


	public Tutorial(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init() {
		// Must be set before LoadAny runs, because LoadAny ends by calling
		// loadCallBack.onLoadFinished.
		loadCallBack=this;
		loadSaveData();
		nowLoading=getBaseActivity().getResourceUtil().getSprite("loading.png");
		placeToCenter(nowLoading);
		this.attachChild(nowLoading);
		nowLoading.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
						new FadeInModifier(0.5f),
						new FadeOutModifier(0.5f))));

		// A TimerHandler built with this constructor fires once, so LoadAny runs a single time,
		// 0.5 s after the pulsing loader is attached.
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				LoadAny();
			}
		}));
	}


	/**
	 * loadCallBack is this, so LoadAny ends here. After another 0.5 s the loader is removed and startBattle builds
	 * the scene.
	 */
	public void onLoadFinished(){
		this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				nowLoading.detachSelf();
				startBattle();
			}
		}));
	}

	public void loadSaveData() {
		// Reads the chosen character index and layout from the saved data. loadCharacter and the
		// tap-zone setup depend on these values, so this must run before LoadAny.
		sv=Hozon.getInstance(getBaseActivity()).getSaveData();
		selectedCharacter=sv.charaNow;
		handed=sv.layoutNow;
	}


	public void LoadAny(){

		fontLoad();

		// If the asset fails to load, the exception is only printed and hit stays null.
		try {
			hit = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), this.getBaseActivity(), "cut.ogg");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// These fill m, haikei and chara, which startBattle and setUpSprites use later.
		loadFloatingMusic();
		loadFloatingSprites();
		loadCharacter();

		maru= getBaseActivity().getResourceUtil().getSprite("en3.png");
		line= getBaseActivity().getResourceUtil().getSprite("line.png");
		line2= getBaseActivity().getResourceUtil().getSprite("line.png");

		//バーの画像表示
		BarFrame= getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		MagicBar= getBaseActivity().getResourceUtil().getSprite("BlueBar.png");
		BarFrame2= getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		expBar= getBaseActivity().getResourceUtil().getSprite("OrangeBar.png");
		BarFrame3= getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		PlayerHPBar= getBaseActivity().getResourceUtil().getSprite("GreenBar.png");
		BarFrame4= getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		EnemyHPBar= getBaseActivity().getResourceUtil().getSprite("GreenBar.png");




		// fire is split into 4×2 frames and attack into 9×1; attack's frames play once per hit in
		// attack().
		fire = getBaseActivity().getResourceUtil().getAnimatedSprite("fire.png", 4,2);
		attack = getBaseActivity().getResourceUtil().getAnimatedSprite("attack.png",9,1);

		// The effect starts invisible and at 1.5 times its frame size. attack() shows it and hides
		// it again when the animation ends.
		attack.setAlpha(0);
		attack.setCullingEnabled(true);
		attack.setSize(attack.getWidth()*1.5f, attack.getHeight()*1.5f);

		CareButton = getBaseActivity().getResourceUtil().getButtonSprite("healButton.png", "healButton.png");
		MagicButton = getBaseActivity().getResourceUtil().getButtonSprite("testm.png", "testm.png");
        ExitButton =getBaseActivity().getResourceUtil().getButtonSprite("pauseButton.png", "pauseButton.png");



		// With handed 0 the tap zone covers x 200–454 and makeButton puts the buttons at x=20. Any
		// other value moves the zone to x 20–274 and the buttons to the right.
		if(handed==0){
			tapArea=new Rectangle(200,525,254,237, this.getBaseActivity().getVertexBufferObjectManager());
			// tapLeft..tapBottom are tapArea's left, right, top and bottom edges (200+254, 525+237). They form
			// the hit area tested in onSceneTouchEvent.
			tapLeft=200;
			tapRight=454;
			tapTop=525;
			tapBottom=762;
		}else{
			tapArea=new Rectangle(20,525,254,237, this.getBaseActivity().getVertexBufferObjectManager());
			tapLeft=20;
			tapRight=274;
			tapTop=525;
			tapBottom=762;
		}




		tapArea.setColor(0f, 0.8f, 0.4f);
		tapArea.setAlpha(0.1f);



		// Called synchronously once every asset above is created. The callback then waits another
		// 0.5 s before building the scene.
		loadCallBack.onLoadFinished();

	}


	public void loadCharacter(){
		// Maps the save's character index 0–4 to a 3-frame walk sheet; the indices don't follow
		// the file numbers in order. Any other value matches no case and leaves chara unchanged.
		switch(selectedCharacter){
		case 0:
			chara= getBaseActivity().getResourceUtil().getAnimatedSprite("chara1move.png", 3,1);
			break;
		case 1:
			chara= getBaseActivity().getResourceUtil().getAnimatedSprite("chara2move.png", 3,1);
			break;
		case 2:
			chara= getBaseActivity().getResourceUtil().getAnimatedSprite("chara5move.png", 3,1);
			break;
		case 3:
			chara= getBaseActivity().getResourceUtil().getAnimatedSprite("chara4move.png", 3,1);
			break;
		case 4:
			chara= getBaseActivity().getResourceUtil().getAnimatedSprite("chara3move.png", 3,1);
			break;
		}
	}

	public void loadFloatingSprites(){
		haikei= getBaseActivity().getResourceUtil().getSprite("bg1.png");
	}

	public void loadFloatingMusic(){
		try {
			m = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "bgm.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	public void startBattle(){

		// Music starts before any sprite is laid out and loops until next8 or dispatchKeyEvent
		// stops and releases it.
		m.play();
		m.setLooping(true);
		this.setBackground(new Background(0.55f, 0.54f, 0.44f));
		this.attachChild(getBaseActivity().getResourceUtil().getSprite("white0004.png"));
		// From here taps reach onSceneTouchEvent, but they are ignored until startTutorial's
		// fade-in sets touch.
		this.setOnSceneTouchListener(this);

		afterInit();
	}

	@Override
	protected void onManagedUpdate(float deltatime){
		super.onManagedUpdate(deltatime);
		// The sword moves a fixed scrollSpeed of 5 px per frame, not scaled by deltatime. In the
		// first phase it starts at x=550 and drops below 100 after 91 frames (550 − 91×5 = 95),
		// where next3 runs and the sword stops.
		if(swordToCircle){
			onpu.setX(onpu.getX()-scrollSpeed);
			if(onpu.getX()<100){
				// next3 sets swordToCircle back to true, so it must be cleared after that call. Swapping
				// these two lines would keep the sword scrolling.
				next3();
				swordToCircle=false;
			}
		}

		// Second phase, after next5. From x=95 the sword needs 18 frames to drop below 10 (it ends
		// at 5). Then kaisuu becomes 4 and touch is set again, so the next tap is the real hit.
		if(swordThroughCircle){
			onpu.setX(onpu.getX()-scrollSpeed);
			if(onpu.getX()<10){
				swordThroughCircle=false;
				otamesi=true;
				kaisuu++;
				touch=true;
			}
		}
        // Floating Hit texts rise 0.5 px per frame.
        for(int i=0;i<this.getChildCount();i++){
        	if(this.getChildByIndex(i).getTag()==TAG_HIT){
        	this.getChildByIndex(i).setY(this.getChildByIndex(i).getY()-0.5f);
        	}
        }
        // A Hit text is removed once it is more than 50 px above AP, the y it was created at. At
        // 0.5 px per frame that takes 101 frames.
        for(int i=0;i<this.getChildCount();i++){
        	if(this.getChildByIndex(i).getY()<AP-50){
        		if(this.getChildByIndex(i).getTag()==TAG_HIT){
        		this.getChildByIndex(i).detachSelf();
        		}
        	}
        }

	}

	public void afterInit(){

		// Resets the battle stats before setUpSprites. PlayerPower 100 is the damage
		// enemyDamageCul deals per hit.
		level=1;
		PlayerHP=1000;
		PlayerPower=100;
		zure=0.275f;
		SelectedMagic=0;

		notesToDetach=new ArrayList<Sprite>();
		MojiList=new ArrayList<Text>();

		setUpSprites();


		// tut is a translucent band as wide as the camera and 180 px tall. It sits just under the
		// background image, whose height setUpSprites has already scaled to 0.8.
		tut=new Rectangle(0,haikei.getHeight(),getBaseActivity().getEngine().getCamera().getWidth(),180, this.getBaseActivity().getVertexBufferObjectManager());
		tut.setColor(0f, 0.8f, 0.4f);
		tut.setAlpha(0.5f);

		// The 50 is the text's character capacity, and the later setText calls in next1..next7
		// must fit within it.
		caption=new Text(20,400,captionFont,"チュートリアルを始めます。\n(タップで次へ)",50,new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		// Starts transparent so startTutorial can fade it in.
		caption.setAlpha(0);
		this.attachChild(tut);
		this.attachChild(caption);

		startTutorial();
	}

	public void startTutorial(){
		// Only the finish of this fade sets touch. kaisuu stays 0, so the first tap goes to next1.
		caption.registerEntityModifier(
				new SequenceEntityModifier(
						new FadeInModifier(0.5f, new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {

							}

							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
								touch=true;
							}
						}))
						);
	}

	public void next1(){
		// Each caption step resets alpha to 0 and fades the new text in. The listener's start
		// callback raises kaisuu and sets touch again, so a tap during the fade already counts for
		// the next step.
		caption.setAlpha(0);
		caption.setText("まず、右から剣が流れてきます。");

		caption.registerEntityModifier(
				new SequenceEntityModifier(
						new FadeInModifier(0.5f, new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
								kaisuu++;
								touch=true;
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							}
						}))
						);
	}

	public void next2(){

		// Hides the caption and band while the sword travels. touch is not set here, so taps are
		// ignored until next3.
		caption.setAlpha(0);
		tut.setAlpha(0);

		// The sword starts at x=550, to the right of the 460-wide lines, at half scale.
		// onManagedUpdate moves it left while swordToCircle is set.
		onpu= getBaseActivity().getResourceUtil().getSprite("sworddd.png");
		onpu.setPosition(550, 365);
		onpu.setScale(onpu.getScaleX()*0.5f);
		onpu.setTag(TAG_ONPU);
		this.attachChild(onpu);
		swordToCircle=true;
	}

	public void next3(){
		caption.setAlpha(0);
		// caption and tut are lifted above the sword, which was attached after them. tut sits one
		// below caption so the text stays readable.
		caption.setZIndex(this.getChildCount());
		caption.setText("剣が円の中に入ったら、");
		tut.setAlpha(0.5f);
		tut.setZIndex(this.getChildCount()-1);
		this.sortChildren();
		// onManagedUpdate clears this flag right after this call returns. The fade start sets
		// kaisuu to 2.
		swordToCircle=true;

		caption.registerEntityModifier(
				new SequenceEntityModifier(
						new FadeInModifier(0.5f, new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
								touch=true;
								kaisuu++;
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							}
						}))
						);
	}

	public void next4(){
		caption.setAlpha(0);
		// The fade start raises kaisuu to 3 and makes the tap sprite inside tapArea pulse, with a
		// looping 0.5 s fade in and 0.5 s fade out.
		caption.setText("ここをタップしましょう↓");
		tut.setAlpha(0.5f);

		caption.registerEntityModifier(
				new SequenceEntityModifier(
						new FadeInModifier(0.5f, new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
								touch=true;
								kaisuu++;
								tap.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
										new FadeInModifier(0.5f),
										new FadeOutModifier(0.5f))));
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							}
						}))
						);
	}

	public void next5(){
		caption.setAlpha(0);
		tut.setAlpha(0);
		// Neither touch nor kaisuu changes here; onManagedUpdate sets both once the sword has
		// scrolled past x=10.
		swordThroughCircle=true;
	}

	public void next6(){
		caption.setAlpha(0);
		// Shown right after the hit; its fade start raises kaisuu to 5.
		caption.setText("基本的な操作方法はこれだけです。");
		tut.setAlpha(0.5f);


		caption.registerEntityModifier(
				new SequenceEntityModifier(
						new FadeInModifier(0.5f, new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
								touch=true;
								kaisuu++;
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							}
						}))
						);
	}

	public void next7(){
		caption.setAlpha(0);
		// The fade start raises kaisuu to 6, so the next tap reaches next8.
		caption.setText("冒険をはじめましょう。");
		tut.setAlpha(0.5f);

		caption.registerEntityModifier(
				new SequenceEntityModifier(
						new FadeInModifier(0.5f, new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
								touch=true;
								kaisuu++;
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							}
						}))
						);
	}

	public void next8(){

		// Music is stopped and released at most once: m is set to null afterwards, and the
		// isReleased check skips a track that is already released.
		if (m != null) {
			if (!m.isReleased()) {
				m.stop();
				m.release();
				m=null;
			}
		}

		hit.release();

		// The new MainScene replaces this one before afterStaff detaches and disposes this scene's
		// children on the update thread.
		getBaseActivity().refreshRunningScene(new MainScene(getBaseActivity()));
		afterStaff();
	}


	public void setUpSprites(){
		// levelText has a capacity of 50 for longer level strings. The other three labels have a
		// capacity of 6, exactly the length of their own text.
		levelText=new Text(20,20,labelFont,"LEVEL:"+level,50,new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		expText=new Text(20,40,labelFont,"EXP  :",6,new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		magicText=new Text(20,60,labelFont,"MAGIC:",6,new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		hpText=new Text(20,80,labelFont,"HP   :",6,new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());


		// Attach order sets draw order. The background goes first, so everything attached after it
		// is drawn on top.
		haikei.setSize(haikei.getWidth(), haikei.getHeight()*0.8f);
		haikei.setPosition(0, 0);
		this.attachChild(haikei);

		chara.setPosition(60, 195);
		chara.setSize(chara.getWidth()*1.8f, chara.getHeight()*1.8f);
		this.attachChild(chara);
		chara.animate(100);

		maru.setSize(100, 100);
		maru.setPosition(15, 390);
		this.attachChild(maru);

		line.setSize(460, 30);
		line.setPosition(0,350);
		this.attachChild(line);

		line2.setSize(460, 30);
		line2.setPosition(0,490);
		this.attachChild(line2);


		this.attachChild(levelText);
		this.attachChild(expText);
		this.attachChild(magicText);
		this.attachChild(hpText);
		this.attachChild(tapArea);

		tap=getBaseActivity().getResourceUtil().getSprite("ko.png");
		tap.setAlpha(0.5f);
		// tap is a child of tapArea, so these coordinates are relative to tapArea and centre it in the
		// 254×237 rectangle.
		tap.setPosition(tapArea.getWidth()/2-tap.getWidth()/2,tapArea.getHeight()/2-tap.getHeight()/2);
		tapArea.attachChild(tap);
		this.attachChild(attack);



		// Each coloured bar sits 1.5 px inside its frame at (80, y). MagicBar's full width is
		// stored as MagicMax, and a tenth of it as MagicMax2, before the bar is shrunk to 0.01
		// wide; reading the width after setSize would lose the full size.
		BarFrame.setPosition(80,58);
		this.attachChild(BarFrame);
		BarFrame.setAlpha(0.5f);
		MagicBar.setPosition(81.5F,59.5F);
		MagicMax=MagicBar.getWidth();
		MagicMax2=MagicMax/10;
		this.attachChild(MagicBar);
		MagicBar.setSize(0.01F, MagicBar.getHeight());

		BarFrame2.setPosition(80,38);
		this.attachChild(BarFrame2);
		BarFrame2.setAlpha(0.5f);
		expBar.setPosition(81.5F,39.5F);
		expMax=expBar.getWidth();

		// The exp step is one fifteenth of the full width when soubiNow is 13, otherwise one
		// twentieth.
		if(soubiNow==13){
			expMax2=expMax/15;
		}else{
			expMax2=expMax/20;
		}
		this.attachChild(expBar);
		expBar.setSize(0.01F, expBar.getHeight());

		BarFrame3.setPosition(80,78);
		this.attachChild(BarFrame3);
		BarFrame3.setAlpha(0.5f);
		PlayerHPBar.setPosition(81.5F,79.5F);
		// Stores the full player HP bar width before any resizing.
		PlayerHPBARX=PlayerHPBar.getWidth();
		this.attachChild(PlayerHPBar);

		// The enemy frame and bar start at a quarter of their image size; afterMakeMonster later
		// rescales both to the monster's width.
		BarFrame4X=BarFrame4.getWidth()*0.25F;
		BarFrame4Y=BarFrame4.getHeight()*0.25F;
		BarFrame4.setSize(BarFrame4X,BarFrame4Y);
		BarFrame4.setPosition(355,220);
		this.attachChild(BarFrame4);

		EnemyHPBarX=EnemyHPBar.getWidth()*0.25F;
		EnemyHPBarY=EnemyHPBar.getHeight()*0.25F;
		EnemyHPBar.setSize(EnemyHPBarX, EnemyHPBarY);
		EnemyHPBar.setPosition(355.375F,220.375F);
		this.attachChild(EnemyHPBar);

		// makeMonster must follow the bar setup because afterMakeMonster reads BarFrame4X,
		// EnemyHPBarX and EnemyHPBarY.
		makeButton();
		makeMonster();
	}

	public void makeButton(){
		// Mirrors the tap zone. With handed 0 the three buttons stack at x=20 on the left;
		// otherwise each is right-aligned to x=460.
		if(handed==0){
			CareButton.setPosition(20, 525);
		}else{
			CareButton.setPosition(460-CareButton.getWidth(), 525);
		}
		CareButton.setTag(BUTTON_CARE);
		CareButton.setOnClickListener(this);
		this.attachChild(CareButton);
		// The Care and Magic buttons are drawn faint at 0.2 alpha. All three buttons are
		// registered as touch areas, but onClick does nothing.
		CareButton.setAlpha(0.2f);
		this.registerTouchArea(CareButton);

		if(handed==0){
			MagicButton.setPosition(20, 590);
		}else{
			MagicButton.setPosition(460-MagicButton.getWidth(), 590);
		}
		MagicButton.setTag(BUTTON_MAGIC);
		MagicButton.setOnClickListener(this);
		this.attachChild(MagicButton);
		MagicButton.setAlpha(0.2f);
		this.registerTouchArea(MagicButton);

		if(handed==0){
			ExitButton.setPosition(20, 670);
		}else{
			ExitButton.setPosition(460-ExitButton.getWidth(), 670);
		}
		ExitButton.setTag(BUTTON_EXIT);
		ExitButton.setOnClickListener(this);
		this.attachChild(ExitButton);
		this.registerTouchArea(ExitButton);
	}

	public void fontLoad(){
		//フォントの表示
		final ITexture customFontTextureLabel = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		labelFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(), customFontTextureLabel, getBaseActivity().getAssets(), "font/keifont.ttf", 16, true,android.graphics.Color.BLACK);

		final ITexture customFontTextureHit = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		hitFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTextureHit, getBaseActivity().getAssets(), "font/keifont.ttf", 25, true, android.graphics.Color.argb(255,0,191,255),2,android.graphics.Color.BLACK);

		final ITexture customFontTextureCaption = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		captionFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(), customFontTextureCaption, getBaseActivity().getAssets(), "font/keifont.ttf", 30, true, android.graphics.Color.BLACK);

		// Fonts must be loaded before setUpSprites and afterInit create any Text that uses them.
		labelFont.load();
		hitFont.load();
		captionFont.load();
	}



	public void makeHitText(){
		// Uses the first TAG_MONSTER child: the text is placed at the monster's y plus 5 and its x
		// plus a third of its width. With no monster, AP and APX keep their previous values.
		for(int i=0; i<this.getChildCount();i++){
			if(this.getChildByIndex(i).getTag()==TAG_MONSTER){
				AP=this.getChildByIndex(i).getY()+5;
				float x=this.getChildByIndex(i).getX();
				APX=x+((Sprite)this.getChildByIndex(i)).getWidth()/3;
				break;
			}
		}
		// A capacity of 3 fits "Hit". TAG_HIT lets onManagedUpdate float the text and later remove
		// it.
		Text hitText=new Text(APX,AP,hitFont,"Hit",3, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		hitText.setTag(TAG_HIT);
		this.attachChild(hitText);
	}

	public void enemyDamageCul(){
		float hpRatio;
		if(soumatou){
		 // hpRatio is the fraction of current HP left after the hit. Scaling the current bar width by
		 // it keeps the width proportional to HP. Example: 3000 HP and power 100 give hpRatio =
		 // 2900/3000 ≈ 0.967. With soumatou the hit is 500, so hpRatio = 2500/3000.
		 hpRatio=(MonsterCurrentHP-PlayerPower*5)/MonsterCurrentHP;
		 MonsterCurrentHP=MonsterCurrentHP-PlayerPower*5;
		}else{
			 hpRatio=(MonsterCurrentHP-PlayerPower)/MonsterCurrentHP;
			 MonsterCurrentHP=MonsterCurrentHP-PlayerPower;
		}

		// Zero or negative HP shrinks the bar to 0.01 instead of scaling it by a ratio of zero or
		// below. In this tutorial one hit of 100 leaves 2900 of 3000.
		if(MonsterCurrentHP<=0){
			EnemyHPBar.setSize(0.01f, EnemyHPBar.getHeight());
		}else{
			 EnemyHPBar.setSize(EnemyHPBar.getWidth()*hpRatio, EnemyHPBar.getHeight());
		}
	}

	//モンスターに攻撃エフェクトを表示する
	public void attack(){

		//positionの調整
		float x=0;
		float y=0;

		for(int i=0; i<this.getChildCount();i++){

			// The effect is centred on the first monster: x = monster centre x −
			// attack width / 2. With no monster it stays at 0,0.
			if(this.getChildByIndex(i).getTag()==TAG_MONSTER){
				x= ((Sprite)this.getChildByIndex(i)).getWidth()/2 + this.getChildByIndex(i).getX()- attack.getWidth()/2;
				 y= ((Sprite)this.getChildByIndex(i)).getHeight()/2 + this.getChildByIndex(i).getY()- attack.getHeight()/2;
				 break;
			}
		}

		// The sound plays, and the effect is raised above every child by giving it the highest
		// z-index and re-sorting.
		hit.play();
		attack.setPosition(x,y);

		attack.setAlpha(1);
		attack.setZIndex(this.getChildCount());
		this.sortChildren();
		// The 9 frames at 40 ms play once, about 360 ms in all. The finish callback posts the hide
		// to the update thread.
		attack.animate(40, false, new AnimatedSprite.IAnimationListener() {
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
			public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {
				getBaseActivity().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						attack.setAlpha(0);
					}
				});
			}
		});

	}

	public boolean onSceneTouchEvent(Scene arg0, TouchEvent e) {
		// The branches are plain ifs, not else-ifs. No step method changes kaisuu itself; it rises
		// later in a fade listener or in onManagedUpdate, which also sets touch again.
		if(touch && e.getAction() == TouchEvent.ACTION_DOWN){
			if(kaisuu==0){
				touch=false;
				next1();
			}
			if(kaisuu==1){
				touch=false;
				next2();
			}
			if(kaisuu==2){
				touch=false;
				next4();
			}
			if(kaisuu==3){
				touch=false;
				next5();
			}
			if(kaisuu==4){
				// Only a tap inside the tapArea rectangle counts. A tap elsewhere leaves touch true and
				// this step waiting.
				float x = e.getX();
				float y = e.getY();
			if(e.getAction() == TouchEvent.ACTION_DOWN && x>=tapLeft && x<=tapRight && y>=tapTop && y<=tapBottom){
				touch=false;

				// Only the first monster bobs, up 5 px and back, over 0.3 s.
				for(int i=0;i<this.getChildCount();i++){
					if(this.getChildByIndex(i).getTag()==TAG_MONSTER){
						this.getChildByIndex(i).registerEntityModifier(
								new SequenceEntityModifier(
										new MoveByModifier(0.15f, 0, -5),
										new MoveByModifier(0.15f, 0, 5)));
						break;
					}
				}

		// The character lunges 20 px right and back, the sword is removed and the hit is applied.
		// next6 then shows the closing caption.
		chara.registerEntityModifier(
				new SequenceEntityModifier(
						new MoveByModifier(0.1f, 20, 0),
						new MoveByModifier(0.1f, -20, 0)));
		onpu.detachSelf();
		attack();
		makeHitText();
		enemyDamageCul();
		next6();
			}
			}
			if(kaisuu==5){
				touch=false;
				next7();
			}
			if(kaisuu==6){
				touch=false;
				next8();
			}
		}
		return true;
	}

	public void makeMonster(){
		// The monster is drawn at 1.2 times its image size and mirrored. Its HP is reset to 3000
		// before afterMakeMonster sizes the enemy bar to it.
		Sprite mon1= getBaseActivity().getResourceUtil().getSprite("mon1.png");
		mon1.setPosition(325,190);
			mon1.setSize(mon1.getWidth()*1.2f, mon1.getHeight()*1.2f);
			mon1.setFlippedHorizontal(true);
			mon1.setTag(TAG_MONSTER);
		this.attachChild(mon1);
		MonsterHP=3000;
		MonsterCurrentHP=3000;
		EnemyPower=100;
		afterMakeMonster();
	}


	public void afterMakeMonster(){

		for(int i=0; i<this.getChildCount();i++){
			if(this.getChildByIndex(i).getTag()==TAG_MONSTER){
				this.getChildByIndex(i).registerEntityModifier(new FadeInModifier(1));
			// key is the ratio of the monster's width to the current frame width. Example: with a
			// frame 60 wide and a monster 240 wide, key = 4, the bar width grows fourfold and its
			// inset zure2 = 0.275 × 4 = 1.1. The frame is then placed 20 px above the monster.
			float key=((Sprite)this.getChildByIndex(i)).getWidth()/BarFrame4X;
			zure2=zure*key;
			EnemyHPBarX=EnemyHPBarX*key;
			BarFrame4X=((Sprite)this.getChildByIndex(i)).getWidth();
			BarFrame4.setSize(BarFrame4X, BarFrame4Y);
			BarFrame4.setPosition(this.getChildByIndex(i).getX(),this.getChildByIndex(i).getY()-20);
			EnemyHPBar.setSize(EnemyHPBarX,EnemyHPBarY);
			EnemyHPBar.setPosition(this.getChildByIndex(i).getX()+zure2,this.getChildByIndex(i).getY()-20+zure2);
			break;
			}
		}

		EnemyHPBar.registerEntityModifier(new FadeInModifier(1.5f));
		BarFrame4.registerEntityModifier(new FadeInModifier(1.5f));
		BarFrame4.setAlpha(0.5f);

		KillCount++;
		isFighting=true;
	}


	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {


	}

	@Override
	public void prepareSoundAndMusic() {

	}

	public boolean dispatchKeyEvent(KeyEvent e) {
		// Any key event leaves the tutorial: the music is released, the activity returns to its
		// initial scene and this scene is torn down. Returning true marks the event as handled.
		if (m != null) {
			if (!m.isReleased()) {
				m.stop();
				m.release();
				m=null;
			}
		}

		getBaseActivity().backToInitial();
		// Before LoadAny has run (the first 0.5 s) there is no hit sound and no font yet.
		if (hit != null) {
			hit.release();
		}

		afterStaff();
		return true;
	}

	public void afterStaff(){
		// Listeners, modifiers and timers are removed here before destroy queues the teardown.
		free();
		destroy();
	}

	/**
	 * リスナーを切る。
	 */
	public void free() {
		// Clears only the scene's own modifiers and update handlers. Children keep theirs until
		// destroy detaches them.
		setOnSceneTouchListener(null);
		clearEntityModifiers();
		clearUpdateHandlers();
	}

	/**
	 * オブジェクトを破棄する。
	 * AndEngineThreadで。
	 */
	public void destroy(){
		try{
			this.getBaseActivity().runOnUpdateThread(new Runnable() {
				public void run(){
					// The null check covers the case where fontLoad never ran. The other two fonts
					// are created in the same call, so they exist whenever labelFont does.
					if (labelFont != null) {
						labelFont.unload();
						hitFont.unload();
						captionFont.unload();
					}
					detachChildren();
					dispose();
				}
			});
			// Called right after the Runnable is posted, so it may run before the teardown does.
			System.gc();
		}catch(Exception e){
			Log.e("error:",String.valueOf(e));
		}
	}

	@Override
	public void stopMusic() {

		// Pauses rather than stops, so restartMusic can resume the track from where it paused.
		if (m != null) {
			m.pause();
		}

		if (Bossm!= null) {
			Bossm.pause();
		}
	}

	@Override
	public void restartMusic() {
		if (m != null) {
			m.play();
		}

		if (Bossm!= null) {
			Bossm.pause();
		}
	}

}
