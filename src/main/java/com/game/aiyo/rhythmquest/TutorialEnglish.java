/*
 * Runs a scripted tutorial scene. A loading sprite pulses while fonts, sounds, music and sprites
 * load on a delayed timer. A battle screen is then built with HUD bars, a character, a monster and
 * a target circle, and captions walk the player through one sword-and-tap hit. Progress is a small
 * state machine shared by onSceneTouchEvent, onManagedUpdate and the caption fade listeners: the
 * touch flag says whether a tap is accepted, and kaisuu says which step that tap starts. The last
 * step, or any key event, releases the audio, leaves the scene and frees it through afterStaff.
 */
package com.game.aiyo.rhythmquest;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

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

/**
 * Implements LoadCallBack so that LoadAny can report through the loadCallBack field, and
 * implements the scene touch listener that drives the tutorial steps.
 */
public class TutorialEnglish extends KeyListenScene implements
		IOnSceneTouchListener, ButtonSprite.OnClickListener, LoadCallBack {
	/**
	 * Tags let the scene find children by role while scanning every child index. The sword is
	 * TAG_ONPU, the monster is TAG_MONSTER, and the floating labels are TAG_HIT, which
	 * onManagedUpdate moves and removes.
	 */
	final static int TAG_ONPU = 1; // 音符
	final static int TAG_MONSTER = 5; // 敵
	final static int TAG_HIT = 3; // ヒットテキスト

	/**
	 * Button tags set in makeButton. The buttons are scene children too, so these values must stay
	 * distinct from the entity tags or the tag scans would match a button.
	 */
	final static int BUTTON_CARE = 7;
	final static int BUTTON_MAGIC = 8;
	final static int BUTTON_EXIT = 9;

	boolean pause = false;
	boolean isFighting = false;
	/**
	 * Full width of the player HP bar, read in setUpSprites before any resize.
	 */
	float PlayerHPBARX;
	float scrollSpeed = 5.0f;
	/**
	 * Full widths of the magic and experience bars, recorded in setUpSprites before the bars
	 * shrink to 0.01. The matching ...2 fields hold that width split into 10 steps for magic, and
	 * 15 or 20 steps for experience.
	 */
	float MagicMax;
	float MagicMax2;
	float expMax;
	int level = 1;

	float expMax2;
	/**
	 * Position of the latest hit text, set by makeHitText from the monster sprite. AP is also the
	 * baseline that onManagedUpdate measures the 50 px rise against.
	 */
	float AP;
	float APX;
	/**
	 * While true, onManagedUpdate moves the sword on from about x = 95 until it passes x = 10, and
	 * then unlocks the tap step.
	 */
	boolean swordThroughCircle;
	/**
	 * Gate for onSceneTouchEvent, true only while a step waits for a tap. The handler clears it
	 * before starting a step, and a fade listener or the sword motion sets it again.
	 */
	boolean touch;
	float EnemyPower;
	float PlayerPower = 100;

	ButtonSprite CareButton;
	ButtonSprite MagicButton;
	ButtonSprite ExitButton;

	/**
	 * makeMonster sets both values to 3000. enemyDamageCul lowers only the current value and
	 * scales the bar from it.
	 */
	float MonsterHP;
	float MonsterCurrentHP;
	float EnemyHPBarX;
	float EnemyHPBarY;
	float BarFrame4X;
	float BarFrame4Y;
	float PlayerHP;
	/**
	 * afterMakeMonster multiplies zure, which is set in afterInit, by the same ratio that widens
	 * the enemy frame. The result, zure2, is the enemy HP bar's inset inside that frame.
	 */
	float zure;
	float zure2;

	Text caption;
	Text levelText;
	Text expText;
	Text magicText;
	Text hpText;
	Sound hit;
	AnimatedSprite chara;
	AnimatedSprite fire;
	AnimatedSprite attack;
	Sprite haikei;
	/**
	 * While true, onManagedUpdate slides the sword left until it passes x = 100, where next3 takes
	 * over.
	 */
	boolean swordToCircle;
	Sprite onpu;
	int KillCount;
	boolean otamesi;
	ArrayList<Sprite> notesToDetach;
	ArrayList<Text> MojiList;
	/**
	 * Step counter read by onSceneTouchEvent: values 0 to 6 select next1, next2, next4, next5, the
	 * hit, next7 and next8. It is incremented only in fade start listeners and in onManagedUpdate,
	 * never in the touch handler itself.
	 */
	int kaisuu;
	Rectangle tapArea;
	Sprite tap;
	Sprite maru;
	Sprite line;
	Sprite line2;
	Rectangle tut;

	Sprite BarFrame;
	Sprite MagicBar;
	Sprite BarFrame2;
	Sprite expBar;
	Sprite BarFrame3;
	Sprite PlayerHPBar;
	Sprite EnemyHPBar;
	Sprite BarFrame4;
	Font labelFont;
	Font hitFont;
	Font captionFont;
	SaveData sv;
	/**
	 * Read from save data; loadCharacter picks the sprite sheet from it.
	 */
	int selectedCharacter;
	int soubiNow;
	int SelectedMagic = 0;
	boolean soumatou;

	/**
	 * Layout from save data. A value of 0 puts the tap zone on the right and the buttons on the
	 * left; any other value mirrors them.
	 */
	int handed;
	/**
	 * Scene coordinates tested by the hit step of onSceneTouchEvent, copied from the tapArea
	 * rectangle in LoadAny.
	 */
	int tapLeft;
	int tapRight;
	int tapTop;
	int tapBottom;
	TimerHandler updateHandler;
	Sprite nowLoading;
	LoadCallBack loadCallBack;
	Music m;
	Music Bossm;

	/**
	 * init runs straight from the constructor, so loading begins as soon as the scene is created.
	 */
	public TutorialEnglish(MultiSceneActivity baseActivity) {
		super(baseActivity);

		init();
	}

	@Override
	public void init() {
		// LoadAny reports completion through this field instead of calling onLoadFinished
		// directly; pointing it at this scene makes the two the same call.
		loadCallBack = this;
		loadSaveData();

		nowLoading = getBaseActivity().getResourceUtil().getSprite(
				"loading.png");
		placeToCenter(nowLoading);
		attachChild(nowLoading);
		nowLoading.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new FadeInModifier(0.5f),
						new FadeOutModifier(0.5f))));

		// A TimerHandler built without auto-reset fires once. LoadAny therefore runs 0.5 s later
		// on the update thread, after the loading sprite is attached and already fading.
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				LoadAny();
			}
		}));
	}

	@Override
	public void onLoadFinished() {
		// This is a second one-shot half-second delay. The loading sprite is detached only here,
		// so it stays visible through the whole load and this pause before startBattle builds the
		// screen.
		registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				nowLoading.detachSelf();
				startBattle();
			}
		}));
	}

	public void loadSaveData() {
		// Both values must be read before LoadAny, because loadCharacter and the tap-zone branch
		// depend on them.
		sv = Hozon.getInstance(getBaseActivity()).getSaveData();
		selectedCharacter = sv.charaNow;
		handed = sv.layoutNow;
	}

	public void LoadAny() {
		fontLoad();

		try {
			hit = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(),
					"cut.ogg");
		} catch (final IOException e) {
			e.printStackTrace();
		}

		loadFloatingMusic();
		loadFloatingSprites();
		loadCharacter();

		// These sprites are created here but attached later in setUpSprites. The two lines and the
		// four frames are separate instances of one image each, because a sprite can be attached
		// only once.
		maru = getBaseActivity().getResourceUtil().getSprite("en3.png");
		line = getBaseActivity().getResourceUtil().getSprite("line.png");
		line2 = getBaseActivity().getResourceUtil().getSprite("line.png");
		BarFrame = getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		MagicBar = getBaseActivity().getResourceUtil().getSprite("BlueBar.png");
		BarFrame2 = getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		expBar = getBaseActivity().getResourceUtil().getSprite("OrangeBar.png");
		BarFrame3 = getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		PlayerHPBar = getBaseActivity().getResourceUtil().getSprite("GreenBar.png");
		BarFrame4 = getBaseActivity().getResourceUtil().getSprite("BarFrame.png");
		EnemyHPBar = getBaseActivity().getResourceUtil().getSprite("GreenBar.png");
		fire = getBaseActivity().getResourceUtil().getAnimatedSprite("fire.png", 4, 2);
		attack = getBaseActivity().getResourceUtil().getAnimatedSprite("attack.png", 9, 1);
		// The slash effect starts invisible and 1.5 times larger; attack() shows it for one play
		// of its 9-frame sheet.
		attack.setAlpha(0);
		attack.setCullingEnabled(true);
		attack.setSize(attack.getWidth() * 1.5f, attack.getHeight() * 1.5f);
		CareButton = getBaseActivity().getResourceUtil().getButtonSprite("healButton.png", "healButton.png");
		MagicButton = getBaseActivity().getResourceUtil().getButtonSprite("testm.png","testm.png");
		ExitButton = getBaseActivity().getResourceUtil().getButtonSprite("pauseButton.png","pauseButton.png");

		if (handed == 0) {
			tapArea = new Rectangle(200, 525, 254, 237, getBaseActivity().getVertexBufferObjectManager());
			// The tap zone bounds equal the tapArea rectangle, 254 wide by 237 tall. Here x runs
			// 200..454 and y runs 525..762. In the other layout, x runs 20..274.
			tapLeft = 200;
			tapRight = 454;
			tapTop = 525;
			tapBottom = 762;
		} else {
			tapArea = new Rectangle(20, 525, 254, 237, getBaseActivity().getVertexBufferObjectManager());
			tapLeft = 20;
			tapRight = 274;
			tapTop = 525;
			tapBottom = 762;
		}
		// The rectangle is only a faint green hint. Taps are tested against the int bounds, so
		// moving the rectangle alone would not move the hit zone.
		tapArea.setColor(0, 0.8f, 0.4f);
		tapArea.setAlpha(0.1f);

		// This call comes last because onLoadFinished leads to startBattle, which uses every
		// resource loaded above.
		loadCallBack.onLoadFinished();
	}

	public void loadCharacter() {
		// Every sheet has 3 frames in one row. The mapping is not in numeric order: value 2 loads
		// chara5move and value 4 loads chara3move.
		switch (selectedCharacter) {
		case 0:
			chara = getBaseActivity().getResourceUtil().getAnimatedSprite("chara1move.png", 3, 1);
			break;
		case 1:
			chara = getBaseActivity().getResourceUtil().getAnimatedSprite("chara2move.png", 3, 1);
			break;
		case 2:
			chara = getBaseActivity().getResourceUtil().getAnimatedSprite("chara5move.png", 3, 1);
			break;
		case 3:
			chara = getBaseActivity().getResourceUtil().getAnimatedSprite("chara4move.png", 3, 1);
			break;
		case 4:
			chara = getBaseActivity().getResourceUtil().getAnimatedSprite("chara3move.png", 3, 1);
			break;
		}
	}

	public void loadFloatingSprites() {
		haikei = getBaseActivity().getResourceUtil().getSprite("bg1.png");
	}

	public void loadFloatingMusic() {
		try {
			m = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "bgm.mp3");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void startBattle() {
		// The music loops until next8 or dispatchKeyEvent releases it; stopMusic and restartMusic
		// only pause and resume it.
		m.play();
		m.setLooping(true);
		setBackground(new Background(0.55f, 0.54f, 0.44f));
		// This sprite is attached before afterInit, so every child attached later draws over it.
		attachChild(getBaseActivity().getResourceUtil()
				.getSprite("white0004.png"));
		// The listener is active from here, but taps do nothing until startTutorial's fade
		// finishes and sets touch.
		setOnSceneTouchListener(this);

		afterInit();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// The sword moves a fixed 5 px per update, not per second, so its speed follows the frame
		// rate. From x = 550 it needs 91 updates to fall below 100, and it stops at 95.
		if (swordToCircle) {
			onpu.setX(onpu.getX() - this.scrollSpeed);
			if (onpu.getX() < 100) {
				next3();
				// This must come after next3(), which sets swordToCircle back to true; clearing it here
				// stops the sword just left of x = 100 while the caption is shown.
				swordToCircle = false;
			}
		}
		// From 95 it takes 18 more updates to fall below 10, stopping at 5. kaisuu then becomes 4
		// and touch reopens, so only now can a tap in the zone land the hit.
		if (swordThroughCircle) {
			onpu.setX(onpu.getX() - this.scrollSpeed);
			if (onpu.getX() < 10) {
				swordThroughCircle = false;
				otamesi = true;
				kaisuu++;
				touch = true;
			}
		}

		// Hit texts rise 0.5 px per update and are detached once above AP - 50. That is about 100
		// updates after makeHitText places them at AP.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildByIndex(i).getTag() == TAG_HIT) {
				getChildByIndex(i).setY(getChildByIndex(i).getY() - 0.5f);
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildByIndex(i).getY() < (AP - 50) && getChildByIndex(i).getTag() == TAG_HIT) {
				getChildByIndex(i).detachSelf();
			}
		}
	}

	public void afterInit() {
		// These stats are reset each time the battle screen is built; PlayerPower is the damage
		// one tap deals in enemyDamageCul.
		PlayerHP = 1000;
		PlayerPower = 100;
		level = 1;
		zure = 0.275f;

		SelectedMagic = 0;

		notesToDetach = new ArrayList<Sprite>();
		MojiList = new ArrayList<Text>();
		setUpSprites();

		// The overlay must be built after setUpSprites, because it starts at the background's
		// height after that method has squashed it to 80%. It spans the camera width and is 180
		// tall, and each step shows it at alpha 0.5 or hides it at 0.
		tut = new Rectangle(0, haikei.getHeight(), getBaseActivity()
				.getEngine().getCamera().getWidth(), 180, getBaseActivity()
				.getVertexBufferObjectManager());
		tut.setColor(0, 0.8f, 0.4f);
		tut.setAlpha(0.5f);

		// Every later setText on this caption reuses this Text, so each new text must fit its
		// capacity of 50 characters.
		caption = new Text(20, 400, captionFont, "Game tutorial begins.\n(With a tap to next)", 50,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
						.getVertexBufferObjectManager());
		caption.setAlpha(0);

		attachChild(tut);
		attachChild(caption);

		startTutorial();
	}

	public void startTutorial() {
		// Unlike the later steps, touch is set when the fade finishes, so the first tap is
		// accepted only once the opening caption is fully shown.
		caption.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						touch = true;
					}
				})));
	}

	/**
	 * The listener runs when the fade first updates, not during the tap that called next1. kaisuu
	 * therefore still reads 0 in the handler's later if blocks, so the same tap cannot also start
	 * next2.
	 */
	public void next1() {
		caption.setAlpha(0);
		caption.setText("At first a sword flows\nfrom the right.");
		caption.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						kaisuu++;
						touch = true;
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				})));
	}

	public void next2() {
		caption.setAlpha(0);
		tut.setAlpha(0);

		// A new sword sprite at half scale is placed at x = 550 on the lane between the two lines.
		onpu = getBaseActivity().getResourceUtil().getSprite("sworddd.png");
		onpu.setPosition(550, 365);
		onpu.setScale(onpu.getScaleX() * 0.5f);
		onpu.setTag(TAG_ONPU);
		attachChild(onpu);
		// No kaisuu change happens here. touch stays false while the sword moves, and
		// onManagedUpdate calls next3 when it reaches the circle.
		swordToCircle = true;

	}

	public void next3() {
		caption.setAlpha(0);
		// The sword was attached after the overlay and the caption, so it would draw over them.
		// Giving the caption the top z-index and the overlay the next one, then sorting, puts both
		// back on top.
		caption.setZIndex(getChildCount());
		caption.setText("When a sword is contained\nin the circle,");

		tut.setAlpha(0.5f);
		tut.setZIndex(getChildCount() - 1);
		sortChildren();

		swordToCircle = true;

		caption.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						touch = true;
						kaisuu++;
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				})));
	}

	public void next4() {

		caption.setAlpha(0);
		caption.setText("Let's tap here↓");

		tut.setAlpha(0.5f);

		caption.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						touch = true;
						kaisuu++;
						// The tap hint starts its endless half-second pulse only when this caption
						// begins to fade in.
						tap.registerEntityModifier(new LoopEntityModifier(
								new SequenceEntityModifier(
										new FadeInModifier(0.5f),
										new FadeOutModifier(0.5f))));
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				})));
	}

	public void next5() {
		caption.setAlpha(0);
		tut.setAlpha(0);

		// The caption is hidden and the sword resumes; the hit step unlocks only when
		// onManagedUpdate sees the sword pass x = 10.
		swordThroughCircle = true;
	}

	public void next6() {
		caption.setAlpha(0);
		caption.setText("The basic operation method\nis only this.");
		tut.setAlpha(0.5f);

		// next6 is called straight from the hit in onSceneTouchEvent, and this start callback
		// moves kaisuu to 5.
		caption.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						touch = true;
						kaisuu++;
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				})));
	}

	public void next7() {
		caption.setAlpha(0);
		caption.setText("Let's begin the adventure.");
		tut.setAlpha(0.5f);

		// This start callback moves kaisuu to 6, so the next tap runs next8.
		caption.registerEntityModifier(new SequenceEntityModifier(new FadeInModifier(0.5f,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						touch = true;
						kaisuu++;
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}
				})));
	}

	public void next8() {
		// Music is stopped and released before the scene switch, and the hit sound with it. Nulling
		// m makes the key, stop and restart handlers skip it afterwards.
		if (this.m != null) {
			if (!this.m.isReleased()) {
				this.m.stop();
				this.m.release();
				this.m = null;
			}
		}
		this.hit.release();

		// The new MainScene is installed first, and afterStaff then frees this scene; destroy
		// posts its unload and dispose to the update thread.
		getBaseActivity().refreshRunningScene(new MainScene(getBaseActivity()));

		afterStaff();
	}

	public void setUpSprites() {
		// Labels sit at y = 20, 40, 60 and 80. Each bar frame below sits 2 px above its label row.
		// levelText has room for the level number after its prefix.
		levelText = new Text(20, 20, labelFont, "LEVEL:" + level, 50,
				new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
						.getVertexBufferObjectManager());
		expText = new Text(20, 40, labelFont, "EXP  :", 6, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		magicText = new Text(20, 60, labelFont, "MAGIC:", 6, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		hpText = new Text(20, 80, labelFont, "HP   :", 6, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		// The background is squashed before anything reads its height; afterInit places the
		// tutorial overlay at this new height.
		haikei.setSize(haikei.getWidth(), haikei.getHeight() * 0.8f);
		haikei.setPosition(0, 0);
		attachChild(haikei);

		chara.setPosition(60, 195);
		chara.setSize(chara.getWidth() * 1.8f, chara.getHeight() * 1.8f);
		attachChild(chara);
		// Loops through the character's 3 frames at 100 ms each.
		chara.animate(100);

		maru.setSize(100, 100);
		// The circle spans x = 15 to 115, and the sword's first stop at x = 100 falls inside it.
		maru.setPosition(15, 390);
		attachChild(maru);

		line.setSize(460, 30);
		// The two lines, at y = 350 and y = 490, frame the lane that the sword travels in at y =
		// 365.
		line.setPosition(0, 350);
		attachChild(line);

		line2.setSize(460, 30);
		line2.setPosition(0, 490);
		attachChild(line2);

		attachChild(levelText);
		attachChild(expText);
		attachChild(magicText);
		attachChild(hpText);

		attachChild(tapArea);
		tap = getBaseActivity().getResourceUtil().getSprite("ko.png");
		tap.setAlpha(0.5f);
		// tap is a child of tapArea, so these are tapArea-local coordinates that center it in the tap zone.
		tap.setPosition(tapArea.getWidth() / 2 - tap.getWidth() / 2, tapArea.getHeight()
				/ 2 - tap.getHeight() / 2);
		tapArea.attachChild(tap);

		// The attack sprite is attached while still invisible; attack() later raises its z-index
		// above everything.
		attachChild(attack);

		BarFrame.setPosition(80, 58);
		attachChild(BarFrame);
		BarFrame.setAlpha(0.5f);

		// Each bar sits 1.5 px inside its frame. The full width is read before the bar shrinks to
		// 0.01, because reading it afterwards would record 0.01.
		MagicBar.setPosition(81.5f, 59.5f);
		MagicMax = MagicBar.getWidth();
		MagicMax2 = MagicMax / 10;
		attachChild(MagicBar);
		MagicBar.setSize(0.01f, MagicBar.getHeight());

		BarFrame2.setPosition(80, 38);
		attachChild(BarFrame2);
		BarFrame2.setAlpha(0.5f);

		expBar.setPosition(81.5f, 39.5f);
		expMax = expBar.getWidth();
		if (soubiNow == 13) {
			expMax2 = expMax / 15;
		} else {
			expMax2 = expMax / 20;
		}
		attachChild(expBar);
		expBar.setSize(0.01f, expBar.getHeight());

		BarFrame3.setPosition(80, 78);
		attachChild(BarFrame3);
		BarFrame3.setAlpha(0.5f);

		// The player HP bar is left at full width.
		PlayerHPBar.setPosition(81.5f, 79.5f);
		PlayerHPBARX = PlayerHPBar.getWidth();
		attachChild(PlayerHPBar);

		// The enemy frame starts at quarter size. afterMakeMonster divides the monster width by
		// this quarter width, so makeMonster has to run after these lines.
		BarFrame4X = BarFrame4.getWidth() * 0.25f;
		BarFrame4Y = BarFrame4.getHeight() * 0.25f;
		BarFrame4.setSize(BarFrame4X, BarFrame4Y);
		BarFrame4.setPosition(355, 220);
		attachChild(BarFrame4);

		// The enemy bar is also quarter size, set 0.375 px inside the frame.
		EnemyHPBarX = EnemyHPBar.getWidth() * 0.25f;
		EnemyHPBarY = EnemyHPBar.getHeight() * 0.25f;
		EnemyHPBar.setSize(EnemyHPBarX, EnemyHPBarY);
		EnemyHPBar.setPosition(355.375f, 220.375f);
		attachChild(EnemyHPBar);

		makeButton();
		makeMonster();
	}

	public void makeButton() {
		if (handed == 0) {
			// In the mirrored layout each button is right-aligned to x = 460. The rows are y =
			// 525, 590 and 670 in both layouts.
			CareButton.setPosition(20, 525);
		} else {
			CareButton.setPosition(460 - CareButton.getWidth(), 525);
		}
		CareButton.setTag(BUTTON_CARE);
		CareButton.setOnClickListener(this);
		attachChild(CareButton);
		CareButton.setAlpha(0.2f);
		// Registering the button as a touch area lets the scene route touches to it.
		registerTouchArea(CareButton);

		if (handed == 0) {
			MagicButton.setPosition(20, 590);
		} else {
			MagicButton.setPosition(460 - MagicButton.getWidth(), 590);
		}
		MagicButton.setTag(BUTTON_MAGIC);
		MagicButton.setOnClickListener(this);
		attachChild(MagicButton);
		MagicButton.setAlpha(0.2f);
		registerTouchArea(MagicButton);

		if (handed == 0) {
			ExitButton.setPosition(20, 670);
		} else {
			ExitButton
					.setPosition(460 - ExitButton.getWidth(), 670);
		}
		ExitButton.setTag(BUTTON_EXIT);
		ExitButton.setOnClickListener(this);
		attachChild(ExitButton);
		registerTouchArea(ExitButton);
	}

	public void fontLoad() {
		// All three fonts come from one font file: labels at 16 px in a 128x128 atlas, hit text at
		// 25 px with a stroke in 64x64, and captions at 30 px in 256x256.
		final ITexture customFontTextureLabel = new BitmapTextureAtlas(
				getBaseActivity().getTextureManager(), 128, 128,
				TextureOptions.BILINEAR);
		labelFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(),
				customFontTextureLabel, getBaseActivity().getAssets(),
				"font/keifont.ttf", 16, true, Color.BLACK);
		final ITexture customFontTextureHit = new BitmapTextureAtlas(
				getBaseActivity().getTextureManager(), 64, 64,
				TextureOptions.BILINEAR);
		hitFont = FontFactory.createStrokeFromAsset(getBaseActivity()
				.getFontManager(), customFontTextureHit, getBaseActivity()
				.getAssets(), "font/keifont.ttf", 25, true, Color.argb(255, 0,
				191, 255), 2, Color.BLACK);

		final ITexture customFontTextureCaption = new BitmapTextureAtlas(
				getBaseActivity().getTextureManager(), 256, 256,
				TextureOptions.BILINEAR);
		captionFont = FontFactory.createFromAsset(getBaseActivity()
				.getFontManager(), customFontTextureCaption, getBaseActivity()
				.getAssets(), "font/keifont.ttf", 30, true, Color.BLACK);

		// The fonts are loaded here, before afterInit builds any Text with them; destroy unloads
		// them.
		labelFont.load();
		hitFont.load();
		captionFont.load();
	}

	public void makeHitText() {
		// Takes the first monster child: the hit text starts 5 px below its top, one third of its
		// width in from its left edge. With no monster, the previous AP and APX are kept.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildByIndex(i).getTag() == TAG_MONSTER) {
				AP = getChildByIndex(i).getY() + 5;
				float x = getChildByIndex(i).getX();
				APX = x + ((Sprite) getChildByIndex(i)).getWidth() / 3;

				break;
			}
		}

		// A capacity of 3 fits the word exactly. TAG_HIT lets onManagedUpdate raise the text and
		// then detach it.
		Text hitText = new Text(APX, AP, hitFont, "Hit", 3, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		hitText.setTag(TAG_HIT);
		attachChild(hitText);
	}

	public void enemyDamageCul() {
		float hpRatio;
		if (soumatou) {
			// hpRatio is the fraction of the current HP left after the hit, and it multiplies the
			// current bar width. Repeated hits therefore track remaining over starting HP. For
			// example, 3000 HP with power 100 gives 2900/3000, and a second hit gives 2800/2900,
			// leaving the bar at 2800/3000. When soumatou is set, the hit is 500.
			hpRatio = (MonsterCurrentHP - (PlayerPower * 5)) / MonsterCurrentHP;
			MonsterCurrentHP -= PlayerPower * 5;
		} else {
			hpRatio = (MonsterCurrentHP - PlayerPower) / MonsterCurrentHP;
			MonsterCurrentHP -= PlayerPower;
		}

		// Once HP is at or below zero, hpRatio is not used and the bar keeps a 0.01 width.
		if (MonsterCurrentHP <= 0) {
			EnemyHPBar.setSize(0.01f, EnemyHPBar.getHeight());
		} else {
			EnemyHPBar.setSize(EnemyHPBar.getWidth() * hpRatio,
					EnemyHPBar.getHeight());
		}
	}

	public void attack() {
		// If no monster is found, the slash plays at the scene origin.
		float x = 0;
		float y = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildByIndex(i).getTag() == TAG_MONSTER) {
				// These coordinates center the slash sprite on the monster sprite.
				x = getChildByIndex(i).getX()
						+ ((Sprite) getChildByIndex(i)).getWidth() / 2
						- attack.getWidth() / 2;
				y = getChildByIndex(i).getY()
						+ ((Sprite) getChildByIndex(i)).getHeight() / 2
						- attack.getHeight() / 2;
				break;
			}
		}

		hit.play();
		attack.setPosition(x, y);
		attack.setAlpha(1);
		// A z-index equal to the child count, followed by sortChildren, puts the slash above every
		// other child.
		attack.setZIndex(getChildCount());
		sortChildren();
		// At 40 ms per frame with no loop, the 9 frames play once in 360 ms. The finish listener
		// then hides the slash by posting the alpha change to the update thread.
		attack.animate(40, false, new AnimatedSprite.IAnimationListener() {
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
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				getBaseActivity().runOnUpdateThread(new Runnable() {
					public void run() {
						attack.setAlpha(0);
					}
				});
			}
		});
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		// Only an ACTION_DOWN while touch is set does anything, and the handler returns true for
		// every touch.
		if (touch) {
			if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (kaisuu == 0) {
					touch = false;
					next1();
				}

				if (kaisuu == 1) {
					touch = false;
					next2();
				}

				if (kaisuu == 2) {
					touch = false;
					next4();
				}
				if (kaisuu == 3) {
					touch = false;
					next5();
				}
				// At step 4, a hit counts only if the tap falls inside tapLeft..tapRight by tapTop..tapBottom, and
				// only then is touch cleared. A tap elsewhere leaves this step waiting.
				if (kaisuu == 4) {
					float x = pSceneTouchEvent.getX();
					float y = pSceneTouchEvent.getY();
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
						if (x >= tapLeft && x <= tapRight) {
							if (y >= tapTop && y <= tapBottom) {
								touch = false;
								for (int i = 0; i < getChildCount(); i++) {
									if (getChildByIndex(i).getTag() == TAG_MONSTER) {
										// The monster hops up 5 px and back over 0.3 s, while the
										// character lunges 20 px right and back over 0.2 s.
										getChildByIndex(i)
												.registerEntityModifier(
														new SequenceEntityModifier(
																new MoveByModifier(
																		0.15f,
																		0,
																		-5),
																new MoveByModifier(
																		0.15f,
																		0, 5)));
										break;
									}
								}
								chara.registerEntityModifier(new SequenceEntityModifier(
										new MoveByModifier(0.1f, 20, 0),
										new MoveByModifier(0.1f, -20, 0)));

								// The sword is removed at the moment of the hit, before the slash,
								// the hit text and the damage are applied.
								onpu.detachSelf();

								attack();
								makeHitText();

								enemyDamageCul();

								next6();
							}
						}
					}
				}
				if (kaisuu == 5) {
					touch = false;
					next7();
				}

				if (kaisuu == 6) {
					touch = false;
					next8();
				}
			}
		}
		return true;
	}

	public void makeMonster() {
		// The monster is flipped to face the character and scaled 1.2 times. Its HP is set before
		// afterMakeMonster fits the enemy HP bar to it.
		Sprite mon1 = getBaseActivity().getResourceUtil().getSprite("mon1.png");
		mon1.setPosition(325, 190);
		mon1.setSize(mon1.getWidth() * 1.2f, mon1.getHeight() * 1.2f);
		mon1.setFlippedHorizontal(true);
		mon1.setTag(TAG_MONSTER);

		attachChild(mon1);
		MonsterHP = 3000;
		MonsterCurrentHP = 3000;
		EnemyPower = 100;

		afterMakeMonster();
	}

	public void afterMakeMonster() {

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildByIndex(i).getTag() == TAG_MONSTER) {
				getChildByIndex(i)
						.registerEntityModifier(new FadeInModifier(1.0f));

				// upPercentage is the monster width over the quarter frame width. For example, a
				// 120-wide monster and a 50-wide quarter frame give 2.4, so the bar width grows
				// 2.4 times and zure2 becomes 0.275 × 2.4 = 0.66.
				float upPercentage = ((Sprite) getChildByIndex(i)).getWidth()
						/ BarFrame4X;
				zure2 = zure * upPercentage;

				// The frame takes the monster's width and sits 20 px above it, and the bar keeps
				// its share of the frame.
				BarFrame4X = ((Sprite) getChildByIndex(i)).getWidth();
				BarFrame4.setSize(BarFrame4X, BarFrame4Y);
				BarFrame4.setPosition(getChildByIndex(i).getX(),
						getChildByIndex(i).getY() - 20);

				EnemyHPBarX *= upPercentage;
				EnemyHPBar.setSize(EnemyHPBarX, EnemyHPBarY);
				EnemyHPBar.setPosition(getChildByIndex(i).getX() + zure2,
						getChildByIndex(i).getY() - 20 + zure2);
				break;
			}
		}
		EnemyHPBar.registerEntityModifier(new FadeInModifier(1.5f));
		BarFrame4.registerEntityModifier(new FadeInModifier(1.5f));

		BarFrame4.setAlpha(0.5f);

		KillCount++;
		isFighting = true;
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent pKeyEvent) {
		// Any key event leaves the tutorial, after the music and the hit sound are released.
		// Before LoadAny has run (the first 0.5 s) there is no hit sound and no font yet.
		if (this.m != null) {
			if (!this.m.isReleased()) {
				m.stop();
				m.release();
				m = null;
			}
		}

		this.getBaseActivity().backToInitial();
		if (this.hit != null) {
			this.hit.release();
		}
		afterStaff();
		return true;
	}

	/**
	 * Teardown runs in two stages: free stops input and per-frame work at once, and destroy
	 * schedules unloading and disposal.
	 */
	public void afterStaff() {
		this.free();
		this.destroy();
	}

	public void free() {
		// Removing the listener stops taps from driving the tutorial while the scene is torn down.
		setOnSceneTouchListener(null);
		this.clearEntityModifiers();
		this.clearUpdateHandlers();
	}

	public void destroy() {
		try {
			getBaseActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// fontLoad creates all three fonts together, so a non-null labelFont implies
					// the others exist.
					if (labelFont != null) {
						labelFont.unload();
						hitFont.unload();
						captionFont.unload();
					}
					// Children are detached before dispose; this runs on the update thread so it
					// does not collide with a frame in progress.
					TutorialEnglish.this.detachChildren();
					TutorialEnglish.this.dispose();
				}
			});
			System.gc();
		} catch (final Exception e) {
			Log.e("error:", String.valueOf(e));
		}
	}

	@Override
	public void prepareSoundAndMusic() {

	}

	@Override
	public void stopMusic() {
		// m is paused rather than released, so restartMusic can resume it. After next8 or a key
		// event, m is null and both methods skip it.
		if (this.m != null) {
			this.m.pause();
		}
		if (this.Bossm != null) {
			this.Bossm.pause();
		}
	}

	@Override
	public void restartMusic() {
		if (this.m != null) {
			this.m.play();
		}
		if (this.Bossm != null) {
			this.Bossm.pause();
		}
	}
}
