package com.game.aiyo.rhythmquest;

import android.graphics.Color;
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
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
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
import org.andengine.opengl.vbo.DrawType;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuadOut;

/**
 * The scene is its own touch listener, its own button click listener and its own LoadCallBack, so
 * the load step, taps and button presses all come back into this one object and share its fields.
 */
public class MainScene extends KeyListenScene implements IOnSceneTouchListener ,ButtonSprite.OnClickListener,LoadCallBack{
	/*タグ*/
	static final int TAG_ONPU=1;
	/**
	 * These values go to setTag. The scene finds notes, floating texts, the monster and the
	 * running magic effect by scanning its children for them, and onClick picks its branch by the
	 * BUTTON_ and MENU_ values. TAG_ONPUGOLD marks the gold note, which scores a critical instead
	 * of a normal hit.
	 */
	static final int TAG_MISS=2;
	static final int TAG_HIT=3;
	static final int TAG_LEVELUP=4;
	static final int TAG_MONSTER=5;
	static final int TAG_MAGIC=6;
	static final int BUTTON_CARE=7;
	static final int BUTTON_MAGIC=8;
	static final int BUTTON_EXIT=9;
	static final int MENU_RETRY=10;
	static final int MENU_BACK=11;
	static final int BUTTON_RESUME=12;
	static final int TAG_ONPUGOLD=13;
	/*タグ*/
	/*スプライト関係*/
	Rectangle pauseBG,tapArea;
	ButtonSprite btnResume;
	Text levelText,expText,magicText,hpText,levelUpText,pauseText;
	Sprite haikei,line,line2,maru,BarFrame,BarFrame2,BarFrame3,BarFrame4,MagicBar,expBar,PlayerHPBar,EnemyHPBar,soubi,soubi2;
	ButtonSprite ExitButton,CareButton,MagicButton;//ポーズ・回復・魔法ボタン
	AnimatedSprite care,tuki,fire,thunder,dark,light,chara,blueFire,senkou,ti,howa,lastMagic,attack;
	/*スプライト関係*/
	
	boolean pause=false;//ポーズ
	/**
	 * Each onManagedUpdate call subtracts this from every note's x, so it is pixels per update,
	 * not per second. makeMonster raises it to 6 for the last monster.
	 */
	float scrollSpeed=5;//音符が動く速さ
	/**
	 * Set true once MagicCount reaches 10 hits and cleared after a care or magic use; while it is
	 * false, onClick ignores the care and magic buttons.
	 */
	boolean MagicEnabled=false;//魔法が使えるか。
	/**
	 * Factor applied to both PlayerHP and PlayerPower on every level-up; for example, power 100
	 * becomes 102 after one level-up and 104.04 after two.
	 */
	float StUp=1.02f;
	/*曲（ループ）*/
	Music gameoverSound,m,Bossm,okSound;
	/*曲（ループ）*/
	TimerHandler updateHandler;//音符を生成するためのハンドラー
	/**
	 * Together with pause, isFighting gates note spawning, note scrolling and tap judging. It is
	 * false while loading, from a kill until the next monster is made, and after game over.
	 */
	boolean isFighting=false,CareEnabled=true;//戦闘中かどうか
	/*フォント関係*/
	Font missFont,labelFont,winFont,levelFont,hitFont,levelUpFont,itemFont,criticalFont,overFont,counterFont;
	/*フォント関係*/
	/*サウンド関係*/
	Sound enemyDownSound,firesound,thunderSound,healSound,taoreru;
	/**
	 * Sounds and Music objects are all created in LoadAny and freed by soundRelease; hit, declared
	 * at the end of the class, belongs with them.
	 */
	Sound continueSound,levelUpSound,darkSound,hikariSound,criticalSound,blueFireSound,lastMagicSound,hanabiSound,mahoujinSound;
	/*サウンド関係*/
	int level=1,handed,tapLeft,tapRight,tapTop,tapBottom,MagicCount,levelUpCount,KillCount,SelectedMagic=0;
	/**
	 * PlayerHP is the maximum and CurrentPlayerHP the present value; MonsterCurrentHP counts down
	 * from MonsterHP and EnemyPower is the HP a miss costs. BarFrame4X/Y and EnemyHPBarX/Y hold
	 * the full enemy frame and bar sizes, PlayerHPBARX the full player bar width, and AP/APX the
	 * spot where the last hit, critical or counter text was made.
	 */
	float PlayerHP,PlayerPower=100,CurrentPlayerHP,
			MonsterHP,MonsterCurrentHP,EnemyPower,MagicMax,MagicMax2,expMax,expMax2,BarFrame4X,BarFrame4Y,
			EnemyHPBarX,EnemyHPBarY,PlayerHPBARX,AP,APX,zure,zure2;
	/**
	 * Notes that scrolled off or were left over after a kill are gathered here and detached after
	 * the scan, so the child index loops never remove children while walking them.
	 */
	ArrayList<Sprite> notesToDetach;
	/**
	 * Same role as notesToDetach, for floating Miss, Hit, Critical and Counter texts that have
	 * risen far enough.
	 */
	ArrayList<Text> MojiList;
	ArrayList<SpriteBatch> spriteBatches;
	/**
	 * moveLT lets the level-up text rise; kenkou, soumatou and seireinokago are the live flags for
	 * items 8, 14 and 6. isLoading stays true until afterInit, which keeps dispatchKeyEvent inert
	 * during loading.
	 */
	boolean isLoading=true,moveLT,kenkou,soumatou,seireinokago;
	/**
	 * Ownership flags taken from the save data; getItem can set index 0 and writes the array back
	 * through sv.
	 */
	boolean[] soubiHave;
	LoadCallBack loadCallBack;
	/**
	 * selectedCharacter picks the chara sprite in loadCharacter; soubiNow is the equipped item
	 * number that setUpSprites maps to icons 1 to 15 and that the damage, heal and save code
	 * checks.
	 */
	int selectedCharacter,soubiNow;
	SaveData sv;
	/**
	 * z-index given to the pause and result panels; sortChildren then draws them above children
	 * still at the default z-index of 0.
	 */
	int zIndexResult=1;
	Sprite nowLoading;
	/**
	 * Loading starts from the constructor, so building a new MainScene, as reStart does, is enough
	 * to run the whole stage again.
	 */
	public MainScene(MultiSceneActivity baseActivity){
		super(baseActivity);
		init();
	}
	/**
	 * The save data is read first because LoadAny needs handed, selectedCharacter and soubiNow
	 * from it. LoadAny runs from a one-shot 0.5 s timer, so the loading work starts only after the
	 * scene has been updating with the blinking sprite attached.
	 */
	@Override
	public void init() {
		// LoadAny finishes by calling loadCallBack.onLoadFinished, which lands back in this scene.
		loadCallBack=this;
		loadSaveData();
		nowLoading=getBaseActivity().getResourceUtil().getSprite("loading.png");
		placeToCenter(nowLoading);
		attachChild(nowLoading);
		// The loading sprite blinks by fading in and out over 0.5 s each, looping until
		// onLoadFinished's timer detaches it.
		nowLoading.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f), new FadeOutModifier(0.5f))));
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback(){

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				LoadAny();
			}
			
		}));
		
	}
	/**
	 * After loading, a one-shot timer waits and then detaches the loading sprite and starts the
	 * battle: 5 s while TestC.count is 0 (the callback then increments it), 1 s otherwise.
	 */
	@Override
	public void onLoadFinished(){
		if(TestC.count==0){
			registerUpdateHandler(new TimerHandler(5.0f, new ITimerCallback(){

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					TestC.count++;
					nowLoading.detachSelf();
					startBattle();
				}
				
			}));
		}else{
			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback(){

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					nowLoading.detachSelf();
					startBattle();
				}
				
			}));
		}

	}
	/**
	 * All sounds and two Music tunes are created in one try block, so an IOException on one asset
	 * skips every assignment after it and only prints the trace. Fonts load first, then the stage
	 * tune, background, character, HUD sprites, magic effects and buttons.
	 */
	public void LoadAny(){
		fontLoad();
		try{
			firesound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "fire.ogg");
			hit = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "cut.ogg");
			levelUpSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "levelup2.ogg");
			enemyDownSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "enemydown.ogg");
			thunderSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "thundersound.ogg");
			healSound =SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "healsound.ogg");
			continueSound =SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "continue.ogg");
			taoreru =SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "taoreru.ogg");
			darkSound =SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "dark.ogg");
			hikariSound =SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "hikari.ogg");
			criticalSound =SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "curitical.ogg");
			blueFireSound=SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "blueFireSound.ogg");
			lastMagicSound=SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "lastmagicsound.ogg");
			hanabiSound=SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "hanabisound.ogg");
			mahoujinSound=SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "mahoujinsound.ogg");
			gameoverSound = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "gameover3.mp3");
			okSound =MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(),getBaseActivity(), "ok.mp3");
		}catch(final IOException e){
			e.printStackTrace();
		}
		// loadFloatingSprites must run before lastMagic is sized further down, because that size
		// reads haikei's height.
		loadFloatingMusic();
		loadFloatingSprites();
		// loadCharacter depends on selectedCharacter, which loadSaveData filled in during init.
		loadCharacter();
		maru=getBaseActivity().getResourceUtil().getSprite("en3.png");//輪
		line=getBaseActivity().getResourceUtil().getSprite("line.png");//上の線
		line2=getBaseActivity().getResourceUtil().getSprite("line.png");//下の線
		BarFrame=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");//枠
		MagicBar=getBaseActivity().getResourceUtil().getSprite("BlueBar.png");//魔法ゲージ
		BarFrame2=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");//枠
		expBar=getBaseActivity().getResourceUtil().getSprite("OrangeBar.png");
		BarFrame3=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");//枠
		PlayerHPBar=getBaseActivity().getResourceUtil().getSprite("GreenBar.png");
		BarFrame4=getBaseActivity().getResourceUtil().getSprite("BarFrame.png");//枠
		EnemyHPBar=getBaseActivity().getResourceUtil().getSprite("GreenBar.png");
		// The two numbers after each file name are the tile columns and rows of the animation
		// sheet; the culling calls that follow skip drawing an effect while it lies outside the
		// camera.
		fire=getBaseActivity().getResourceUtil().getAnimatedSprite("fire.png", 4,2);//炎（アニメスプライト）
		fire.setCullingEnabled(true);//カリング追加
		thunder=getBaseActivity().getResourceUtil().getAnimatedSprite("thunder.png", 2,10);//雷
		thunder.setCullingEnabled(true);//カリング追加
		care=getBaseActivity().getResourceUtil().getAnimatedSprite("heal.png", 5,3);//カクカク回復エフェクト
		care.setCullingEnabled(true);//カリング追加
		dark=getBaseActivity().getResourceUtil().getAnimatedSprite("yami.png", 5,3);//闇
		dark.setCullingEnabled(true);//カリング追加
		light=getBaseActivity().getResourceUtil().getAnimatedSprite("bon.png", 1,15);//光
		light.setCullingEnabled(true);//カリング追加
		blueFire=getBaseActivity().getResourceUtil().getAnimatedSprite("bluefire.png", 5,4);//青炎
		blueFire.setCullingEnabled(true);//カリング追加
		senkou=getBaseActivity().getResourceUtil().getAnimatedSprite("senkou.png",1,7);//旋光
		senkou.setCullingEnabled(true);//カリング追加
		ti=getBaseActivity().getResourceUtil().getAnimatedSprite("ef10.png", 5,8);//地の剣
		ti.setCullingEnabled(true);//カリング追加
		howa=getBaseActivity().getResourceUtil().getAnimatedSprite("howa.png", 14,1);//縮小化
		howa.setCullingEnabled(true);//カリング追加
		lastMagic=getBaseActivity().getResourceUtil().getAnimatedSprite("lastmagic.png", 2,5);//最後の魔法
		lastMagic.setCullingEnabled(true);//カリング追加
		attack=getBaseActivity().getResourceUtil().getAnimatedSprite("attack.png", 9,1);//attack
		// attack starts invisible at alpha 0; attack() shows it for one animation run and its
		// listener hides it again, and tuki is handled the same way by hyperHit.
		attack.setAlpha(0);
		attack.setCullingEnabled(true);//カリング追加
		// Effects are scaled from their tile size; lastMagic alone is stretched to the camera
		// width and to 80% of the background height so it covers the whole battle field.
		senkou.setSize(senkou.getWidth()*1.5f, senkou.getHeight()*1.5f);//旋光(サイズ)
		attack.setSize(attack.getWidth()*1.5f, attack.getHeight()*1.5f);//attack(サイズ)
		blueFire.setSize(blueFire.getWidth()*1.8f, blueFire.getHeight()*1.8f);//青炎(サイズ)
		ti.setSize(ti.getWidth()*1.6f, ti.getHeight()*1.6f);//地の剣(サイズ)
		howa.setSize(howa.getWidth()*2f, howa.getHeight()*2f);//縮小化(サイズ)
		lastMagic.setSize(getBaseActivity().getEngine().getCamera().getWidth(), haikei.getHeight()*0.8f);//最後の魔法(サイズ)
		tuki=getBaseActivity().getResourceUtil().getAnimatedSprite("ya.png", 5,4);//月
		tuki.setAlpha(0);
		tuki.setCullingEnabled(true);//カリング追加
		// Each button uses the same image for its normal and pressed states.
		CareButton=getBaseActivity().getResourceUtil().getButtonSprite("healButton.png", "healButton.png");//回復ボタン
		MagicButton=getBaseActivity().getResourceUtil().getButtonSprite("testm.png", "testm.png");//魔法ボタン
		ExitButton =getBaseActivity().getResourceUtil().getButtonSprite("pauseButton.png", "pauseButton.png");//ポーズボタン
		btnResume=getBaseActivity().getResourceUtil().getButtonSprite("resumebtn.png","resumebtn.png");
		// handed 0 is the right-hand layout. tapLeft..tapBottom are the tap zone and match tapArea's bounds: x
		// 200 to 454 (200+254), y 525 to 762 (525+237); left layout x 20 to 274.
		if(handed==0){//右
			tapArea=new Rectangle(200,525, 254, 237, getBaseActivity().getVertexBufferObjectManager());
			tapLeft=200;
			tapRight=454;
			tapTop=525;
			tapBottom=762;
		}else{//左
			tapArea=new Rectangle(20,525, 254, 237, getBaseActivity().getVertexBufferObjectManager());
			tapLeft=20;
			tapRight=274;
			tapTop=525;
			tapBottom=762;
		}
		// The tap zone is drawn as a faint green box at alpha 0.1, so it marks where taps count
		// without hiding what lies under it.
		tapArea.setColor(0.0f,0.8f, 0.4f);
		tapArea.setAlpha(0.1f);
		// onLoadFinished runs at once, in the same timer callback that started LoadAny.
		loadCallBack.onLoadFinished();
	}
	/**
	 * Only the background is loaded here; setUpSprites later shrinks it to 80% height and attaches
	 * it.
	 */
	public void loadFloatingSprites(){
		haikei=getBaseActivity().getResourceUtil().getSprite("bg1.png");//背景

	}
	/**
	 * Loads the stage tune into m. It loops from startBattle until musicChange swaps in the boss
	 * tune or game over or the back key releases it.
	 */
	public void loadFloatingMusic(){
		try{
			m = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "bgm.mp3");
		}catch(final IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * Runs once, from onLoadFinished's timer. The white sprite is attached first and so becomes
	 * child 0 of the battle scene. updateHandler must be built by makeHandler before it is
	 * registered, and afterInit sets isFighting only at its end, so timer ticks before that spawn
	 * nothing.
	 */
	public void startBattle(){//スプライトや背景色，音楽を用意
		m.play();
		m.setLooping(true);//繰り返し
		setBackground(new Background(0.55f,0.54f,0.44f));//背景
		attachChild(getBaseActivity().getResourceUtil().getSprite("white0004.png"));
		setOnSceneTouchListener(this);
		makeHandler();
		registerUpdateHandler(updateHandler);
		afterInit();
	}
	/**
	 * Shows the gold-note effect: tuki is reset to (60,150) and made visible, plays its frames
	 * once at 40 ms each, slides 400 px right over 0.8 s while playing the critical sound, and is
	 * hidden on the update thread when the animation ends.
	 */
	public void hyperHit(){//大会心
		tuki.setPosition(60,150);//高会心エフェクト表示
		tuki.setAlpha(1.0f);
		tuki.animate(40, false, new AnimatedSprite.IAnimationListener(){
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {	
				tuki.registerEntityModifier(new MoveByModifier(0.8f, 400f, 0f));
				criticalSound.play();
			}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount,int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex,int pNewFrameIndex) {}
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				getBaseActivity().runOnUpdateThread(new Runnable(){

					@Override
					public void run() {
						tuki.setAlpha(0);
					}
					
				});
			}
		});
	}
	/**
	 * Plays the cut sound and runs the slash animation once, centred on the first child tagged as
	 * the monster. With no monster the effect is drawn at (0,0).
	 */
	public void attack(){
			float x=0,y=0;
			for(int i=0;i<getChildCount();i++){//モンスター探す
				if(getChildByIndex(i).getTag()==TAG_MONSTER){
					// Centre of the monster minus half the effect size; e.g. a monster at x 325
					// with width 120 has its centre at 385, so an effect 150 wide is placed at x
					// 310.
					x=((Sprite)getChildByIndex(i)).getWidth()/2+getChildByIndex(i).getX()-attack.getWidth()/2;
					y=((Sprite)getChildByIndex(i)).getHeight()/2+getChildByIndex(i).getY()-attack.getHeight()/2;
					break;
				}
			}
			hit.play();
			attack.setPosition(x,y);//攻撃エフェクト表示
			attack.setAlpha(1.0f);
			// A z-index equal to the child count is at least as large as any other child's here,
			// so after sortChildren the slash draws over the monster.
			attack.setZIndex(getChildCount());
			sortChildren();
			attack.animate(40, false, new AnimatedSprite.IAnimationListener(){
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {	
				}
				@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount,int pInitialLoopCount) {}
				@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex,int pNewFrameIndex) {}
				@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					getBaseActivity().runOnUpdateThread(new Runnable(){

						@Override
						public void run() {
							attack.setAlpha(0);
						}
						
					});
				}
			});
	}
	/**
	 * Builds the repeating 0.1 s spawner. makeOnpu adds a note one time in five, so notes appear
	 * about twice a second on average, and none appear while paused or between monsters.
	 */
	public void makeHandler(){
		updateHandler=new TimerHandler(0.1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(!pause&&isFighting){
					makeOnpu();
				}
			}
		});
	}
	/**
	 * Runs on every engine update while fighting and not paused: it moves notes, handles notes
	 * that went off the left edge, raises floating texts, then detaches what has finished.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
		super.onManagedUpdate(pSecondsElapsed);
		if(!pause&&isFighting){
			int i;
			for(i=0;i<getChildCount();i++){//音符移動
				if(getChildByIndex(i).getTag()==TAG_ONPU||getChildByIndex(i).getTag()==TAG_ONPUGOLD){
					getChildByIndex(i).setX(getChildByIndex(i).getX()-scrollSpeed);
					// A note left of x -20 has passed the ring untapped and counts as a miss. With
					// item 7 equipped, (int)(Math.random()*5) is 1 one time in five, and that case
					// becomes a counter hit instead of damage to the player.
					if(getChildByIndex(i).getX()<-20){
						notesToDetach.add(((Sprite)getChildByIndex(i)));
						if(soubiNow==7){
							if((int)(Math.random()*5)==1){//受け流し
								enemyDamageCul();//敵にダメージ
								makeCounterText();
								attack();
								counterHit();
							}else{
								playerDamageCul();//HP減少
								makeMissText();//ミス表示
							}
						}else{
							playerDamageCul();//HP減少
							makeMissText();//ミス表示
						}
					}
				}
			}
			// Miss and hit texts rise 0.5 px per update; the level-up text moves only while moveLT
			// is set.
			for(i=0;i<getChildCount();i++){//文字移動
				if(getChildByIndex(i).getTag()==TAG_MISS||getChildByIndex(i).getTag()==TAG_HIT||(getChildByIndex(i).getTag()==TAG_LEVELUP&&moveLT)){
					getChildByIndex(i).setY(getChildByIndex(i).getY()-0.5f);
				}
			}
			// Detaching here, after the scan, keeps the index loop above from skipping the child
			// that would shift into a removed slot.
			for(final Sprite sp:notesToDetach){//画面外へ行った音符を消す
				sp.detachSelf();
			}
			// Miss texts start at y 170 and go once above 120; hit-type texts start at AP and go
			// once above AP-50. Either way that is a 50 px rise, 100 updates at 0.5 px each. The
			// level-up text is reused, so it is only hidden and stopped, not detached.
			for(i=0;i<getChildCount();i++){//文字
				if(getChildByIndex(i).getY()<AP-50&&getChildByIndex(i).getTag()==TAG_HIT){
					MojiList.add((Text)getChildByIndex(i));
				}
				if(getChildByIndex(i).getY()<120&&getChildByIndex(i).getTag()==TAG_MISS){
					MojiList.add((Text)getChildByIndex(i));
				}
				if(getChildByIndex(i).getY()<120&&getChildByIndex(i).getTag()==TAG_LEVELUP){
					moveLT=false;
					getChildByIndex(i).setAlpha(0);
				}
			}
			for(final Text tp:MojiList){//上まで移動した文字を消す
				tp.detachSelf();
			}
		}
	}
	/**
	 * Applies the equipped item's stat bonus once, from afterInit at battle start. The save paths
	 * divide these bonuses back out so the stored stats stay base values. Case 15 has no break but
	 * falls into default, which only breaks.
	 */
	public void itemEff(){
		switch(soubiNow){//装備品効果
		case 1://鍛えし腕輪
			PlayerHP=PlayerHP*1.2f;
			CurrentPlayerHP=PlayerHP;
			break;
		case 6://精霊の加護
			seireinokago=true;
			break;
		case 8://健康体
			kenkou=true;
			break;
		case 10:
			PlayerPower=PlayerPower*1.2f;
			break;
		case 11://戦意高揚
			PlayerPower=PlayerPower*2f;
			break;
		case 15:
			PlayerPower=PlayerPower*2f;
			PlayerHP=PlayerHP*2f;
			CurrentPlayerHP=PlayerHP;
		default:
			break;
		}
	}
	/**
	 * Copies HP, level, owned items, power, equipped item, character and layout from the stored
	 * save into fields; sv is kept so win and game over can write back into the same object.
	 */
	public void loadSaveData(){
		sv=Hozon.getInstance(getBaseActivity()).getSaveData();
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
	 * Character numbers 0 to 4 map to their sheets in the order written below, which is not the
	 * file number order; any other value leaves chara unset.
	 */
	public void loadCharacter(){
		switch(selectedCharacter){
		case 0:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara1move.png", 3,1);//キャラ
			break;
		case 1:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara2move.png", 3,1);//キャラ
			break;
		case 2:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara5move.png", 3,1);//キャラ
			break;
		case 3:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara4move.png", 3,1);//キャラ
			break;
		case 4:
			chara=getBaseActivity().getResourceUtil().getAnimatedSprite("chara3move.png", 3,1);//キャラ
			break;
		}
	}
	/**
	 * Prepares the battle state after loading, in an order the later steps rely on: item bonuses
	 * first, then the magic choice for the saved level, then the lists and sprites, and only then
	 * the flags that let updates, taps and keys act.
	 */
	public void afterInit(){
		itemEff();
		// afterMakeMonster reads zure, and makeMonster runs inside setUpSprites, so zure must be
		// set before setUpSprites.
		zure=0.275f;
		choiceMagic();
		// onManagedUpdate and enemyDown's timer add to these lists, so they must exist before
		// isFighting turns true.
		notesToDetach=new ArrayList<Sprite>();//これがないとエラー
		MojiList=new ArrayList<Text>();
		spriteBatches=new ArrayList<SpriteBatch>();
		setUpSprites();
		isFighting=true;
		// Clearing isLoading also lets dispatchKeyEvent act on the back path.
		isLoading=false;
	}
	/**
	 * Builds the HUD, the field, the buttons and the first monster. The three gauges start nearly
	 * empty at 0.01 width and grow by fixed steps as hits land.
	 */
	public void setUpSprites(){
		// levelText reserves 50 characters because setText rewrites it with the growing level
		// number; the three labels never change.
		levelText=new Text(20, 20, levelFont, "LEVEL:"+level, 50,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager());
		expText=new Text(20, 40, labelFont, "EXP  :", 6,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager());
		magicText=new Text(20, 60, labelFont, "MAGIC:", 6,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager());
		hpText=new Text(20, 80, labelFont, "HP   :", 6,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager());
		haikei.setSize(haikei.getWidth(),haikei.getHeight()*0.8f);
		haikei.setPosition(0,0);//背景
		attachChild(haikei);
		chara.setPosition(60,195);
		chara.setSize(chara.getWidth()*1.8f, chara.getHeight()*1.8f);
		attachChild(chara);
		chara.animate(100);
		maru.setSize(50*2f, 50*2f);
		maru.setPosition(15,390);
		attachChild(maru);
		line.setSize(460,30);
		line.setPosition(0,350);
		attachChild(line);
		line2.setSize(460,30);
		line2.setPosition(0,490);
		attachChild(line2);
		attachChild(levelText);//レベル
		attachChild(expText);//経験値
		attachChild(magicText);//魔法
		attachChild(hpText);//HP
		attachChild(tapArea);
		Sprite tap=getBaseActivity().getResourceUtil().getSprite("ko.png");
		tap.setAlpha(0.5f);
		// Centres the hint image inside tapArea, in tapArea's own coordinates, since it is
		// attached to tapArea rather than to the scene.
		tap.setPosition(tapArea.getWidth()/2-tap.getWidth()/2,tapArea.getHeight()/2-tap.getHeight()/2);
		tapArea.attachChild(tap);
		BarFrame.setPosition(80,58);//枠
		attachChild(BarFrame);
		BarFrame.setAlpha(0.5f);
		MagicBar.setPosition(81.5f,59.5f);
		// The full width is read before the bar is shrunk to 0.01; in the other order MagicMax
		// would record 0.01. MagicMax2 is one tenth of it, so ten hits fill the bar.
		MagicMax=MagicBar.getWidth();
		MagicMax2=MagicMax/10;//あと何回押したらおなか一杯か
		attachChild(MagicBar);
		MagicBar.setSize(0.01f,MagicBar.getHeight());
		BarFrame2.setPosition(80,38);//枠
		attachChild(BarFrame2);
		BarFrame2.setAlpha(0.5f);
		expBar.setPosition(81.5f,39.5f);
		expMax=expBar.getWidth();
		// The step matches the hit count that triggers a level-up in the touch handler: 15 hits
		// with item 13, 20 otherwise. For example, a bar 200 px wide grows 10 px per hit, or about
		// 13.3 px with item 13.
		if(soubiNow==13){
			expMax2=expMax/15;//あと何回押したらおなか一杯か
		}else{
			expMax2=expMax/20;//あと何回押したらおなか一杯か
		}
		attachChild(expBar);
		expBar.setSize(0.01f,expBar.getHeight());
		BarFrame3.setPosition(80,78);//枠
		attachChild(BarFrame3);
		BarFrame3.setAlpha(0.5f);
		PlayerHPBar.setPosition(81.5f,79.5f);
		// PlayerHPBARX keeps the full player bar width; heals and level-ups size the bar as a
		// fraction of it.
		PlayerHPBARX=PlayerHPBar.getWidth();
		attachChild(PlayerHPBar);
		// The enemy frame and bar start at a quarter of their image size; afterMakeMonster then
		// rescales both to the monster's width.
		BarFrame4X=BarFrame4.getWidth()*0.25f;
		BarFrame4Y=BarFrame4.getHeight()*0.25f;
		BarFrame4.setSize(BarFrame4X,BarFrame4Y);
		BarFrame4.setPosition(355,220);
		attachChild(BarFrame4);
		EnemyHPBarX=EnemyHPBar.getWidth()*0.25f;
		EnemyHPBarY=EnemyHPBar.getHeight()*0.25f;
		EnemyHPBar.setSize(EnemyHPBarX,EnemyHPBarY);
		EnemyHPBar.setPosition(355.375f,220.375f);
		attachChild(EnemyHPBar);
		makeButton();//ボタン
		attachChild(tuki);//高会心タイミングエフェクト
		attachChild(attack);//attack
		makeMonster();//モンスター生成
		care.setPosition(1, 120);
		care.setAlpha(0);
		attachChild(care);
		// Picks the icon of the equipped item. Values outside 1 to 15 leave soubi null, and the
		// null check below then skips it. Item 14 starts dimmed because its power boost is off
		// until HP falls to 30%.
		switch(soubiNow){
		case 1:
			soubi=getBaseActivity().getResourceUtil().getSprite("udewa1.png");
			break;
		case 2:
			soubi=getBaseActivity().getResourceUtil().getSprite("kuroobi.png");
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
			soubi.setAlpha(0.3f);
			break;
		case 15:
			soubi=getBaseActivity().getResourceUtil().getSprite("kikan.png");
			break;
		}
		if(soubi!=null){
			soubi.setSize(soubi.getWidth()*1.5f, soubi.getHeight()*1.5f);
			soubi.setPosition(400,50);
			attachChild(soubi);
		}
		// The level-up text is made once, hidden, and reused by makeLevelUpText for every
		// level-up.
		levelUpText=new Text(37, 170, levelUpFont, "LevelUP!!", 10,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager(),DrawType.STREAM);
		levelUpText.setTag(TAG_LEVELUP);
		levelUpText.setAlpha(0);
		levelUpText.setCullingEnabled(true);
		moveLT=false;
		attachChild(levelUpText);
	}
	/**
	 * Places the care, magic and pause buttons in a column at x 20 for the right-hand layout
	 * (handed 0), where the tap zone is on the right, or flush to x 460 for the left-hand layout.
	 * Care and magic start at alpha 0.2 until the magic gauge fills.
	 */
	public void makeButton(){//ボタン
		if(handed==0){
			CareButton.setPosition(20, 525);
		}else{
			CareButton.setPosition(460-CareButton.getWidth(), 525);
		}
		CareButton.setTag(BUTTON_CARE);
		CareButton.setOnClickListener(this);
		attachChild(CareButton);
		CareButton.setAlpha(0.2f);
		registerTouchArea(CareButton);
		if(handed==0){
			MagicButton.setPosition(20, 590);
		}else{
			MagicButton.setPosition(460-MagicButton.getWidth(), 590);
		}
		MagicButton.setTag(BUTTON_MAGIC);
		MagicButton.setOnClickListener(this);
		attachChild(MagicButton);
		MagicButton.setAlpha(0.2f);
		registerTouchArea(MagicButton);
		if(handed==0){
			ExitButton.setPosition(20, 670);
		}else{
			ExitButton.setPosition(460-ExitButton.getWidth(),670);
		}
		ExitButton.setTag(BUTTON_EXIT);
		ExitButton.setOnClickListener(this);
		attachChild(ExitButton);
		registerTouchArea(ExitButton);
	}
	/**
	 * Every font gets its own texture atlas and the same font file in a size and colour for its
	 * use. prepareLetters renders the glyphs of fixed strings ahead of time, all ten fonts are
	 * loaded at the end, and destroy unloads the same ten.
	 */
	public void fontLoad(){
		ITexture customFontTextureMiss = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		missFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTextureMiss, getBaseActivity().getAssets(), "font/keifont.ttf",25f, true, Color.WHITE, 2f, Color.BLACK);
		//　第1引数はFontManagerを
		//　第2引数はこのフォントのTexturを
		//　第3引数は親クラスのAssets。
		//　第4引数はフォントファイルのカレントAssetsパスからの相対パス。
		//　第5引数は文字のサイズ。単位はピクセル。
		//　第6引数はアンチエイリアスのON/OFF。 true or falseで指定。
		//　第7引数は文字の色。
		missFont.prepareLetters("Mis".toCharArray());
		ITexture customFontTextureLabel = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		labelFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(), customFontTextureLabel, getBaseActivity().getAssets(), "font/keifont.ttf",16f, true, Color.BLACK);

		ITexture customFontTextureLevel = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		levelFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(), customFontTextureLevel, getBaseActivity().getAssets(), "font/keifont.ttf",16f, true, Color.BLACK);
		levelFont.prepareLetters("LEV:0123456789".toCharArray());
		ITexture customFontTextureHit = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 64, 64, TextureOptions.BILINEAR);
		hitFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTextureHit, getBaseActivity().getAssets(), "font/keifont.ttf",25f, true, Color.argb(255, 0, 191, 255), 2f, Color.BLACK);//Hit
		hitFont.prepareLetters("Hit".toCharArray());
		ITexture customFontTextureLevelUp = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		levelUpFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTextureLevelUp, getBaseActivity().getAssets(), "font/keifont.ttf",25f, true, Color.YELLOW, 2f, Color.BLACK);
		ITexture customFontTextureItem = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		itemFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(), customFontTextureItem, getBaseActivity().getAssets(), "font/keifont.ttf",30f, true, Color.BLACK);//アイテムゲット
		ITexture customFontTextureCritical = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		criticalFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTextureCritical, getBaseActivity().getAssets(), "font/keifont.ttf",25f, true, Color.argb(255, 255, 48, 48), 2f, Color.BLACK);
		criticalFont.prepareLetters("Critcal!".toCharArray());
		ITexture customFontTextureWin = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		winFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTextureWin, getBaseActivity().getAssets(), "font/keifont.ttf",50f, true, Color.YELLOW, 2f, Color.BLACK);
		ITexture customFontTextureOver = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		overFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTextureOver, getBaseActivity().getAssets(), "font/keifont.ttf",50f, true, Color.WHITE, 2f, Color.BLACK);
		ITexture customFontTexturecounter = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 128, 128, TextureOptions.BILINEAR);
		counterFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(), customFontTexturecounter, getBaseActivity().getAssets(), "font/keifont.ttf",25f, true, Color.GREEN, 2f, Color.BLACK);
		counterFont.prepareLetters("Counter!".toCharArray());
		missFont.load();
		labelFont.load();
		hitFont.load();
		levelUpFont.load();
		itemFont.load();
		criticalFont.load();
		winFont.load();
		overFont.load();
		counterFont.load();
		levelFont.load();
	}
	
	/**
	 * Casts the magic chosen by choiceMagic: plays its sound, applies damage as PlayerPower times
	 * the power factor, attaches the effect tagged TAG_MAGIC, then plays that effect once.
	 * AnimationSpeed is milliseconds per frame. Values outside 0 to 8 do nothing.
	 */
	public void doMagic(){//MagicButtonに連動
		float PowerOfMagic;
		int AnimationSpeed=100;
		switch(SelectedMagic){
		case 0:
			firesound.play();
			PowerOfMagic=4f;//威力
			magicDamageCul(PowerOfMagic);
			fire.setPosition(260, 140);//魔法による
			fire.setTag(TAG_MAGIC);
			attachChild(fire);
			break;
		case 1:
			AnimationSpeed=60;
			thunderSound.play();
			PowerOfMagic=5f;//威力
			magicDamageCul(PowerOfMagic);
			thunder.setPosition(235, 80);//魔法による
			thunder.setTag(TAG_MAGIC);
			attachChild(thunder);
			break;
		case 2:
			AnimationSpeed=60;
			darkSound.play();
			PowerOfMagic=6.5f;//威力
			magicDamageCul(PowerOfMagic);
			dark.setPosition(290, 120);//魔法による
			dark.setTag(TAG_MAGIC);
			attachChild(dark);
			break;
		case 3:
			AnimationSpeed=60;
			hikariSound.play();
			PowerOfMagic=8f;//威力
			magicDamageCul(PowerOfMagic);
			light.setPosition(230, 120);//魔法による
			light.setTag(TAG_MAGIC);
			attachChild(light);
			break;
		case 4:
			AnimationSpeed=70;
			blueFireSound.play();
			PowerOfMagic=10f;//威力
			magicDamageCul(PowerOfMagic);
			blueFire.setPosition(200, 30);//魔法による
			blueFire.setTag(TAG_MAGIC);
			attachChild(blueFire);
			break;
		case 5:
			AnimationSpeed=120;
			thunderSound.play();
			PowerOfMagic=12f;//威力
			magicDamageCul(PowerOfMagic);
			senkou.setPosition(150, 150);//魔法による
			senkou.setTag(TAG_MAGIC);
			attachChild(senkou);
			break;
		case 6:
			AnimationSpeed=50;
			hanabiSound.play();
			PowerOfMagic=14.5f;//威力
			magicDamageCul(PowerOfMagic);
			ti.setPosition(200, 80);//魔法による
			ti.setTag(TAG_MAGIC);
			attachChild(ti);
			break;
		case 7:
			AnimationSpeed=80;
			mahoujinSound.play();
			PowerOfMagic=17f;//威力
			magicDamageCul(PowerOfMagic);
			howa.setPosition(280, 100);//魔法による
			howa.setTag(TAG_MAGIC);
			attachChild(howa);
			break;
		case 8:
			AnimationSpeed=70;
			lastMagicSound.play();
			PowerOfMagic=20f;//威力
			magicDamageCul(PowerOfMagic);
			lastMagic.setPosition(0, 0);//魔法による
			lastMagic.setTag(TAG_MAGIC);
			attachChild(lastMagic);
			break;
		}
		// Finds the first child tagged as magic, normally the effect just attached since finished
		// ones detach themselves, plays it once, and detaches it on the update thread when it
		// ends.
		for(int i=0;i<getChildCount();i++){
			if(getChildByIndex(i).getTag()==TAG_MAGIC){
				final AnimatedSprite effect=(AnimatedSprite)getChildByIndex(i);
				effect.animate(AnimationSpeed, false,new AnimatedSprite.IAnimationListener(){
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {}
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount,int pInitialLoopCount) {}
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex,int pNewFrameIndex) {}
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						getBaseActivity().runOnUpdateThread(new Runnable(){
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
	 * Revive for item 6: HP is set to half of the maximum, so a comes out as 0.5 and b is half the
	 * full bar width; the clamp branch is reached only if the bar width is zero or less.
	 */
	public void doSeirei(){//精霊の加護でHPを半分まで回復
		healSound.play();
		care.setAlpha(1f);
		CurrentPlayerHP=PlayerHP/2;
		float a=CurrentPlayerHP/PlayerHP;
		float b=PlayerHPBARX*a;
		if(b<PlayerHPBARX){
			PlayerHPBar.setSize(b,PlayerHPBar.getHeight());
		}else{
			PlayerHPBar.setSize(PlayerHPBARX,PlayerHPBar.getHeight());//HPゲージ更新
			CurrentPlayerHP=PlayerHP;
		}
		care.animate(100, false,new AnimatedSprite.IAnimationListener(){
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount,int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex,int pNewFrameIndex) {}
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				getBaseActivity().runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						care.setAlpha(0);
					}
				});
			}
		});
	}
	/**
	 * Heals 10% of maximum HP, or 17% with item 4, then resizes the bar from the new fraction,
	 * capping both bar and HP at full. The heal animation plays once and is hidden when it ends.
	 */
	public void doCare(){//HP回復
		healSound.play();
		care.setAlpha(1f);
		if(soubiNow==4){
			CurrentPlayerHP=CurrentPlayerHP+(PlayerHP*0.17f);
		}else{
			CurrentPlayerHP=CurrentPlayerHP+(PlayerHP*0.1f);
		}
		
		// Example: maximum 1000 and current 950 give 1050 after a 10% heal, so a is 1.05, b is
		// over the full width, and the bar and HP are capped at full.
		float a=CurrentPlayerHP/PlayerHP;//今のHP/全HP
		float b=PlayerHPBARX*a;
		if(b<PlayerHPBARX){
			PlayerHPBar.setSize(b,PlayerHPBar.getHeight());
		}else{
			PlayerHPBar.setSize(PlayerHPBARX,PlayerHPBar.getHeight());//HPゲージ更新
			CurrentPlayerHP=PlayerHP;
		}
		care.animate(100, false,new AnimatedSprite.IAnimationListener(){
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite,int pInitialLoopCount) {}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount,int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,int pOldFrameIndex,int pNewFrameIndex) {}
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				getBaseActivity().runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						care.setAlpha(0);
					}
					
				});
			}
		});
		// Item 8 regains its doubled magic and bright icon only when this heal brings HP exactly
		// back to maximum.
		if(soubiNow==8&&PlayerHP==CurrentPlayerHP){
			soubi.setAlpha(1f);
			kenkou=true;
		}
		// Item 14 turns its tenfold damage off and dims again once HP is back to 30% of maximum or
		// more.
		if(soubiNow==14){
			if(CurrentPlayerHP>=PlayerHP*0.3f){
				soumatou=false;
				soubi.setAlpha(0.3f);
			}
		}
	}
	/**
	 * Miss texts always appear at (63,170), over the player, and onManagedUpdate floats and
	 * removes them.
	 */
	public void makeMissText(){//ミス表示
		Text missText=new Text(63, 170, missFont, "Miss", 4,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager(),DrawType.STREAM);
		missText.setTag(TAG_MISS);
		missText.setCullingEnabled(true);
		attachChild(missText);
	}
	/**
	 * Records the text spot in AP and APX, five pixels below the monster's top and a third of its
	 * width from its left edge. onManagedUpdate also reads AP as the removal height, and without a
	 * monster the previous values are used.
	 */
	public void makeHitText() {//ヒット
		for(int i=0;i<getChildCount();i++){//敵探す
			if(getChildByIndex(i).getTag()==TAG_MONSTER){//画像の場合
				AP=getChildByIndex(i).getY()+5;
				float x=getChildByIndex(i).getX();
				APX=((Sprite)getChildByIndex(i)).getWidth()/3+x;
				break;
			}
		}
		Text hitText=new Text(APX, AP, hitFont, "Hit", 3,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager(),DrawType.STREAM);
		hitText.setCullingEnabled(true);
		hitText.setTag(TAG_HIT);
		attachChild(hitText);
	}
	/**
	 * Same as makeHitText but starts at the monster's left edge and uses the red critical font;
	 * the TAG_HIT tag makes it float and vanish like a hit text.
	 */
	public void makeCriticalText() {//クリティカル
		for(int i=0;i<getChildCount();i++){//敵探す
			if(getChildByIndex(i).getTag()==TAG_MONSTER){
				AP=getChildByIndex(i).getY()+5;
				APX=getChildByIndex(i).getX();
				break;
			}
		}
		Text criticalText=new Text(APX, AP, criticalFont, "Critical!!", 10,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager(),DrawType.STREAM);
		criticalText.setCullingEnabled(true);
		criticalText.setTag(TAG_HIT);
		attachChild(criticalText);
	}
	/**
	 * Counter text for item 7, placed and tagged like the critical text but in the green font.
	 */
	public void makeCounterText(){
		for(int i=0;i<getChildCount();i++){//敵探す
			if(getChildByIndex(i).getTag()==TAG_MONSTER){
				AP=getChildByIndex(i).getY()+5;
				APX=getChildByIndex(i).getX();
				break;
			}
		}
		Text counterText=new Text(APX, AP, counterFont, "Counter!!", 9,new TextOptions(HorizontalAlign.LEFT), this.getBaseActivity().getVertexBufferObjectManager(),DrawType.STREAM);
		counterText.setCullingEnabled(true);
		counterText.setTag(TAG_HIT);
		attachChild(counterText);
	}
	/**
	 * Moves the shared level-up text back to its start, shows it, and sets moveLT so it rises
	 * until onManagedUpdate hides it above y 120.
	 */
	public void makeLevelUpText(){
		levelUpText.setPosition(37, 170);
		levelUpText.setAlpha(1);
		moveLT=true;
	}
	/**
	 * Takes EnemyPower from the player. The ratio is worked out before subtracting, and the bar is
	 * multiplied by it, so its width stays in proportion to HP; e.g. 1000 HP hit for 100 gives
	 * 0.9. At zero or below the bar shrinks to 0.01.
	 */
	public void playerDamageCul(){//HP減少・枠が消滅するように
		float hpRatio=(CurrentPlayerHP-EnemyPower)/CurrentPlayerHP;
		CurrentPlayerHP=CurrentPlayerHP-EnemyPower;
		if(CurrentPlayerHP>0){
			PlayerHPBar.setSize(PlayerHPBar.getWidth()*hpRatio,PlayerHPBar.getHeight());
		}else{
			PlayerHPBar.setSize(0.01f,PlayerHPBar.getHeight());
		}
		// An unused item 6 revive is spent here in place of game over.
		if(CurrentPlayerHP<=0){
			if(seireinokago){
				seireinokago=false;
				soubi.setAlpha(0.3f);
				doSeirei();
			}else{
				isFighting=false;
				showGameOver();//ゲームオーバー
			}
		}
		// Item 8 loses its bonus and dims on any damage taken, including the hit that triggers a
		// revive.
		if(soubiNow==8){
			soubi.setAlpha(0.3f);
			kenkou=false;
		}
		// Item 14 turns on once HP is at or below 30% of maximum, and stays on until doCare lifts
		// HP back to 30%.
		if(soubiNow==14){
			if(CurrentPlayerHP<=PlayerHP*0.3f){
				soumatou=true;
				soubi.setAlpha(1f);
			}
		}
	}
	/**
	 * Normal hit damage is PlayerPower, or ten times that while item 14 is active. The enemy bar
	 * shrinks by the ratio of new to old HP, and at zero the fight stops and enemyDown runs.
	 */
	public void enemyDamageCul(){//敵減少
		float hpRatio;
		if(soumatou){
			hpRatio=(MonsterCurrentHP-(PlayerPower*10))/MonsterCurrentHP;
			MonsterCurrentHP=MonsterCurrentHP-(PlayerPower*10);//ダメージ計算
		}else{
			hpRatio=(MonsterCurrentHP-PlayerPower)/MonsterCurrentHP;
			MonsterCurrentHP=MonsterCurrentHP-PlayerPower;//ダメージ計算
		}
		if(MonsterCurrentHP<=0){
			EnemyHPBar.setSize(0.01f,EnemyHPBar.getHeight());
		}else{
			EnemyHPBar.setSize(EnemyHPBar.getWidth()*hpRatio,EnemyHPBar.getHeight());
		}
		if(MonsterCurrentHP<=0){//敵の死を確認
			isFighting=false;
			enemyDown();
		}
	}
	/**
	 * A critical deals double damage, or fifteen times in the soumatou mode. The soubiNow 3 branch
	 * is checked first and wins over soumatou; it deals triple, and the bar shrinks by the same.
	 */
	public void enemyCriticalDamageCul(){//敵減少
		float hpRatio;
		if(soubiNow==3){
			hpRatio=(MonsterCurrentHP-(PlayerPower*3))/MonsterCurrentHP;
			MonsterCurrentHP=MonsterCurrentHP-(PlayerPower*3);//ダメージ計算
		}else{
			if(soumatou){
				hpRatio=(MonsterCurrentHP-(PlayerPower*15))/MonsterCurrentHP;
				MonsterCurrentHP=MonsterCurrentHP-(PlayerPower*15);//ダメージ計算
			}else{
				hpRatio=(MonsterCurrentHP-(PlayerPower*2))/MonsterCurrentHP;
				MonsterCurrentHP=MonsterCurrentHP-(PlayerPower*2);//ダメージ計算
			}
		}
		// At zero or below, the enemy bar shrinks to 0.01 and enemyDown takes over, as with normal
		// hits.
		if(MonsterCurrentHP<=0){
			EnemyHPBar.setSize(0.01f,EnemyHPBar.getHeight());
		}else{
			EnemyHPBar.setSize(EnemyHPBar.getWidth()*hpRatio,EnemyHPBar.getHeight());
		}
		if(MonsterCurrentHP<=0){//敵の死を確認
			isFighting=false;
			enemyDown();
		}
	}
	/**
	 * Damage is PlayerPower times the factor, which is raised 1.35 times with item 5 and doubled
	 * while kenkou holds. For example, fire's 4 at power 100 deals 400, or 1080 with both raises.
	 * The bar scaling and death check match enemyDamageCul.
	 */
	public void magicDamageCul(float bairitu){//魔法倍率
		if(soubiNow==5){
			bairitu=bairitu*1.35f;
		}
		if(kenkou){
			bairitu=bairitu*2f;
		}
		float MagicDamage=(MonsterCurrentHP-(PlayerPower*bairitu))/MonsterCurrentHP;//魔法ダメージ
		MonsterCurrentHP=MonsterCurrentHP-(PlayerPower*bairitu);//ダメージ計算
		if(MonsterCurrentHP<=0){
			EnemyHPBar.setSize(0.01f,EnemyHPBar.getHeight());
		}else{
			EnemyHPBar.setSize(EnemyHPBar.getWidth()*MagicDamage,EnemyHPBar.getHeight());
		}
		if(MonsterCurrentHP<=0){//敵の死を確認
			isFighting=false;
			enemyDown();
		}
	}
	/**
	 * Called every 0.1 s; r is 1 one time in five, and only then is a note made. Every note starts
	 * at (550,365) at half scale with culling on.
	 */
	public void makeOnpu(){
		int r=(int)(Math.random()*5);
		if(r==1){
			int r2=(int)(Math.random()*10);
			Sprite onpu;
			// r2 takes values 0 to 9, so a note is gold one time in ten, or two in ten with item
			// 2.
			if(soubiNow==2){
				if(r2==5||r2==8){
					onpu=getBaseActivity().getResourceUtil().getSprite("sworddd2.png");
					onpu.setPosition(550,365);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setTag(TAG_ONPUGOLD);
					onpu.setCullingEnabled(true);//カリング有効
					attachChild(onpu);
				}else{
					onpu=getBaseActivity().getResourceUtil().getSprite("sworddd.png");
					onpu.setPosition(550,365);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setTag(TAG_ONPU);
					onpu.setCullingEnabled(true);
					attachChild(onpu);
				}
			}else{
				if(r2==5){
					onpu=getBaseActivity().getResourceUtil().getSprite("sworddd2.png");
					onpu.setPosition(550,365);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setCullingEnabled(true);
					onpu.setTag(TAG_ONPUGOLD);
					attachChild(onpu);
				}else{
					onpu=getBaseActivity().getResourceUtil().getSprite("sworddd.png");
					onpu.setPosition(550,365);
					onpu.setScale(onpu.getScaleX()*0.5f);
					onpu.setCullingEnabled(true);
					onpu.setTag(TAG_ONPU);
					attachChild(onpu);
				}
			}
		}
	}
	/**
	 * Judges touches only while fighting and not paused, and only on ACTION_DOWN inside the tap
	 * zone. All touches are consumed, whether judged or not.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(!pause&&isFighting){
			final float x=pSceneTouchEvent.getX();
			final float y=pSceneTouchEvent.getY();
			if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN){//タッチイベント
				if(x>=tapLeft&&x<=tapRight&&y>=tapTop&&y<=tapBottom){
					// Notes are attached in spawn order, so the first one found is the oldest
					// still on screen. Every branch below returns, so only that note is judged per
					// tap.
					for(int j=0;j<getChildCount();j++){
						if(getChildByIndex(j).getTag()==TAG_ONPU){
							// The note's x plus 64 must fall strictly inside the ring, which sits
							// at x 15 and is 100 wide; so the note's x must be between -49 and 51.
							if(getChildByIndex(j).getX()+64>maru.getX()&&getChildByIndex(j).getX()+64<maru.getX()+maru.getWidth()){
								getChildByIndex(j).detachSelf();
								for(int i=0;i<getChildCount();i++){//モンスター探す
									if(getChildByIndex(i).getTag()==TAG_MONSTER){
										getChildByIndex(i).registerEntityModifier(
												new SequenceEntityModifier(
														new MoveByModifier(0.1f,0,-5),
														new MoveByModifier(0.1f,0,5)));
										break;
									}
								}
								chara.registerEntityModifier(
										new SequenceEntityModifier(
												new MoveByModifier(0.1f,20,0),
												new MoveByModifier(0.1f,-20,0)));
								// Each hit adds one tenth of the magic bar; at the tenth, the
								// buttons brighten and MagicEnabled is set. With item 11 the care
								// button stays dim, since onClick refuses care for that item.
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
								// Exp fills in 15 hits with item 13, else 20, matching expMax2. At
								// the last one the level goes up, the bar empties and stats grow
								// by StUp.
								if(soubiNow==13){
									if(levelUpCount<15){
										expBar.setSize(expBar.getWidth()+expMax2,expBar.getHeight());
										levelUpCount++;
										if(levelUpCount>=15){
											level++;
											makeLevelUpText();
											levelUpSound.play();
											levelText.setText("LEVEL:"+level);
											expBar.setSize(0.01f,expBar.getHeight());//expゲージ更新
											levelUpCount=0;
											// The current share of HP is kept through the growth:
											// at 500 of 1000, a is 0.5, the maximum becomes 1020
											// and current HP 510.
											float a=CurrentPlayerHP/PlayerHP;
											PlayerHP=PlayerHP*StUp;
											PlayerPower=PlayerPower*StUp;
											PlayerHPBar.setSize(PlayerHPBARX*a,PlayerHPBar.getHeight());
											CurrentPlayerHP=PlayerHP*a;
											// A new level may cross a magic threshold, so the
											// magic choice is made again.
											choiceMagic();
										}
									}
								}else{
									if(levelUpCount<20){
										expBar.setSize(expBar.getWidth()+expMax2,expBar.getHeight());
										levelUpCount++;
										if(levelUpCount>=20){
											level++;
											makeLevelUpText();
											levelUpSound.play();
											levelText.setText("LEVEL:"+level);
											expBar.setSize(0.01f,expBar.getHeight());//expゲージ更新
											levelUpCount=0;
											float a=CurrentPlayerHP/PlayerHP;
											PlayerHP=PlayerHP*StUp;
											PlayerPower=PlayerPower*StUp;
											PlayerHPBar.setSize(PlayerHPBARX*a,PlayerHPBar.getHeight());
											CurrentPlayerHP=PlayerHP*a;
											choiceMagic();
										}
									}
								}
								// The Hit text is made before damage is applied, so if the monster
								// dies, enemyDown fades it along with the other texts.
								attack();
								makeHitText();
								enemyDamageCul();//敵にダメージ
								return true;
							}else{//ミス
								if(soubiNow==7){
									if((int)(Math.random()*5)==1){//受け流し
										enemyDamageCul();//敵にダメージ
										makeCounterText();
										counterHit();
										attack();
										return true;
									}else{
										playerDamageCul();//HP減少
										makeMissText();//ミス表示
										return true;
									}
								}else{
									playerDamageCul();//HP減少
									makeMissText();//ミス表示
									return true;
								}
							}
						}else if(getChildByIndex(j).getTag()==TAG_ONPUGOLD){
							if(getChildByIndex(j).getX()+64>maru.getX()&&getChildByIndex(j).getX()+64<maru.getX()+maru.getWidth()){
								getChildByIndex(j).detachSelf();
								for(int i=0;i<getChildCount();i++){//モンスター探す
									if(getChildByIndex(i).getTag()==TAG_MONSTER){
										getChildByIndex(i).registerEntityModifier(
												new SequenceEntityModifier(
														new MoveByModifier(0.1f,0,-5),
														new MoveByModifier(0.1f,0,5)));
										break;
									}
								}
								chara.registerEntityModifier(
										new SequenceEntityModifier(
												new MoveByModifier(0.1f,20,0),
												new MoveByModifier(0.1f,-20,0)));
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
										expBar.setSize(expBar.getWidth()+expMax2,expBar.getHeight());
										levelUpCount++;
										if(levelUpCount>=15){
											level++;
											makeLevelUpText();
											levelUpSound.play();
											levelText.setText("LEVEL:"+level);
											expBar.setSize(0.01f,expBar.getHeight());//expゲージ更新
											levelUpCount=0;
											float a=CurrentPlayerHP/PlayerHP;
											PlayerHP=PlayerHP*StUp;
											PlayerPower=PlayerPower*StUp;
											PlayerHPBar.setSize(PlayerHPBARX*a,PlayerHPBar.getHeight());
											CurrentPlayerHP=PlayerHP*a;
											choiceMagic();
										}
									}
								}else{
									if(levelUpCount<20){
										expBar.setSize(expBar.getWidth()+expMax2,expBar.getHeight());
										levelUpCount++;
										if(levelUpCount>=20){
											level++;
											makeLevelUpText();
											levelUpSound.play();
											levelText.setText("LEVEL:"+level);
											expBar.setSize(0.01f,expBar.getHeight());//expゲージ更新
											levelUpCount=0;
											float a=CurrentPlayerHP/PlayerHP;
											PlayerHP=PlayerHP*StUp;
											PlayerPower=PlayerPower*StUp;
											PlayerHPBar.setSize(PlayerHPBARX*a,PlayerHPBar.getHeight());
											CurrentPlayerHP=PlayerHP*a;
											choiceMagic();
										}
									}
								}
								makeCriticalText();
								hyperHit();
								enemyCriticalDamageCul();//敵にダメージ
								return true;
							}else{//ミス
								if(soubiNow==7){
									if((int)(Math.random()*5)==1){//受け流し
										enemyDamageCul();//敵にダメージ
										makeCounterText();
										counterHit();
										attack();
										return true;
									}else{
										playerDamageCul();//HP減少
										makeMissText();//ミス表示
										return true;
									}
								}else{
									playerDamageCul();//HP減少
									makeMissText();//ミス表示
									return true;
								}
							}
						}
					}
					// A tap in the zone with no note on screen does nothing.
					return true;
				}
			}
		return true;
		}
		return true;
	}
	/**
	 * Counter hit visuals and gauges, run only with item 7 equipped. So the 20-hit exp threshold
	 * here matches the expMax2 step, which uses 15 hits only for item 13.
	 */
	public void counterHit(){//受け流し時の演出とゲージ加算
		for(int i=0;i<getChildCount();i++){//モンスター探す
			if(getChildByIndex(i).getTag()==TAG_MONSTER){
				getChildByIndex(i).registerEntityModifier(
						new SequenceEntityModifier(
								new MoveByModifier(0.1f,0,-5),
								new MoveByModifier(0.1f,0,5)));
				break;
			}
		}
		chara.registerEntityModifier(
				new SequenceEntityModifier(
						new MoveByModifier(0.1f,20,0),
						new MoveByModifier(0.1f,-20,0)));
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
			expBar.setSize(expBar.getWidth()+expMax2,expBar.getHeight());
			levelUpCount++;
			if(levelUpCount>=20){
				level++;
				makeLevelUpText();
				levelUpSound.play();
				levelText.setText("LEVEL:"+level);
				expBar.setSize(0.01f,expBar.getHeight());//expゲージ更新
				levelUpCount=0;
				float a=CurrentPlayerHP/PlayerHP;
				PlayerHP=PlayerHP*StUp;
				PlayerPower=PlayerPower*StUp;
				PlayerHPBar.setSize(PlayerHPBARX*a,PlayerHPBar.getHeight());
				CurrentPlayerHP=PlayerHP*a;
				choiceMagic();
			}
		}
	}
	/**
	 * Picks the strongest magic whose level threshold is reached; later checks overwrite earlier
	 * ones, so level 160 gives 2. Below level 50 the value stays as it was, 0 from the start.
	 */
	public void choiceMagic(){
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
	/**
	 * Starts the kill sequence: notes, texts, the monster and the enemy bar fade out, and the
	 * level-up text is hidden. After the tenth monster the stage is won; otherwise a 2 s timer
	 * clears the field and makes the next monster.
	 */
	public void enemyDown(){//敵を倒したら次の敵を出す
		for(int i=0;i<getChildCount();i++){
			if(getChildByIndex(i).getTag()==TAG_HIT||getChildByIndex(i).getTag()==TAG_MISS||getChildByIndex(i).getTag()==TAG_ONPU||getChildByIndex(i).getTag()==TAG_ONPUGOLD){
				getChildByIndex(i).registerEntityModifier(new FadeOutModifier(0.5f));
			}
		}
		for(int i=0;i<getChildCount();i++){
			if(getChildByIndex(i).getTag()==TAG_MONSTER){
				getChildByIndex(i).registerEntityModifier(new FadeOutModifier(1f));
				break;
			}
		}
		EnemyHPBar.registerEntityModifier(new FadeOutModifier(1.0f));
		BarFrame4.registerEntityModifier(new FadeOutModifier(1.0f));
		levelUpText.setAlpha(0);
		// afterMakeMonster counts up after each monster is made, so KillCount is 10 only while the
		// boss, made at KillCount 9, is the one just beaten.
		if(KillCount!=10){
			enemyDownSound.play();
			// Item 12 heals on every kill but the last.
			if(soubiNow==12){
				doCare();
			}
			// The 2 s delay gives the 1 s fade-outs time to finish before the old monster is
			// removed and the next one fades in.
			registerUpdateHandler(new TimerHandler(2.0f, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					int i;
					// The loops start at index 1 to skip child 0, the sprite attached first in startBattle
					// (the loading sprite is detached before startBattle runs).
					for(i=1;i<getChildCount();i++){
						if(getChildByIndex(i).getTag()==TAG_MONSTER){
							getChildByIndex(i).detachSelf();
							break;
						}
					}
					// Leftover notes and texts go into notesToDetach and MojiList. onManagedUpdate detaches
					// them once makeMonster sets isFighting back to true.
					for(i=1;i<getChildCount();i++){
						if(getChildByIndex(i).getTag()==TAG_ONPU||getChildByIndex(i).getTag()==TAG_ONPUGOLD){
							notesToDetach.add(((Sprite)getChildByIndex(i)));
						}
					}
					for(i=1;i<getChildCount();i++){
						if(getChildByIndex(i).getTag()==TAG_MISS||getChildByIndex(i).getTag()==TAG_HIT){
							MojiList.add(((Text)getChildByIndex(i)));
						}
					}
					// The frame and bar go back to the full sizes stored for the last monster;
					// afterMakeMonster rescales them from there.
					BarFrame4.setSize(BarFrame4X,BarFrame4Y);
					EnemyHPBar.setSize(EnemyHPBarX,EnemyHPBarY);
					makeMonster();
				}
			}));
		}else{//ストーリー一区切り
			showWin();
		}
		
	}
	/**
	 * Only the first item can drop, and only if not owned: chance one in five, or two in five with
	 * item 9. The flag is written to sv and 1 is returned; otherwise 0.
	 */
	public int getItem(){
		int i=0;
		if(!soubiHave[0]){
			int r=(int)(Math.random()*5);
			if(soubiNow==9){
				if(r==0||r==1){
					soubiHave[0]=true;
					sv.setSoubiHave(soubiHave);
					i= 1;
				}
			}else if(r==0){
				soubiHave[0]=true;
				sv.setSoubiHave(soubiHave);
				i=1;
			}
		}
		return i;
	}
	/**
	 * Win screen: plays the win sounds, stops the boss tune, fades the field and shows a panel
	 * with the result, any dropped item and a back button. It then saves stats without the item
	 * bonuses and marks the stage cleared.
	 */
	public void showWin(){
		taoreru.play();
		CareEnabled=false;
		if(Bossm!=null){
			if(!Bossm.isReleased()){
				Bossm.stop();
				Bossm.release();
				Bossm=null;
			}
		}
		okSound.play();
		chara.stopAnimation();
		for(int i=0;i<getChildCount();i++){
			if(getChildByIndex(i).getTag()==TAG_ONPU||getChildByIndex(i).getTag()==TAG_ONPUGOLD||getChildByIndex(i).getTag()==TAG_HIT||getChildByIndex(i).getTag()==TAG_MISS||getChildByIndex(i).getTag()==TAG_MONSTER){
				getChildByIndex(i).registerEntityModifier(new FadeOutModifier(0.5f));
			}
		}
		// Removing the scene touch listener ends tap judging; the panel's back button still works
		// through its own registered touch area.
		setOnSceneTouchListener(null);
		// The panel starts one camera width to the right, off screen, and after 0.1 s slides left
		// by that width over 1 s, ending at x 0.
		Rectangle resultBg = new Rectangle(getBaseActivity().getEngine().getCamera().getWidth(), 0
				, getBaseActivity().getEngine().getCamera().getWidth()
				, getBaseActivity().getEngine().getCamera().getHeight()
				, getBaseActivity().getVertexBufferObjectManager());
		resultBg.setColor(org.andengine.util.color.Color.TRANSPARENT);
		resultBg.setZIndex(zIndexResult);
		attachChild(resultBg);
		sortChildren();
		Text resultText = new Text(20, 20, winFont,"YOU WIN!!", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		resultText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-resultText.getWidth()/2, 200);
		resultBg.attachChild(resultText);
		resultText.registerEntityModifier(new RotationModifier(1, 0, 360));
		final int item=getItem();
		String text;
		if(item!=0){
			text="アイテムを入手した！";
			Text getText = new Text(20, 20, itemFont,text, 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
			getText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-getText.getWidth()/2, 350);
			resultBg.attachChild(getText);
			// getItem returns 0 or 1, so only the first case is reached here; the others mirror
			// the icon table in setUpSprites.
			switch(item){
			case 1:
				soubi2=getBaseActivity().getResourceUtil().getSprite("udewa1.png");
				break;
			case 2:
				soubi2=getBaseActivity().getResourceUtil().getSprite("kuroobi.png");
				break;
			case 3:
				soubi2=getBaseActivity().getResourceUtil().getSprite("hiden.png");
				break;
			case 4:
				soubi2=getBaseActivity().getResourceUtil().getSprite("pen.png");
				break;
			case 5:
				soubi2=getBaseActivity().getResourceUtil().getSprite("sekiban.png");
				break;
			case 6:
				soubi2=getBaseActivity().getResourceUtil().getSprite("seirei.png");
				break;
			case 7:
				soubi2=getBaseActivity().getResourceUtil().getSprite("mikiri.png");
				break;
			case 8:
				soubi2=getBaseActivity().getResourceUtil().getSprite("kenkoutai.png");
				break;
			case 9:
				soubi2=getBaseActivity().getResourceUtil().getSprite("lucky.png");
				break;
			case 10:
				soubi2=getBaseActivity().getResourceUtil().getSprite("senshi.png");
				break;
			case 11:
				soubi2=getBaseActivity().getResourceUtil().getSprite("basaka.png");
				break;
			case 12:
				soubi2=getBaseActivity().getResourceUtil().getSprite("stone.png");
				break;
			case 13:
				soubi2=getBaseActivity().getResourceUtil().getSprite("kusuri.png");
				break;
			case 14:
				soubi2=getBaseActivity().getResourceUtil().getSprite("soumatou.png");
				break;
			case 15:
				soubi2=getBaseActivity().getResourceUtil().getSprite("kikan.png");
				break;
			}
			soubi2.setSize(soubi2.getWidth()*2, soubi2.getHeight()*2);
			soubi2.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-soubi2.getWidth()/2, 420);
			resultBg.attachChild(soubi2);
		}
		ButtonSprite btnback= getBaseActivity().getResourceUtil().getButtonSprite("backbtn.png", "backbtn.png");// クリックできるボタンを取得
		placeToCenterX(btnback, 250);
		btnback.setTag(MENU_BACK);
		btnback.setOnClickListener(this);
		// このシーンのボタン押下を允可(タッチ有効)にする
		resultBg.attachChild(btnback);
		registerTouchArea(btnback);
		resultBg.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),new MoveModifier(1.0f, resultBg.getX(), resultBg.getX() - getBaseActivity().getEngine().getCamera().getWidth(), resultBg.getY(), resultBg.getY(),EaseQuadOut.getInstance())));
		// The save divides out the item bonuses applied in itemEff, so level-ups are kept but
		// bonuses are not. For example, 1000 base HP with item 1 is 1200 in battle, 1224 after one
		// level-up, and is saved as 1020.
		switch(soubiNow){
		case 1:
			sv.setHp(PlayerHP/1.2f);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			clearcheck();
			break;
		case 10:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower/1.2f);
			sv.setLevel(level);
			clearcheck();
			break;
		case 11:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			clearcheck();
			break;
		case 15:
			sv.setHp(PlayerHP/2);
			sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			clearcheck();
			break;
		default:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			clearcheck();
			break;
		}
		Hozon.getInstance(getBaseActivity()).setSaveData(sv);
	}
	/**
	 * On the first clear only, sets the first clear flag, writes the array back and calls
	 * doneStage.
	 */
	public void clearcheck(){//初回クリア時にクリア済みとして記録
		boolean[] clear=sv.clearOrNot;
		if(!clear[0]){
			clear[0]=true;
			sv.setClear(clear);
			sv.doneStage();
		}
	}
	/**
	 * KillCount picks the monster's sprite, place, size, HP and miss damage; e.g. the first has
	 * 3000 HP and costs 100 HP per miss. The last (KillCount 9) also switches to the boss tune and
	 * speeds notes to 6 px per update.
	 */
	public void makeMonster(){
		switch(KillCount){
		case 0:
			Sprite m1=getBaseActivity().getResourceUtil().getSprite("mon1.png");
			m1.setPosition(325,190);
			m1.setSize(m1.getWidth()*1.2f, m1.getHeight()*1.2f);
			m1.setFlippedHorizontal(true);
			m1.setTag(TAG_MONSTER);
			attachChild(m1);
			MonsterHP=3000;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=100;
			break;
		case 1:
			Sprite m2=getBaseActivity().getResourceUtil().getSprite("mon2.png");
			m2.setPosition(350,205);
			m2.setSize(m2.getWidth()*1.2f, m2.getHeight()*1.2f);
			m2.setTag(TAG_MONSTER);
			m2.setFlippedHorizontal(true);
			attachChild(m2);
			MonsterHP=3120;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=120;
			break;
		case 2:
			Sprite m3=getBaseActivity().getResourceUtil().getSprite("mon3.png");
			m3.setPosition(350,195);
			m3.setSize(m3.getWidth()*1.2f, m3.getHeight()*1.2f);
			m3.setTag(TAG_MONSTER);
			m3.setFlippedHorizontal(true);
			attachChild(m3);
			MonsterHP=3245;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=150;
			break;
		case 3:
			Sprite m4=getBaseActivity().getResourceUtil().getSprite("mon4.png");
			m4.setPosition(335,190);
			m4.setSize(m4.getWidth()*1.4f, m4.getHeight()*1.4f);
			m4.setTag(TAG_MONSTER);
			m4.setFlippedHorizontal(true);
			attachChild(m4);
			MonsterHP=3375;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=180;
			break;
		case 4:
			Sprite m5=getBaseActivity().getResourceUtil().getSprite("mon5.png");
			m5.setPosition(320,215);
			m5.setSize(m5.getWidth()*1.3f, m5.getHeight()*1.3f);
			m5.setTag(TAG_MONSTER);
			m5.setFlippedHorizontal(true);
			attachChild(m5);
			MonsterHP=3510;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=220;
			break;
		case 5:
			Sprite m6=getBaseActivity().getResourceUtil().getSprite("mon6.png");
			m6.setPosition(340,175);
			m6.setSize(m6.getWidth()*1.2f, m6.getHeight()*1.2f);
			m6.setTag(TAG_MONSTER);
			m6.setFlippedHorizontal(true);
			attachChild(m6);
			MonsterHP=3650;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=240;
			break;
		case 6:
			Sprite m7=getBaseActivity().getResourceUtil().getSprite("mon7.png");
			m7.setPosition(345,205);
			m7.setSize(m7.getWidth()*1.3f, m7.getHeight()*1.3f);
			m7.setTag(TAG_MONSTER);
			m7.setFlippedHorizontal(true);
			attachChild(m7);
			MonsterHP=3800;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=280;
			break;
		case 7:
			Sprite m8=getBaseActivity().getResourceUtil().getSprite("mon8.png");
			m8.setPosition(340,210);
			m8.setSize(m8.getWidth()*1.2f, m8.getHeight()*1.2f);
			m8.setTag(TAG_MONSTER);
			m8.setFlippedHorizontal(true);
			attachChild(m8);
			MonsterHP=3950;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=320;
			break;
		case 8:
			Sprite m9=getBaseActivity().getResourceUtil().getSprite("mon9.png");
			m9.setPosition(335,175);
			m9.setSize(m9.getWidth()*1.2f, m9.getHeight()*1.2f);
			m9.setTag(TAG_MONSTER);
			m9.setFlippedHorizontal(true);
			attachChild(m9);
			MonsterHP=4270;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=360;
			break;
		case 9:
			musicChange();
			scrollSpeed=6;
			Sprite m10=getBaseActivity().getResourceUtil().getSprite("mon10.png");
			m10.setPosition(330,150);
			m10.setSize(m10.getWidth()*1.5f, m10.getHeight()*1.5f);
			m10.setTag(TAG_MONSTER);
			m10.setFlippedHorizontal(true);
			attachChild(m10);
			MonsterHP=21360;
			MonsterCurrentHP=MonsterHP;
			EnemyPower=840;
			break;
		}
		afterMakeMonster();
	}
	/**
	 * Fits the enemy frame to the new monster's width and scales the bar and its offset by the
	 * same ratio. For example, a frame 60 wide and a monster 120 wide give a ratio of 2, a 0.55
	 * offset and a doubled bar width. Then it fades everything in and resumes the fight.
	 */
	public void afterMakeMonster(){
		for(int i=0;i<getChildCount();i++){
			if(getChildByIndex(i).getTag()==TAG_MONSTER){//画像の場合
				getChildByIndex(i).registerEntityModifier(new FadeInModifier(1.0f));
				float upPercentage=((Sprite)getChildByIndex(i)).getWidth()/BarFrame4X;
				zure2=zure*upPercentage;
				BarFrame4X=((Sprite)getChildByIndex(i)).getWidth();
				BarFrame4.setSize(BarFrame4X,BarFrame4Y);
				BarFrame4.setPosition(getChildByIndex(i).getX(),getChildByIndex(i).getY()-20);
				EnemyHPBarX=EnemyHPBarX*upPercentage;
				EnemyHPBar.setSize(EnemyHPBarX,EnemyHPBarY);
				EnemyHPBar.setPosition(getChildByIndex(i).getX()+zure2,getChildByIndex(i).getY()-20+zure2);
				break;
			}
		}
		EnemyHPBar.registerEntityModifier(new FadeInModifier(1.5f));
		BarFrame4.registerEntityModifier(new FadeInModifier(1.5f));
		BarFrame4.setAlpha(0.5f);
		// Counted after every monster is made, so KillCount is the number of monsters made so far;
		// enemyDown reads it that way.
		KillCount++;
		isFighting=true;
	}
	/**
	 * Game over: releases both tunes, plays the game-over tune, saves stats without item bonuses,
	 * dims every child to half alpha, and slides in a panel with retry and back buttons.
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
		switch(soubiNow){
		case 1:
			sv.setHp(PlayerHP/1.2f);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		case 10:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower/1.2f);
			sv.setLevel(level);
			break;
		case 11:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 15:
			sv.setHp(PlayerHP/2);
			sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		default:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		}
		Hozon.getInstance(getBaseActivity()).setSaveData(sv);
		for(int i=0;i<getChildCount();i++){
			getChildByIndex(i).setAlpha(0.5f);
		}
		// These three overlays are removed outright rather than left dimmed.
		levelUpText.detachSelf();
		tuki.detachSelf();
		care.detachSelf();
		chara.stopAnimation();
		setOnSceneTouchListener(null);
		Rectangle resultBg = new Rectangle(getBaseActivity().getEngine().getCamera().getWidth(), 0
				, getBaseActivity().getEngine().getCamera().getWidth()
				, getBaseActivity().getEngine().getCamera().getHeight()
				, getBaseActivity().getVertexBufferObjectManager());
		resultBg.setColor(org.andengine.util.color.Color.TRANSPARENT);
		resultBg.setZIndex(zIndexResult);
		attachChild(resultBg);
		sortChildren();
		Text resultText = new Text(20, 20, overFont,"GAME OVER", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		resultText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-resultText.getWidth()/2, 200);
		resultBg.attachChild(resultText);
		ButtonSprite btnRetry= getBaseActivity().getResourceUtil().getButtonSprite("retrybtn.png", "retrybtn.png");// クリックできるボタンを取得
		placeToCenterX(btnRetry, 250);
		btnRetry.setTag(MENU_RETRY);
		btnRetry.setOnClickListener(this);
		// このシーンのボタン押下を允可(タッチ有効)にする
		resultBg.attachChild(btnRetry);
		registerTouchArea(btnRetry);
		ButtonSprite btnback= getBaseActivity().getResourceUtil().getButtonSprite("backbtn.png", "backbtn.png");// クリックできるボタンを取得
		placeToCenterX(btnback, 350);
		btnback.setTag(MENU_BACK);
		btnback.setOnClickListener(this);
		// このシーンのボタン押下を允可(タッチ有効)にする
		resultBg.attachChild(btnback);
		registerTouchArea(btnback);
		resultBg.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),new MoveModifier(1.0f, resultBg.getX(), resultBg.getX() - getBaseActivity().getEngine().getCamera().getWidth(), resultBg.getY(), resultBg.getY(),EaseQuadOut.getInstance())));
		// TestC.adCount goes up once per game over, and an ad is shown when it reaches a multiple
		// of 3: the cut-in call for the Japan locale, otherwise the interstitial if loaded. Both
		// run on the UI thread.
		TestC.adCount++;
		if(TestC.adCount%3==0){
			Locale lo=Locale.getDefault();
			if(lo.equals(Locale.JAPAN)){
				getBaseActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						MainActivity.appCCloud.Ad.callCutin();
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
	 * Care and magic presses count only while MagicEnabled; the pause, retry, back and resume tags
	 * are handled in the second switch whatever the gauge holds.
	 */
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,float pTouchAreaLocalY) {
		if(MagicEnabled){
			switch(pButtonSprite.getTag()){
			case BUTTON_CARE:
				if(!pause&&CareEnabled){
					// With item 11, the care press does nothing and the gauge is kept.
					if(soubiNow!=11){
						doCare();
						MagicBar.setSize(0.01f,MagicBar.getHeight());
						MagicCount=0;
						MagicEnabled=false;
						MagicButton.setAlpha(0.2f);
						CareButton.setAlpha(0.2f);
					}
				}
				break;
			case BUTTON_MAGIC:
				// Magic needs isFighting too, so it can't be cast while one monster is dying and
				// the next not yet made.
				if(!pause&&isFighting){
					doMagic();
					MagicBar.setSize(0.01f,MagicBar.getHeight());
					MagicCount=0;
					MagicEnabled=false;
					MagicButton.setAlpha(0.2f);
					CareButton.setAlpha(0.2f);
				}
				break;
			}
		}
		switch(pButtonSprite.getTag()){
		case BUTTON_EXIT:
			if(!pause){
				pause=true;
				ExitButton.setAlpha(0.2f);
				showPause();
			}
			break;
		// Retry builds a fresh MainScene, which loads everything again, and then frees this one.
		case MENU_RETRY:
			if(gameoverSound!=null){
				if(!gameoverSound.isReleased()){
					gameoverSound.stop();
					gameoverSound.release();
					gameoverSound=null;
				}
			}
			continueSound.play();
			soundRelease();
			reStart();
			afterStaff();
			break;
		case MENU_BACK:
			if(gameoverSound!=null){
				if(!gameoverSound.isReleased()){
					gameoverSound.stop();
					gameoverSound.release();
					gameoverSound=null;
				}
			}
			// Back returns to the start scene first, then releases this scene's sounds and frees
			// it.
			getBaseActivity().backToInitial();
			soundRelease();
			afterStaff();
			break;
		// Resume removes the pause panel and its button, clears pause and restarts the character
		// animation and the music.
		case BUTTON_RESUME:
			btnResume.setOnClickListener(null);
			unregisterTouchArea(btnResume);
			btnResume.detachSelf();
			pauseText.detachSelf();
			pauseBG.detachSelf();
			pause=false;
			chara.animate(100);
			ExitButton.setAlpha(1);
			// m is released only when the boss comes (musicChange). Stages that load Bossm up
			// front must not start it over the stage tune, so the boss tune resumes only without m.
			if(m!=null){
				m.resume();
			}else if(Bossm!=null){
				Bossm.resume();
			}
			break;
		}
	}
	/**
	 * Hands the activity a brand new scene; its constructor runs the whole load again.
	 */
	public void reStart(){
		getBaseActivity().refreshRunningScene(new MainScene(getBaseActivity()));
	}
	/**
	 * Pauses whichever tune exists, runs the locale-based ad on the UI thread, stops the character
	 * animation, and slides in the PAUSE panel with its resume button in the same way as the
	 * result panels.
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
		chara.stopAnimation();
		pauseBG= new Rectangle( getBaseActivity().getEngine().getCamera().getWidth(), 0
				, getBaseActivity().getEngine().getCamera().getWidth()
				, getBaseActivity().getEngine().getCamera().getHeight()
				, getBaseActivity().getVertexBufferObjectManager());
		pauseBG.setColor(org.andengine.util.color.Color.TRANSPARENT);
		pauseBG.setZIndex(zIndexResult);
		attachChild(pauseBG);
		sortChildren();
		pauseText = new Text(20, 20, overFont,"PAUSE", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		pauseText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-pauseText.getWidth()/2, 200);
		pauseBG.attachChild(pauseText);
		placeToCenterX(btnResume, 250);
		btnResume.setTag(BUTTON_RESUME);
		btnResume.setOnClickListener(this);
		// このシーンのボタン押下を允可(タッチ有効)にする
		pauseBG.attachChild(btnResume);
		registerTouchArea(btnResume);
		pauseBG.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),new MoveModifier(1.0f, pauseBG.getX(), pauseBG.getX() - getBaseActivity().getEngine().getCamera().getWidth(), pauseBG.getY(), pauseBG.getY(),EaseQuadOut.getInstance())));
	}
	/**
	 * Releases the stage tune and sets m to null, which the resume code takes as the sign that the
	 * boss tune is the one playing; then it loads the boss tune and plays it looped.
	 */
	public void musicChange(){
		if(m!=null){
			m.stop();
			m.release();
			m=null;
		}
		try{
			Bossm = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "boss.mp3");
		}catch(final IOException e){
			e.printStackTrace();
		}
		Bossm.play();
		Bossm.setLooping(true);
	}
	
	/**
	 * Handles every key event the scene receives, whatever the key code or action. Outside pause
	 * and loading it stops the music, saves stats without item bonuses, returns to the start scene
	 * and frees this one. The event is consumed in all cases.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if(!pause&&!isLoading){
			if(m!=null&&!m.isReleased()){
				m.stop();
				m.release();
				m=null;
			}
			if(Bossm!=null && !Bossm.isReleased()){
				Bossm.stop();
				Bossm.release();
				Bossm=null;
			}
			switch(soubiNow){
				case 1:
					sv.setHp(PlayerHP/1.2f);
					sv.setPower(PlayerPower);
					sv.setLevel(level);
					break;
				case 10:
					sv.setHp(PlayerHP);
					sv.setPower(PlayerPower/1.2f);
					sv.setLevel(level);
					break;
				case 11:
					sv.setHp(PlayerHP);
					sv.setPower(PlayerPower/2);
					sv.setLevel(level);
					break;
				case 15:
					sv.setHp(PlayerHP/2);
					sv.setPower(PlayerPower/2);
					sv.setLevel(level);
					break;
				default:
					sv.setHp(PlayerHP);
					sv.setPower(PlayerPower);
					sv.setLevel(level);
					break;
			}
			Hozon.getInstance(getBaseActivity()).setSaveData(sv);
			getBaseActivity().backToInitial();
			soundRelease();
    		afterStaff();
	    }
		return true;

	}
	/**
	 * Teardown shared by retry, back and the key path.
	 */
	public void afterStaff(){
		free();
		destroy();
	}
	/**
	 * Clears the scene touch listener, modifiers and update handlers, which also stops the note
	 * spawner and any pending kill or load timers.
	 */
	public void free(){
		setOnSceneTouchListener(null);
		clearEntityModifiers();
		clearUpdateHandlers();
	}
	/**
	 * Font unloading, detaching and disposal are posted to the update thread; System.gc is only a
	 * request. An exception while posting is logged, not thrown.
	 */
	public void destroy(){
		try{
    		getBaseActivity().runOnUpdateThread(new Runnable() {  
                @Override  
                public void run() {
                	missFont.unload();
                	labelFont.unload();
                	hitFont.unload();
                	levelUpFont.unload();
                	itemFont.unload();
                	criticalFont.unload();
                	winFont.unload();
                	overFont.unload();
                	counterFont.unload();
                	levelFont.unload();
            		detachChildren();
            		dispose();
                }
            });
    		System.gc();
    	}catch(Exception e){
    		Log.e("error:", String.valueOf(e));
    	}
	}

	/**
	 * Nothing to prepare here; LoadAny creates all sound and music.
	 */
	@Override
	public void prepareSoundAndMusic() {}

	/**
	 * Pauses whichever tune exists and saves stats with the same bonus-free scheme as the other
	 * save paths, so stats reached so far are kept.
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
		case 10:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower/1.2f);
			sv.setLevel(level);
			break;
		case 11:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		case 15:
			sv.setHp(PlayerHP/2);
			sv.setPower(PlayerPower/2);
			sv.setLevel(level);
			break;
		default:
			sv.setHp(PlayerHP);
			sv.setPower(PlayerPower);
			sv.setLevel(level);
			break;
		}
		Hozon.getInstance(getBaseActivity()).setSaveData(sv);
	}
	@Override
	public void restartMusic() {
		// As on Resume: the boss tune plays again only once m has given way to it.
		if(m!=null){
			m.play();
		}else if(Bossm!=null){
			Bossm.play();
		}
	}
	/**
	 * The cut sound that attack() plays; it is created in LoadAny with the other sounds.
	 */
	Sound hit;
	/**
	 * Releases every Sound and the ok and game-over tunes. It runs from retry, back and the key
	 * path before afterStaff.
	 */
	public void soundRelease(){
		firesound.release();
		hit.release();
		levelUpSound.release();
		enemyDownSound.release();
		thunderSound.release();
		healSound.release();
		continueSound.release();
		taoreru.release();
		darkSound.release();
		hikariSound.release();
		criticalSound.release();
		blueFireSound.release();
		lastMagicSound.release();
		hanabiSound.release();
		mahoujinSound.release();
		// Retry and the back button have released the game-over tune already.
		if(gameoverSound!=null){
			gameoverSound.release();
		}
		okSound.release();
	}
}
