/*
 * Builds and runs the stage-select screen. It holds three views: a two-page sliding carousel for
 * browsing stage pages, an equipment grid and a settings panel. init creates all three once, and
 * the code switches between them in place through alpha, setChildrenVisible and touch-area
 * registration rather than by changing scenes. At startup the saved values are copied from Hozon's
 * SaveData into fields; frontStage tracks the browsed page, bounded by stageNow, and equipment and
 * settings choices go back into the same SaveData when the close arrow or DONE is pressed. Every
 * button feeds onClick, which dispatches on the tag set at creation, and rcMoveEnabled locks the
 * carousel until a 0.3 s slide's finish listener releases it. Each exit (starting a stage,
 * changing the language or pressing back) stops and releases the music and calls afterStaff, which
 * clears handlers and queues font unloading, child detachment and disposal on the update thread.
 */
package com.game.aiyo.rhythmquest;

import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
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
 * Acts as the single ButtonSprite.OnClickListener for every button it creates. onClick tells them
 * apart only by the tag each one got at creation, so a new button needs a tag value that no other
 * button uses.
 */
public class StageSelectRenewEnglish extends KeyListenScene implements
		ButtonSprite.OnClickListener {
	/**
	 * Looping title music started by prepareSoundAndMusic. Every exit path stops, releases and
	 * nulls it, which is why stopMusic and restartMusic check it for null.
	 */
	private Music titleM;
	/**
	 * Click sound that onClick plays for navigation and settings buttons. Starting a stage plays
	 * startSound instead, and equipping an owned item plays soubiSound.
	 */
	private Sound btnPressedSound;
	private Sound startSound;
	private Sound soubiSound;
	// スプライトボタンを押した時のIDを定義。必ず他のIDと重複がないようにすること
	private static final int BUTTON_LEFT = 1000;
	/**
	 * Carousel button tags sit in the 1000 range. The other groups below use separate ranges, so
	 * no two values collide in onClick's switch.
	 */
	private static final int BUTTON_RIGHT = 1001;
	private static final int BUTTON_START = 1002;

	/**
	 * Tags for the two top-screen buttons and for the equipment panel's close arrow.
	 */
	private static final int BUTTON_SOUBI = 181;
	private static final int BUTTON_SETTING = 601;
	private static final int BUTTON_YAZIRUSHI = 85;
	
	/**
	 * Tags for the settings panel's close arrow, its three cycle buttons and its DONE button.
	 */
	private static final int CONFIG_YAZIRUSHI = 850;
	private static final int CHOICE_CHARA = 900;
	private static final int CHOICE_LANGUAGE = 901;
	private static final int CHOICE_LAYOUT = 902;
	private static final int CHOICE_DONE = 903;
	
	/**
	 * Tags 50 to 64 belong to item1 to item15 in order, so item K carries tag 49 + K. onClick
	 * checks it against soubiHave[K - 1] and stores K in SoubiNow.
	 */
	private static final int ITEM_1 = 50;
	private static final int ITEM_2 = 51;
	private static final int ITEM_3 = 52;
	private static final int ITEM_4 = 53;
	private static final int ITEM_5 = 54;
	private static final int ITEM_6 = 55;
	private static final int ITEM_7 = 56;
	private static final int ITEM_8 = 57;
	private static final int ITEM_9 = 58;
	private static final int ITEM_10 = 59;
	private static final int ITEM_11 = 60;
	private static final int ITEM_12 = 61;
	private static final int ITEM_13 = 62;
	private static final int ITEM_14 = 63;
	private static final int ITEM_15 = 64;

	/**
	 * titleFont is a 30 px black font for the heading and the E marker; panelFont is a 20 px white
	 * font for panel text. Both are loaded in init and unloaded in destroy, so no Text using them
	 * may be created after afterStaff.
	 */
	Font titleFont;
	Font panelFont;
	/**
	 * Eight stage backgrounds, each shown for two consecutive pages. showFront, leftMove and
	 * rightMove move them between the two carousel pages by detaching and re-attaching them.
	 */
	Sprite bg1;
	Sprite bg2;
	Sprite bg3;
	Sprite bg4;
	Sprite bg5;
	Sprite bg6;
	Sprite bg7;
	Sprite bg8;
	/**
	 * Fifteen bar pictures, one per stage page. Each is attached to the page's top holder
	 * rectangle, not to the background.
	 */
	Sprite topBar1;
	Sprite topBar2;
	Sprite topBar3;
	Sprite topBar4;
	Sprite topBar5;
	Sprite topBar6;
	Sprite topBar7;
	Sprite topBar8;
	Sprite topBar9;
	Sprite topBar10;
	Sprite topBar11;
	Sprite topBar12;
	Sprite topBar13;
	Sprite topBar14;
	Sprite topBar15;
	/**
	 * Carousel controls. An alpha of 0.2 only marks them as disabled; onClick still receives their
	 * taps and decides from rcMoveEnabled and rcMoveEnabledLeft.
	 */
	ButtonSprite leftArrow;
	ButtonSprite rightArrow;
	ButtonSprite startbtn;
	/**
	 * The carousel's two pages. TopRc1 is a child of UnderRc1 and TopRc2 of UnderRc2, so moving an
	 * Under rectangle carries its top bar with it.
	 */
	Rectangle TopRc1;
	Rectangle TopRc2;
	Rectangle UnderRc1;
	Rectangle UnderRc2;
	/**
	 * Shared heading whose text switches between the stage, equipment and setting screens. Its
	 * 20-character capacity bounds every string given to it.
	 */
	Text title;

	/**
	 * Highest stage the save allows, from 0 to 15. Browsing to the right stops at this page, and
	 * the first page shown equals it, capped at 14.
	 */
	int stageNow;

	// 左に動かしたときの着地点。
	float fogEndX;
	// 右に動かしたときの着地点。
	float fogWidth;

	/**
	 * Read only when starting page 0: level 1 opens the tutorial scene, and any other value opens
	 * the main scene.
	 */
	int level;
	/**
	 * Page currently browsed. init, clickRight and clickLeft keep it between 0 and 14, and
	 * startGame launches the scene for this page.
	 */
	int frontStage;
	/**
	 * Equipped item: 0 means none, and 1 to 15 means item K with K = SoubiNow. That item's
	 * ownership flag is soubiHave[SoubiNow - 1].
	 */
	int SoubiNow;
	/**
	 * When true, the character cycle in onClick runs through five characters instead of four.
	 */
	boolean haveClown;
	// TOPから装備画面へ行くやつ
	ButtonSprite itemButton;
	// TOPから設定画面へ行くやつ
	ButtonSprite settingButton;
	// 裏画面の選択可能なものを表す配列
	boolean[] soubiHave;
	// 裏画面で色が変わるやつ
	Rectangle soubiBg;
	// 裏画面の説明を描くやつ
	Rectangle soubiBg2;
	// 裏画面の選択を終了させるやつ
	ButtonSprite Yazirushi;
	/**
	 * Fifteen cells of the equipment grid, three per row over five rows. Each cell shows its item
	 * picture when the item is owned and a question-mark picture otherwise.
	 */
	ButtonSprite item1;
	ButtonSprite item2;
	ButtonSprite item3;
	ButtonSprite item4;
	ButtonSprite item5;
	ButtonSprite item6;
	ButtonSprite item7;
	ButtonSprite item8;
	ButtonSprite item9;
	ButtonSprite item10;
	ButtonSprite item11;
	ButtonSprite item12;
	ButtonSprite item13;
	ButtonSprite item14;
	ButtonSprite item15;
	// 裏画面アイテムをクリックするとEが現れる
	Text textE;
	// 裏画面アイテムの説明
	Text setumei;
	/**
	 * Second line of the item description, up to 100 characters, under setumei's item name of up
	 * to 30 characters.
	 */
	Text setumei2;
	// 裏画面のボーダーライン
	Line line1;
	Line line2;
	Line line3;
	Line line4;
	Line line5;
	Line line6;
	// 設定(言語に関する画面）を描くやつ
	Rectangle ConfigRc;
	/**
	 * Close arrow of the settings panel. Leaving through it keeps the edited values in the fields
	 * but writes nothing to the save.
	 */
	ButtonSprite ConfigYazirushi;
	// 言語選択画面で英語を選択した時に出てくるやつ
	Text eng;
	// 言語選択画面で日本語を選択した時に出てくるやつ
	Text jpn;
	// キャラクター選択画面の見出し
	Text charaT;
	/**
	 * All five pictures are stacked at the same spot in ConfigRc, and setCharaSprite picks which
	 * one shows by alpha.
	 */
	Sprite chara1;
	Sprite chara2;
	Sprite chara3;
	Sprite chara4;
	Sprite chara5;
	// 上のキャラクター選択画面で使われるやつ
	ButtonSprite charaY;
	// 言語選択画面で表示されるやつ。
	Text languageT;
	// 言語選択を行う画面のやつ
	ButtonSprite lanY;
	/**
	 * Layout heading plus two labels, one for right-handed and one for left-handed play, placed at
	 * the same spot. setLanguageT sets their text and setLayoutT chooses the visible one.
	 */
	Text kikiudeT;
	Text migiteT;
	Text hidariT;
	/**
	 * Cycle button with a normal and a pressed picture. Each press advances its value in onClick.
	 */
	ButtonSprite kikiY;
	/**
	 * 0 selects Japanese labels and 1 English labels in setLanguageT; onClick toggles between the
	 * two.
	 */
	int languageNow;
	/**
	 * 0 shows the right-handed label and 1 the left-handed one.
	 */
	int layoutNow;
	/**
	 * Index 0 to 4 into chara1 to chara5 for setCharaSprite. Index 4 can only be reached with
	 * haveClown.
	 */
	int characterNow;
	/**
	 * DONE label drawn over the done button, with a capacity of 5 characters.
	 */
	Text doneText;
	ButtonSprite done;
	/**
	 * Language at scene start. DONE rebuilds everything from InitialScene only when languageNow
	 * differs from this value.
	 */
	int languageBefore;
	/**
	 * Set once in init; onManagedUpdate scrolls the fog only while it is true.
	 */
	boolean fogOn;
	/**
	 * Two copies of the same fog picture laid edge to edge, so the scrolling band has no gap.
	 */
	Sprite fog1;
	Sprite fog2;
	// rcをタッチしても動かないようにするboolean
	boolean rcMoveEnabled;
	/**
	 * Enables the right arrow. It is cleared at the start of each left slide and set again only
	 * when a page to the right is still within stageNow, so BUTTON_RIGHT needs both this flag and
	 * rcMoveEnabled.
	 */
	boolean rcMoveEnabledLeft;
	// FisrtRcがTopRc1ならtrue,Rc2ならfalse
	boolean isRcFront;
	/**
	 * SaveData from Hozon. init copies its values into fields, and onClick writes edits back with
	 * its setters followed by Hozon.setSaveData.
	 */
	SaveData sv;
	/**
	 * Becomes true on the UI thread after the first back press has torn the scene down.
	 */
	boolean adOn;

	/**
	 * init builds the whole scene inside the constructor, so the base activity's resources, engine
	 * camera and save data must already be ready when the scene is constructed.
	 */
	public StageSelectRenewEnglish(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	/**
	 * Reads the save, starts the fog, loads the fonts and builds the heading. It then creates all
	 * three screens hidden and shows the stage carousel on the saved page.
	 */
	@Override
	public void init() {
		// soubiHave receives the same array object as sv.soubiHave, so a change to any of its
		// entries is a change to sv.
		sv = Hozon.getInstance(getBaseActivity()).getSaveData();
		// これ以降はsvからデータを取ってくる
		characterNow = sv.charaNow;

		languageNow = sv.languageNow;

		layoutNow = sv.layoutNow;
		level = sv.level;
		haveClown = sv.haveClown;
		SoubiNow = sv.soubiNow;
		soubiHave = sv.soubiHave;
		stageNow = sv.stageNow;

		// 言語が変更されたか判定するので最初はnow同士を等しくしておく
		languageBefore = languageNow;

		// Pages run from 0 to 14, one per topBar. A stageNow of 15 therefore opens page 14, which
		// showFront also fills with topBar15 and bg8.
		frontStage = stageNow;
		if (frontStage == 15) {
			frontStage = 14;
		}
		setBackground(new Background(255, 255, 255));
		attachChild(getBaseActivity().getResourceUtil().getSprite("tit.png"));

		TestC.count = 0;
		// The fog is drawn at 30 percent opacity at y 170. Culling skips drawing whichever copy is
		// fully off camera while it wraps around.
		fog1 = getBaseActivity().getResourceUtil().getSprite("fog.png");
		fog1.setAlpha(0.3f);
		fog1.setPosition(0, 170);
		attachChild(fog1);
		fog1.setCullingEnabled(true);
		fog2 = getBaseActivity().getResourceUtil().getSprite("fog.png");
		fog2.setAlpha(0.3f);
		// fog2 starts exactly where fog1 ends, so fogWidth below equals one fog width, the wrap
		// distance used in onManagedUpdate.
		fog2.setPosition(fog1.getWidth(), 170);
		fogEndX = fog2.getX() + fog2.getWidth();
		fogWidth = fog2.getX();
		attachChild(fog2);
		fog2.setCullingEnabled(true);
		fogOn = true;

		// Each font gets its own texture atlas: 128x128 for the 30 px title font and 512x512 for
		// the 20 px panel font.
		final ITexture customFontTextureTitle = new BitmapTextureAtlas(
				getBaseActivity().getTextureManager(), 128, 128,
				TextureOptions.BILINEAR);
		titleFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(),
				customFontTextureTitle, getBaseActivity().getAssets(),
				"font/keifont.ttf", 30, true, android.graphics.Color.BLACK);
		titleFont.load();

		final ITexture customFontTexturePanel = new BitmapTextureAtlas(
				getBaseActivity().getTextureManager(), 512, 512,
				TextureOptions.BILINEAR);
		panelFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(),
				customFontTexturePanel, getBaseActivity().getAssets(),
				"font/keifont.ttf", 20, true, android.graphics.Color.WHITE);
		panelFont.load();

		// The 20-character capacity is fixed here, so every later setText on title must fit within
		// it. The longest used, "SELECT EQUIPMENT", has 16 characters.
		title = new Text(20, 20, titleFont, "SELECT STAGE ", 20, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		// Centers horizontally: half the camera width minus half the text width. With a 480-wide
		// camera and a 200-wide title, x = 240 - 100 = 140. This is repeated after each setText
		// because the width changes with the text.
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()
				/ 2 - title.getWidth() / 2, 25);
		attachChild(title);

		// Makes the heading blink forever: a 1 s fade in, then a 1 s fade out, repeated. Switching
		// screens only changes the text, so the blink keeps running.
		title.registerEntityModifier(new LoopEntityModifier(

				new SequenceEntityModifier(new FadeInModifier(1f),
						new FadeOutModifier(1f))));

		// Order matters. makeTop creates the pages, arrows and buttons that showTop and showFront
		// use. makeEquip and makeConfig need titleFont and panelFont, loaded above.
		makeTop();
		makeEquip();
		makeConfig();
		showTop();
		showFront();
		// Carousel input is allowed only from this point, once the pages, arrows and start button
		// that onClick, leftMove and rightMove use all exist.
		rcMoveEnabled = true;
	}

	/**
	 * Fills page 2 (UnderRc2 at x 50, the page in view after makeTop) with the saved stage's bar
	 * and background, which matches isRcFront's default of false. Stage s shows topBar(s+1) and
	 * bg(s/2+1); for example, stage 5 gets topBar6 and bg3. Stage 15 reuses the pair for stage 14.
	 */
	public void showFront() {
		// 現在のステージを表示しておく
		switch (stageNow) {
		case 0:
			TopRc2.attachChild(topBar1);
			UnderRc2.attachChild(bg1);
			break;
		case 1:
			TopRc2.attachChild(topBar2);
			UnderRc2.attachChild(bg1);
			break;
		case 2:
			TopRc2.attachChild(topBar3);
			UnderRc2.attachChild(bg2);
			break;
		case 3:
			TopRc2.attachChild(topBar4);
			UnderRc2.attachChild(bg2);
			break;
		case 4:
			TopRc2.attachChild(topBar5);
			UnderRc2.attachChild(bg3);
			break;
		case 5:
			TopRc2.attachChild(topBar6);
			UnderRc2.attachChild(bg3);
			break;
		case 6:
			TopRc2.attachChild(topBar7);
			UnderRc2.attachChild(bg4);
			break;
		case 7:
			TopRc2.attachChild(topBar8);
			UnderRc2.attachChild(bg4);
			break;
		case 8:
			TopRc2.attachChild(topBar9);
			UnderRc2.attachChild(bg5);
			break;
		case 9:
			TopRc2.attachChild(topBar10);
			UnderRc2.attachChild(bg5);
			break;
		case 10:
			TopRc2.attachChild(topBar11);
			UnderRc2.attachChild(bg6);
			break;
		case 11:
			TopRc2.attachChild(topBar12);
			UnderRc2.attachChild(bg6);
			break;
		case 12:
			TopRc2.attachChild(topBar13);
			UnderRc2.attachChild(bg7);
			break;
		case 13:
			TopRc2.attachChild(topBar14);
			UnderRc2.attachChild(bg7);
			break;
		case 14:
			TopRc2.attachChild(topBar15);
			UnderRc2.attachChild(bg8);
			break;
		case 15:
			TopRc2.attachChild(topBar15);
			UnderRc2.attachChild(bg8);
			break;
		}

	}

	/**
	 * Moves one page to the right by sliding the carousel left. The background changes only when
	 * leaving an odd page, because pages 2k and 2k+1 share bg(k+1); for example, page 1 passes bg1
	 * then bg2. Page 14 has no case, so nothing happens there.
	 */
	public void clickRight() {
		switch (frontStage) {
		case 0:
			leftMove(bg1, bg1, topBar1, topBar2);
			// The increment runs as soon as leftMove returns, before the 0.3 s slide ends, so the
			// finish listener already sees the new page. It does not depend on leftMove actually
			// starting a slide, so callers must check rcMoveEnabled first.
			frontStage++;
			break;
		case 1:
			leftMove(bg1, bg2, topBar2, topBar3);
			frontStage++;
			break;
		case 2:
			leftMove(bg2, bg2, topBar3, topBar4);
			frontStage++;
			break;
		case 3:
			leftMove(bg2, bg3, topBar4, topBar5);
			frontStage++;
			break;
		case 4:
			leftMove(bg3, bg3, topBar5, topBar6);
			frontStage++;
			break;
		case 5:
			leftMove(bg3, bg4, topBar6, topBar7);
			frontStage++;
			break;
		case 6:
			leftMove(bg4, bg4, topBar7, topBar8);
			frontStage++;
			break;
		case 7:
			leftMove(bg4, bg5, topBar8, topBar9);
			frontStage++;
			break;
		case 8:
			leftMove(bg5, bg5, topBar9, topBar10);
			frontStage++;
			break;
		case 9:
			leftMove(bg5, bg6, topBar10, topBar11);
			frontStage++;
			break;
		case 10:
			leftMove(bg6, bg6, topBar11, topBar12);
			frontStage++;
			break;
		case 11:
			leftMove(bg6, bg7, topBar12, topBar13);
			frontStage++;
			break;
		case 12:
			leftMove(bg7, bg7, topBar13, topBar14);
			frontStage++;
			break;
		case 13:
			leftMove(bg7, bg8, topBar14, topBar15);
			frontStage++;
			break;
		}
	}

	/**
	 * Mirror of clickRight: moves one page left by sliding the carousel right. A new background is
	 * passed only when leaving an even page; for example, page 2 passes bg2 then bg1. Page 0 has
	 * no case.
	 */
	public void clickLeft() {
		switch (frontStage) {
		case 1:
			rightMove(bg1, bg1, topBar2, topBar1);
			frontStage--;
			break;
		case 2:
			rightMove(bg2, bg1, topBar3, topBar2);
			frontStage--;
			break;
		case 3:
			rightMove(bg2, bg2, topBar4, topBar3);
			frontStage--;
			break;
		case 4:
			rightMove(bg3, bg2, topBar5, topBar4);
			frontStage--;
			break;
		case 5:
			rightMove(bg3, bg3, topBar6, topBar5);
			frontStage--;
			break;
		case 6:
			rightMove(bg4, bg3, topBar7, topBar6);
			frontStage--;
			break;
		case 7:
			rightMove(bg4, bg4, topBar8, topBar7);
			frontStage--;
			break;
		case 8:
			rightMove(bg5, bg4, topBar9, topBar8);
			frontStage--;
			break;
		case 9:
			rightMove(bg5, bg5, topBar10, topBar9);
			frontStage--;
			break;
		case 10:
			rightMove(bg6, bg5, topBar11, topBar10);
			frontStage--;
			break;
		case 11:
			rightMove(bg6, bg6, topBar12, topBar11);
			frontStage--;
			break;
		case 12:
			rightMove(bg7, bg6, topBar13, topBar12);
			frontStage--;
			break;
		case 13:
			rightMove(bg7, bg7, topBar14, topBar13);
			frontStage--;
			break;
		case 14:
			rightMove(bg8, bg7, topBar15, topBar14);
			frontStage--;
			break;
		}
	}

	/**
	 * Slides the stage carousel one page left over 0.3 s. oldBg/oldBar are what the visible page shows
	 * now and newBg/newBar what the incoming page will show. They can be the same background, because
	 * two stages share each one. All carousel input is locked and the buttons are dimmed to 0.2
	 * until the slide ends.
	 */
	public void leftMove(Sprite oldBg, Sprite newBg, Sprite oldBar, Sprite newBar) {
		// Ignores calls while a slide is running; only the finish listener sets the flag back.
		if (rcMoveEnabled) {
			rcMoveEnabled = false;
			// Keeps the right arrow dead until the finish listener knows whether the new page
			// still has an allowed page to its right.
			rcMoveEnabledLeft = false;
			// Dimming is only visual. Taps still reach onClick, where the flags cleared above stop
			// them.
			leftArrow.setAlpha(0.2f);
			rightArrow.setAlpha(0.2f);
			startbtn.setAlpha(0.2f);
			// AndEngine refuses to attach an entity that already has a parent. So the current
			// background and bar are detached before newBg/newBar, which may be the very same sprites,
			// are attached to the incoming page. The outgoing page therefore slides away without
			// them.
			oldBg.detachSelf();
			oldBar.detachSelf();
			// isRcFront true means page 1 is in view, so page 2 comes in, and the reverse when it
			// is false. The page in view slides out alongside the incoming one.
			if (isRcFront) {
				// isRcFrontがtrueの時は2のほうを動かす
				if (UnderRc2.getX() < 0f) {
					// 2に最初の状態をぶち込む
					UnderRc2.setX(getBaseActivity().getEngine().getCamera()
							.getWidth() + 50);
					// The attach comes after the detach above, so a background shared by two
					// pages, such as bg1 for pages 0 and 1, simply moves over to the incoming
					// page.
					UnderRc2.attachChild(newBg);
					TopRc2.attachChild(newBar);
					// 2と1を同時に移動させる
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							-getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					// Only page 2's modifier carries the finish listener. Both modifiers last 0.3
					// s and start in the same call, so it marks the end of the whole slide
					// whichever page is incoming.
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, -getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											// frontStage already holds the new page here. The left
											// arrow lights up on any page except 0.
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											// Right is allowed again only below page 14 and below
											// the highest unlocked stage. For example, with
											// stageNow 3, arriving on page 3 leaves the arrow at
											// 0.2 and rcMoveEnabledLeft false.
											if (frontStage != 14
													&& stageNow != frontStage) {
												rightArrow.setAlpha(1f);
												rcMoveEnabledLeft = true;
											}
											startbtn.setAlpha(1f);
											// Page 2 now fills the slot, so the next slide will
											// bring in page 1.
											isRcFront = false;
											// Re-enabled last, once the arrows and flags above are
											// settled.
											rcMoveEnabled = true;
										}
									})));
				} else {
					// 2はもう最初の位置にあるのでぶち込むだけ
					// 2と1を同時に移動させる
					UnderRc2.attachChild(newBg);
					// Page 2 is not parked on the left, so the right slide that last moved it left
					// it one camera width right of the slot. From there it can come in without
					// being repositioned.
					TopRc2.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							-getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, -getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											if (frontStage != 14
													&& stageNow != frontStage) {
												rightArrow.setAlpha(1f);
												rcMoveEnabledLeft = true;
											}
											startbtn.setAlpha(1f);
											isRcFront = false;
											rcMoveEnabled = true;
										}
									})));
				}

			} else {
				// isRcFrontがfalseの時は1のほうを動かす
				if (UnderRc1.getX() < 0f) {
					// 1に最初の状態をぶち込む
					UnderRc1.setX(getBaseActivity().getEngine().getCamera()
							.getWidth() + 50);
					// Same jump for page 1 when it is parked on the left: it moves to one camera
					// width right of the slot before both pages slide left.
					UnderRc1.attachChild(newBg);
					TopRc1.attachChild(newBar);
					// 2と1を同時に移動させる
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							-getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					// Page 2 is the outgoing page here, yet its modifier still carries the
					// listener. This works because both slides share the 0.3 s duration.
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, -getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											if (frontStage != 14
													&& stageNow != frontStage) {
												rightArrow.setAlpha(1f);
												rcMoveEnabledLeft = true;
											}
											startbtn.setAlpha(1f);
											// Page 1 now fills the slot.
											isRcFront = true;
											rcMoveEnabled = true;
										}
									})));
				} else {
					// 1はもう最初の位置にあるのでぶち込むだけ
					UnderRc1.attachChild(newBg);
					// Page 1 is already right of the slot, left there by an earlier right slide,
					// so it only needs its new content.
					TopRc1.attachChild(newBar);
					// 2と1を同時に移動させる
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							-getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, -getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											if (frontStage != 14
													&& stageNow != frontStage) {
												rightArrow.setAlpha(1f);
												rcMoveEnabledLeft = true;
											}
											startbtn.setAlpha(1f);
											isRcFront = true;
											rcMoveEnabled = true;
										}
									})));
				}

			}
		}
	}

	/**
	 * Mirror of leftMove: slides both pages right by one camera width, bringing in the page on the
	 * left. It does not clear rcMoveEnabledLeft at the start. Its listener sets the flag back to
	 * true, because the page just left lies to the right and was reachable.
	 */
	public void rightMove(Sprite oldBg, Sprite newBg, Sprite oldBar, Sprite newBar) {
		if (rcMoveEnabled) {
			rcMoveEnabled = false;
			leftArrow.setAlpha(0.2f);
			rightArrow.setAlpha(0.2f);
			startbtn.setAlpha(0.2f);
			oldBg.detachSelf();
			oldBar.detachSelf();
			// Same choice of incoming page as in leftMove: page 2 comes in while page 1 is in
			// view.
			if (isRcFront) {
				// isRcFrontがtrueの時は2のほうを動かす
				if (UnderRc2.getX() < 0f) {
					// 2はもう最初の位置にあるのでぶち込むだけ
					// 2と1を同時に移動させる
					UnderRc2.attachChild(newBg);
					// Page 2 parked on the left is already where a right slide needs it, so only
					// its content changes.
					TopRc2.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					// As in leftMove, the listener sits on page 2's modifier, and both slides last
					// 0.3 s.
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											// After clickLeft, frontStage is at most 13 here, so
											// the right arrow comes back at full alpha.
											if (frontStage != 14) {
												rightArrow.setAlpha(1f);
											}
											startbtn.setAlpha(1f);
											isRcFront = false;
											rcMoveEnabled = true;
											// A page to the right exists and was just on screen,
											// so the right arrow may work again.
											rcMoveEnabledLeft = true;
										}
									})));
				} else {
					// 2に最初の状態をぶち込む
					UnderRc2.setX(-getBaseActivity().getEngine().getCamera()
							.getWidth() + 50);
					// The setX above moved page 2 from the right side to one camera width left of
					// the slot (50 - W, which is -430 with W = 480). The +480 slide then brings it
					// to 50 and pushes page 1 to 530.
					UnderRc2.attachChild(newBg);
					TopRc2.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											if (frontStage != 14) {
												rightArrow.setAlpha(1f);
											}
											startbtn.setAlpha(1f);
											isRcFront = false;
											rcMoveEnabled = true;
											rcMoveEnabledLeft = true;
										}
									})));
				}
			} else {
				// isRcFrontがfalseの時は1のほうを動かす
				if (UnderRc1.getX() < 0f) {
					// 1はもう最初の位置にあるのでぶち込むだけ
					// 2と1を同時に移動させる
					UnderRc1.attachChild(newBg);
					// Page 1 parked on the left only needs its content before both pages slide
					// right.
					TopRc1.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											if (frontStage != 14) {
												rightArrow.setAlpha(1f);
											}
											startbtn.setAlpha(1f);
											// Page 1 now fills the slot, so the next slide will
											// bring in page 2.
											isRcFront = true;
											rcMoveEnabled = true;
											rcMoveEnabledLeft = true;
										}
									})));
				} else {
					// 1に最初の状態をぶち込む
					UnderRc1.setX(-getBaseActivity().getEngine().getCamera()
							.getWidth() + 50);
					// The setX above moved page 1 from the right side to one camera width left of
					// the slot, before it takes the new content.
					UnderRc1.attachChild(newBg);
					TopRc1.attachChild(newBar);
					// 2と1を同時に移動させる
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f,
							getBaseActivity().getEngine().getCamera()
									.getWidth(), 0f));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier(
							new MoveByModifier(0.3f, getBaseActivity()
									.getEngine().getCamera().getWidth(), 0f,
									new IEntityModifier.IEntityModifierListener() {

										@Override
										public void onModifierStarted(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											if (frontStage != 0) {
												leftArrow.setAlpha(1f);
											}
											if (frontStage != 14) {
												rightArrow.setAlpha(1f);
											}
											startbtn.setAlpha(1f);
											isRcFront = true;
											rcMoveEnabled = true;
											rcMoveEnabledLeft = true;
										}
									})));
				}
			}
		}

	}

	/**
	 * Builds the equipment panel parked at x 500 and hidden at alpha 0. It holds a 3-by-5 grid of
	 * owned or unknown items on soubiBg, the equipped item's name and description on soubiBg2, the
	 * E marker and the close arrow. showEquip slides it in and refEquip hides it.
	 */
	public void makeEquip() {
		// The constructor position is replaced at once by the parked x 500. showEquip's modifier
		// later moves it from 500 to 40, keeping y.
		soubiBg = new Rectangle(40, 90, 390, 455,
				getBaseActivity().getVertexBufferObjectManager());
		soubiBg.setPosition(500, 90);
		soubiBg.setColor(Color.BLACK);
		soubiBg.setAlpha(0f);
		attachChild(soubiBg);

		soubiBg2 = new Rectangle(40, 550, 390, 95,
				getBaseActivity().getVertexBufferObjectManager());
		soubiBg2.setPosition(500, 550);
		soubiBg2.setColor(Color.BLACK);
		soubiBg2.setAlpha(0f);
		attachChild(soubiBg2);

		// SoubiNow must be 0 to 15, since any other value leaves setumei and setumei2 null for the
		// setAlpha calls below. Case 0 creates empty texts that still reserve 30 and 100
		// characters for the names that onClick sets later.
		switch (SoubiNow) {
		case 0:
			setumei = new Text(5, 5, panelFont, "", 30, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "", 100, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 1:
			setumei = new Text(5, 5, panelFont, "Bracelet of the elder", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases HP a little.", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 2:
			setumei = new Text(5, 5, panelFont, "Black belt", 30, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases critical-hit ratio.", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 3:
			setumei = new Text(5, 5, panelFont, "Secret rolled drapery", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases damage of critical-hit.",
					100, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 4:
			setumei = new Text(5, 5, panelFont, "Pendant of the priest", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases the resilience in HEAL.",
					100, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 5:
			setumei = new Text(5, 5, panelFont, "Slate of sorcery", 30, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases MAGICPOWER.", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 6:
			setumei = new Text(5, 5, panelFont, "Protection of spirit", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35,
					panelFont,
					"Avoiding GAMEOVER only once,\nand 1/2 HP is restored.",
					100, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 7:
			setumei = new Text(5, 5, panelFont, "Book of the master", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Sometimes do counter-attack.", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 8:
			setumei = new Text(5, 5, panelFont, "Healthy body", 30, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "In HPMAX,\nincreases MAGICPOWER largely", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 9:
			setumei = new Text(5, 5, panelFont, "Lucky card", 30, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases drop rate of item.", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 10:
			setumei = new Text(5, 5, panelFont, "Bracelet of the soldier", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases POWER and MAGICPOWER.",
					100, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 11:
			setumei = new Text(5, 5, panelFont, "Carved seal of berserker", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases POWER largely,\nbut it is impossible of recovery use.",
					100, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 12:
			setumei = new Text(5, 5, panelFont, "Drop of Soul", 30, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont,
					"At the time of enemy overthrowing,\nHP recovered a little.", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 13:
			setumei = new Text(5, 5, panelFont, "Mystery medicine", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases growth rate.", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 14:
			setumei = new Text(5, 5, panelFont, "SOUMATOU", 30, new TextOptions(
					HorizontalAlign.LEFT), getBaseActivity()
					.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Increases POWER considerably\nwhen is dying.",
					100, new TextOptions(HorizontalAlign.LEFT),
					getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		case 15:
			setumei = new Text(5, 5, panelFont, "Proof of the victory", 30,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "Thank you for playing!", 100,
					new TextOptions(HorizontalAlign.LEFT), getBaseActivity()
							.getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;

		}
		// The texts start invisible; showEquip raises them together with the panel.
		setumei.setAlpha(0f);
		setumei2.setAlpha(0f);

		// soubiBg is 390x455. Four horizontal lines at each fifth of the height (91, 182, 273,
		// 364) make five rows, and two vertical lines at 130 and 260 make three columns. All lines
		// are 5 px wide.
		line1 = new Line(0, soubiBg.getHeight() / 5f, soubiBg.getWidth(),
				soubiBg.getHeight() / 5f, 5,
				getBaseActivity().getVertexBufferObjectManager());
		line2 = new Line(0, (soubiBg.getHeight() / 5f) * 2, soubiBg.getWidth(),
				(soubiBg.getHeight() / 5f) * 2, 5, getBaseActivity()
						.getVertexBufferObjectManager());
		line3 = new Line(0, (soubiBg.getHeight() / 5f) * 3, soubiBg.getWidth(),
				(soubiBg.getHeight() / 5f) * 3, 5, getBaseActivity()
						.getVertexBufferObjectManager());
		line4 = new Line(0, (soubiBg.getHeight() / 5f) * 4, soubiBg.getWidth(),
				(soubiBg.getHeight() / 5f) * 4, 5, getBaseActivity()
						.getVertexBufferObjectManager());
		line5 = new Line(soubiBg.getWidth() / 3f, 0, soubiBg.getWidth() / 3f,
				soubiBg.getHeight(), 5, getBaseActivity()
						.getVertexBufferObjectManager());
		line6 = new Line(soubiBg.getWidth() / 3f * 2, 0,
				soubiBg.getWidth() / 3f * 2, soubiBg.getHeight(), 5,
				getBaseActivity().getVertexBufferObjectManager());
		// The lines are white but stay at alpha 0 until showEquip sets them to 0.3.
		line1.setColor(Color.WHITE);
		line2.setColor(Color.WHITE);
		line3.setColor(Color.WHITE);
		line4.setColor(Color.WHITE);
		line5.setColor(Color.WHITE);
		line6.setColor(Color.WHITE);
		line1.setAlpha(0f);
		line2.setAlpha(0f);
		line3.setAlpha(0f);
		line4.setAlpha(0f);
		line5.setAlpha(0f);
		line6.setAlpha(0f);
		soubiBg.attachChild(line1);
		soubiBg.attachChild(line2);
		soubiBg.attachChild(line3);
		soubiBg.attachChild(line4);
		soubiBg.attachChild(line5);
		soubiBg.attachChild(line6);

		// 装備中のアイテムに付けるE
		textE = new Text(20, 20, titleFont, "E", 1, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		// E sits 10 px from a cell's left edge and about 5 px below its top, using columns 10,
		// 140, 270 and rows 5, 95, 186, 277, 368. Item K lands in row (K-1)/3 and column (K-1)%3,
		// so SoubiNow 5 gives row 1, column 1, the point (140, 95). onClick repeats these points
		// for each item.
		switch (SoubiNow) {
		case 0:
			// With nothing equipped, E goes to (500, 500), right of the 390-wide panel.
			textE.setPosition(500, 500);
			break;
		case 1:
			textE.setPosition(10, 5);
			break;
		case 2:
			textE.setPosition(140, 5);
			break;
		case 3:
			textE.setPosition(270, 5);
			break;
		case 4:
			textE.setPosition(10, 95);
			break;
		case 5:
			textE.setPosition(140, 95);
			break;
		case 6:
			textE.setPosition(270, 95);
			break;
		case 7:
			textE.setPosition(10, 186);
			break;
		case 8:
			textE.setPosition(140, 186);
			break;
		case 9:
			textE.setPosition(270, 186);
			break;
		case 10:
			textE.setPosition(10, 277);
			break;
		case 11:
			textE.setPosition(140, 277);
			break;
		case 12:
			textE.setPosition(270, 277);
			break;
		case 13:
			textE.setPosition(10, 368);
			break;
		case 14:
			textE.setPosition(140, 368);
			break;
		case 15:
			textE.setPosition(270, 368);
			break;
		}
		textE.setAlpha(0f);
		soubiBg.attachChild(textE);
		// Owned items get their picture at double size; unknown ones keep the question-mark
		// picture at its own size. Both kinds are tagged ButtonSprites, and a tap on an unknown
		// one reaches onClick, where the soubiHave check skips it.
		if (soubiHave[0]) {
			item1 = getBaseActivity().getResourceUtil().getButtonSprite(
					"udewa1.png", "udewa1.png");
			item1.setSize(item1.getWidth() * 2, item1.getHeight() * 2);
		} else {
			item1 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		// Pictures are placed by hand near each cell: x 37 to 40, 175 or 300 by column, and y from
		// 20 to 385 by row.
		item1.setPosition(40, 20);
		item1.setAlpha(0f);
		item1.setCullingEnabled(true);
		soubiBg.attachChild(item1);

		if (soubiHave[1]) {
			item2 = getBaseActivity().getResourceUtil().getButtonSprite(
					"kuroobi.png", "kuroobi.png");
			item2.setSize(item2.getWidth() * 2, item2.getHeight() * 2);
		} else {
			item2 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item2.setPosition(175, 20);
		item2.setAlpha(0f);
		item2.setCullingEnabled(true);
		soubiBg.attachChild(item2);

		if (soubiHave[2]) {
			item3 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hiden.png", "hiden.png");
			item3.setSize(item3.getWidth() * 2, item3.getHeight() * 2);
		} else {
			item3 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item3.setPosition(300, 20);
		item3.setAlpha(0f);
		item3.setCullingEnabled(true);
		soubiBg.attachChild(item3);

		if (soubiHave[3]) {
			item4 = getBaseActivity().getResourceUtil().getButtonSprite(
					"pen.png", "pen.png");
			item4.setSize(item4.getWidth() * 2, item4.getHeight() * 2);
		} else {
			item4 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item4.setPosition(37, 110);
		item4.setAlpha(0f);
		item4.setCullingEnabled(true);
		soubiBg.attachChild(item4);

		if (soubiHave[4]) {
			item5 = getBaseActivity().getResourceUtil().getButtonSprite(
					"sekiban.png", "sekiban.png");
			item5.setSize(item5.getWidth() * 2, item5.getHeight() * 2);
		} else {
			item5 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item5.setPosition(175, 110);
		item5.setAlpha(0f);
		item5.setCullingEnabled(true);
		soubiBg.attachChild(item5);

		if (soubiHave[5]) {
			item6 = getBaseActivity().getResourceUtil().getButtonSprite(
					"seirei.png", "seirei.png");
			item6.setSize(item6.getWidth() * 2, item6.getHeight() * 2);
		} else {
			item6 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item6.setPosition(300, 110);
		item6.setAlpha(0f);
		item6.setCullingEnabled(true);
		soubiBg.attachChild(item6);

		if (soubiHave[6]) {
			item7 = getBaseActivity().getResourceUtil().getButtonSprite(
					"mikiri.png", "mikiri.png");
			item7.setSize(item7.getWidth() * 2, item7.getHeight() * 2);
		} else {
			item7 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item7.setPosition(40, 200);
		item7.setAlpha(0f);
		item7.setCullingEnabled(true);
		soubiBg.attachChild(item7);

		if (soubiHave[7]) {
			item8 = getBaseActivity().getResourceUtil().getButtonSprite(
					"kenkoutai.png", "kenkoutai.png");
			item8.setSize(item8.getWidth() * 2, item8.getHeight() * 2);
		} else {
			item8 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item8.setPosition(175, 200);
		item8.setAlpha(0f);
		item8.setCullingEnabled(true);
		soubiBg.attachChild(item8);

		if (soubiHave[8]) {
			item9 = getBaseActivity().getResourceUtil().getButtonSprite(
					"lucky.png", "lucky.png");
			item9.setSize(item9.getWidth() * 2, item9.getHeight() * 2);
		} else {
			item9 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item9.setPosition(300, 200);
		item9.setAlpha(0f);
		item9.setCullingEnabled(true);
		soubiBg.attachChild(item9);

		if (soubiHave[9]) {
			item10 = getBaseActivity().getResourceUtil().getButtonSprite(
					"senshi.png", "senshi.png");
			item10.setSize(item10.getWidth() * 2, item10.getHeight() * 2);
		} else {
			item10 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item10.setPosition(40, 290);
		item10.setAlpha(0f);
		item10.setCullingEnabled(true);
		soubiBg.attachChild(item10);

		if (soubiHave[10]) {
			item11 = getBaseActivity().getResourceUtil().getButtonSprite(
					"basaka.png", "basaka.png");
			item11.setSize(item11.getWidth() * 2, item11.getHeight() * 2);
		} else {
			item11 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item11.setPosition(175, 290);
		item11.setAlpha(0f);
		item11.setCullingEnabled(true);
		soubiBg.attachChild(item11);

		if (soubiHave[11]) {
			item12 = getBaseActivity().getResourceUtil().getButtonSprite(
					"stone.png", "stone.png");
			item12.setSize(item12.getWidth() * 2, item12.getHeight() * 2);
		} else {
			item12 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item12.setPosition(300, 290);
		item12.setAlpha(0f);
		item12.setCullingEnabled(true);
		soubiBg.attachChild(item12);

		if (soubiHave[12]) {
			item13 = getBaseActivity().getResourceUtil().getButtonSprite(
					"kusuri.png", "kusuri.png");
			item13.setSize(item13.getWidth() * 2, item13.getHeight() * 2);
		} else {
			item13 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item13.setPosition(40, 380);
		item13.setAlpha(0f);
		item13.setCullingEnabled(true);
		soubiBg.attachChild(item13);

		if (soubiHave[13]) {
			item14 = getBaseActivity().getResourceUtil().getButtonSprite(
					"soumatou.png", "soumatou.png");
			item14.setSize(item14.getWidth() * 2, item14.getHeight() * 2);
		} else {
			item14 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item14.setPosition(175, 385);
		item14.setAlpha(0f);
		item14.setCullingEnabled(true);
		soubiBg.attachChild(item14);

		if (soubiHave[14]) {
			item15 = getBaseActivity().getResourceUtil().getButtonSprite(
					"kikan.png", "kikan.png");
			item15.setSize(item15.getWidth() * 2, item15.getHeight() * 2);
		} else {
			item15 = getBaseActivity().getResourceUtil().getButtonSprite(
					"hatena.png", "hatena.png");
		}
		item15.setPosition(300, 385);
		item15.setAlpha(0f);
		item15.setCullingEnabled(true);
		soubiBg.attachChild(item15);

		// Tags link each cell to its onClick case, so the tag order must match the soubiHave
		// order.
		item1.setTag(ITEM_1);
		item2.setTag(ITEM_2);
		item3.setTag(ITEM_3);
		item4.setTag(ITEM_4);
		item5.setTag(ITEM_5);
		item6.setTag(ITEM_6);
		item7.setTag(ITEM_7);
		item8.setTag(ITEM_8);
		item9.setTag(ITEM_9);
		item10.setTag(ITEM_10);
		item11.setTag(ITEM_11);
		item12.setTag(ITEM_12);
		item13.setTag(ITEM_13);
		item14.setTag(ITEM_14);
		item15.setTag(ITEM_15);

		// Close arrow parked at x 500 below the panel; showEquip slides it to 40 together with the
		// panels.
		Yazirushi = getBaseActivity().getResourceUtil().getButtonSprite(
				"yazirusi.png", "yazirusi.png");
		Yazirushi.setPosition(500, 660);
		Yazirushi.setAlpha(0f);
		Yazirushi.setTag(BUTTON_YAZIRUSHI);
		attachChild(Yazirushi);

	}

	/**
	 * Builds the settings panel parked at x 500 with alpha 0. It holds a character picker, a
	 * language toggle, a layout toggle and DONE. The buttons get fixed positions now, while the
	 * texts are centered later by setLanguageT once their strings are known.
	 */
	public void makeConfig() {
		ConfigRc = new Rectangle(50, 90, 380, 555,
				getBaseActivity().getVertexBufferObjectManager());
		// Same parking as the equipment panel; showConfig slides it from 500 to 50.
		ConfigRc.setPosition(500, 90);
		ConfigRc.setColor(Color.BLACK);
		ConfigRc.setAlpha(0f);
		attachChild(ConfigRc);

		ConfigYazirushi = getBaseActivity().getResourceUtil().getButtonSprite(
				"yazirusi.png", "yazirusi.png");
		ConfigYazirushi.setPosition(500, 660);
		ConfigYazirushi.setAlpha(0f);
		ConfigYazirushi.setTag(CONFIG_YAZIRUSHI);
		attachChild(ConfigYazirushi);

		// ------キャラクター選択画面--------
		charaT = new Text(20, 20, panelFont, "---キャラクター---", 20, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		ConfigRc.attachChild(charaT);

		// chara3 is loaded from chara5.png and chara5 from chara3.png. setCharaSprite picks by
		// field, so characterNow 2 shows chara5.png.
		chara1 = getBaseActivity().getResourceUtil().getSprite("chara1.png");
		chara2 = getBaseActivity().getResourceUtil().getSprite("chara2.png");
		chara3 = getBaseActivity().getResourceUtil().getSprite("chara5.png");
		chara4 = getBaseActivity().getResourceUtil().getSprite("chara4.png");
		chara5 = getBaseActivity().getResourceUtil().getSprite("chara3.png");

		// Each picture is centered in the 380-wide panel at x = 190 - width / 2, at y 60.
		chara1.setPosition(ConfigRc.getWidth() / 2 - chara1.getWidth() / 2, 60);
		chara2.setPosition(ConfigRc.getWidth() / 2 - chara2.getWidth() / 2, 60);
		chara3.setPosition(ConfigRc.getWidth() / 2 - chara3.getWidth() / 2, 60);
		chara4.setPosition(ConfigRc.getWidth() / 2 - chara4.getWidth() / 2, 60);
		chara5.setPosition(ConfigRc.getWidth() / 2 - chara5.getWidth() / 2, 60);

		ConfigRc.attachChild(chara1);
		ConfigRc.attachChild(chara2);
		ConfigRc.attachChild(chara3);
		ConfigRc.attachChild(chara4);
		ConfigRc.attachChild(chara5);

		// charaY.png is the normal look and charaY2.png the pressed look; lanY and kikiY reuse the
		// same pair.
		charaY = getBaseActivity().getResourceUtil().getButtonSprite(
				"charaY.png", "charaY2.png");
		charaY.setPosition(230, 110);
		charaY.setTag(CHOICE_CHARA);
		ConfigRc.attachChild(charaY);
		// ------言語選択画面--------

		languageT = new Text(20, 20, panelFont, "---LANGUAGE---", 20, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		// Centered once in the panel at y 200; its text never changes, unlike the labels that
		// setLanguageT rewrites.
		languageT.setPosition(
				ConfigRc.getWidth() / 2 - languageT.getWidth() / 2, 200);
		ConfigRc.attachChild(languageT);

		// The 日本語 and ENGLISH labels overlap at y 240, and setLanguageT shows one of them by
		// alpha.
		jpn = new Text(20, 20, panelFont, "日本語", 5, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		jpn.setPosition(ConfigRc.getWidth() / 2 - jpn.getWidth() / 2, 240);
		ConfigRc.attachChild(jpn);

		eng = new Text(20, 20, panelFont, "ENGLISH", 10, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		eng.setPosition(ConfigRc.getWidth() / 2 - eng.getWidth() / 2, 240);
		ConfigRc.attachChild(eng);

		lanY = getBaseActivity().getResourceUtil().getButtonSprite(
				"charaY.png", "charaY2.png");
		lanY.setPosition(230, 260);
		lanY.setTag(CHOICE_LANGUAGE);
		ConfigRc.attachChild(lanY);
		// ------操作画面設定--------
		kikiudeT = new Text(20, 20, panelFont, "---レイアウト---", 20, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());

		ConfigRc.attachChild(kikiudeT);

		// Stays at the constructor's (20, 20) until setLanguageT centers it at y 390.
		migiteT = new Text(20, 20, panelFont, "右利き用", 20, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		ConfigRc.attachChild(migiteT);

		hidariT = new Text(20, 20, panelFont, "左利き用", 20, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		ConfigRc.attachChild(hidariT);

		kikiY = getBaseActivity().getResourceUtil().getButtonSprite(
				"charaY.png", "charaY2.png");
		kikiY.setPosition(230, 430);
		kikiY.setTag(CHOICE_LAYOUT);
		ConfigRc.attachChild(kikiY);
		// DONE
		done = getBaseActivity().getResourceUtil().getButtonSprite("ok.png",
				"ok2.png");
		// done is centered at y 500. doneText, also a child of ConfigRc, is laid over it by
		// setLanguageT using done's position.
		done.setPosition(ConfigRc.getWidth() / 2 - done.getWidth() / 2, 500);
		done.setTag(CHOICE_DONE);
		ConfigRc.attachChild(done);

		doneText = new Text(20, 20, panelFont, "反映", 5, new TextOptions(
				HorizontalAlign.LEFT), getBaseActivity()
				.getVertexBufferObjectManager());
		ConfigRc.attachChild(doneText);
	}

	/**
	 * Shows only the picture for characterNow 0 to 4, hiding the others by alpha. A value outside
	 * that range changes nothing.
	 */
	public void setCharaSprite() {
		switch (characterNow) {
		// キャラクターの切り替えで画像の出し分け
		case 0:
			chara5.setAlpha(0f);
			chara4.setAlpha(0f);
			chara3.setAlpha(0f);
			chara2.setAlpha(0f);
			chara1.setAlpha(1f);
			break;
		case 1:
			chara5.setAlpha(0f);
			chara4.setAlpha(0f);
			chara3.setAlpha(0f);
			chara1.setAlpha(0f);
			chara2.setAlpha(1f);
			break;
		case 2:
			chara5.setAlpha(0f);
			chara4.setAlpha(0f);
			chara1.setAlpha(0f);
			chara2.setAlpha(0f);
			chara3.setAlpha(1f);
			break;
		case 3:
			chara5.setAlpha(0f);
			chara1.setAlpha(0f);
			chara3.setAlpha(0f);
			chara2.setAlpha(0f);
			chara4.setAlpha(1f);
			break;
		case 4:
			chara1.setAlpha(0f);
			chara4.setAlpha(0f);
			chara3.setAlpha(0f);
			chara2.setAlpha(0f);
			chara5.setAlpha(1f);
			break;
		}
	}

	/**
	 * Rewrites and re-centers the panel labels for languageNow 0 (Japanese) or 1 (English); other
	 * values change nothing. Centering runs after each setText because the width follows the new
	 * string.
	 */
	public void setLanguageT() {
		// 言語ごとに表示を切り替える
		switch (languageNow) {
		case 0:
			jpn.setAlpha(1f);
			eng.setAlpha(0f);
			doneText.setText("反映");
			// Centers the label on the done button: done.x + done.width / 2 - label.width / 2, and
			// the same for y. For example, a button 100 wide at x 140 with a 40-wide label gives
			// 140 + 50 - 20 = 170.
			doneText.setPosition(done.getWidth() / 2 - doneText.getWidth() / 2
					+ done.getX(), done.getHeight() / 2 - doneText.getHeight()
					/ 2 + done.getY());
			charaT.setText("---キャラクター---");
			charaT.setPosition(ConfigRc.getWidth() / 2 - charaT.getWidth() / 2,
					20);

			kikiudeT.setText("---レイアウト---");
			kikiudeT.setPosition(ConfigRc.getWidth() / 2 - kikiudeT.getWidth()
					/ 2, 350);
			migiteT.setText("右利き用");
			migiteT.setPosition(
					ConfigRc.getWidth() / 2 - migiteT.getWidth() / 2, 390);
			hidariT.setText("左利き用");
			hidariT.setPosition(
					ConfigRc.getWidth() / 2 - hidariT.getWidth() / 2, 390);
			break;
		case 1:
			jpn.setAlpha(0f);
			eng.setAlpha(1f);
			doneText.setText("DONE");
			doneText.setPosition(done.getWidth() / 2 - doneText.getWidth() / 2
					+ done.getX(), done.getHeight() / 2 - doneText.getHeight()
					/ 2 + done.getY());
			charaT.setText("---CHARACTER---");
			charaT.setPosition(ConfigRc.getWidth() / 2 - charaT.getWidth() / 2,
					20);

			kikiudeT.setText("---LAYOUT---");
			kikiudeT.setPosition(ConfigRc.getWidth() / 2 - kikiudeT.getWidth()
					/ 2, 350);
			migiteT.setText("for right-handed");
			migiteT.setPosition(
					ConfigRc.getWidth() / 2 - migiteT.getWidth() / 2, 390);
			hidariT.setText("for left-handed");
			hidariT.setPosition(
					ConfigRc.getWidth() / 2 - hidariT.getWidth() / 2, 390);
			break;
		}
	}

	/**
	 * Shows only the label for the chosen layout, since both labels sit at the same place.
	 */
	public void setLayoutT() {
		switch (layoutNow) {
		case 0:
			migiteT.setAlpha(1f);
			hidariT.setAlpha(0f);
			break;
		case 1:
			migiteT.setAlpha(0f);
			hidariT.setAlpha(1f);
			break;
		}
	}

	/**
	 * Opens settings: the panel goes to alpha 0.3, and listeners and touch areas are added for its
	 * five buttons. The panel and its arrow then slide from x 500 to 50 in 0.5 s with ease-out.
	 * The three refresh calls come last, so the display matches the current fields on every
	 * opening.
	 */
	public void showConfig() {
		title.setText("SETTING");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()
				/ 2 - title.getWidth() / 2, 25);
		ConfigRc.setAlpha(0.3f);
		ConfigYazirushi.setAlpha(1f);
		ConfigYazirushi.setOnClickListener(this);
		registerTouchArea(ConfigYazirushi);
		charaY.setOnClickListener(this);
		registerTouchArea(charaY);
		lanY.setOnClickListener(this);
		registerTouchArea(lanY);
		kikiY.setOnClickListener(this);
		registerTouchArea(kikiY);
		done.setOnClickListener(this);
		registerTouchArea(done);
		// The start x is fixed at 500 rather than read from the panel. Every opening therefore
		// replays the slide from the parked position, even though refConfig never moves the panel
		// back.
		ConfigRc.registerEntityModifier(new MoveModifier(0.5f, 500f, 50f,
				ConfigRc.getY(), ConfigRc.getY(), EaseQuadOut.getInstance()));
		ConfigYazirushi.registerEntityModifier(new MoveModifier(0.5f, 500f,
				50f, ConfigYazirushi.getY(), ConfigYazirushi.getY(),
				EaseQuadOut.getInstance()));
		// Undoes the setChildrenVisible(false) that refConfig applied on an earlier visit.
		ConfigRc.setChildrenVisible(true);

		setCharaSprite();
		setLanguageT();
		setLayoutT();
	}

	/**
	 * Closes settings and gives the heading back to the stage screen. Dropping the listeners and
	 * touch areas stops the now-invisible buttons from reacting. Callers follow this with showTop.
	 */
	public void refConfig() {
		title.setText("SELECT STAGE ");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()
				/ 2 - title.getWidth() / 2, 25);
		ConfigRc.setAlpha(0f);
		ConfigYazirushi.setOnClickListener(null);
		unregisterTouchArea(ConfigYazirushi);
		ConfigYazirushi.setAlpha(0f);
		// ConfigRc's own alpha does not hide its children, so they are hidden as a group here.
		ConfigRc.setChildrenVisible(false);
		charaY.setOnClickListener(null);
		unregisterTouchArea(charaY);
		lanY.setOnClickListener(null);
		unregisterTouchArea(lanY);
		kikiY.setOnClickListener(null);
		unregisterTouchArea(kikiY);
		done.setOnClickListener(null);
		unregisterTouchArea(done);
	}

	// 装備を見る画面にしてないときに呼ぶ
	public void refEquip() {
		// Hides the equipment screen piece by piece through alpha, because its children were never
		// hidden with setChildrenVisible. It unregisters every touch area so hidden cells and the
		// arrow ignore taps. The heading text is reset but not re-centered; showTop, which onClick
		// calls next, centers it.
		title.setText("SELECT STAGE ");
		soubiBg.setAlpha(0f);
		soubiBg2.setAlpha(0f);
		line1.setAlpha(0f);
		line2.setAlpha(0f);
		line3.setAlpha(0f);
		line4.setAlpha(0f);
		line5.setAlpha(0f);
		line6.setAlpha(0f);
		item1.setAlpha(0f);
		item2.setAlpha(0f);
		item3.setAlpha(0f);
		item4.setAlpha(0f);
		item5.setAlpha(0f);
		item6.setAlpha(0f);
		item7.setAlpha(0f);
		item8.setAlpha(0f);
		item9.setAlpha(0f);
		item10.setAlpha(0f);
		item11.setAlpha(0f);
		item12.setAlpha(0f);
		item13.setAlpha(0f);
		item14.setAlpha(0f);
		item15.setAlpha(0f);
		Yazirushi.setAlpha(0f);
		textE.setAlpha(0f);
		item1.setOnClickListener(null);
		item2.setOnClickListener(null);
		item3.setOnClickListener(null);
		item4.setOnClickListener(null);
		item5.setOnClickListener(null);
		item6.setOnClickListener(null);
		item7.setOnClickListener(null);
		item8.setOnClickListener(null);
		item9.setOnClickListener(null);
		item10.setOnClickListener(null);
		item11.setOnClickListener(null);
		item12.setOnClickListener(null);
		item13.setOnClickListener(null);
		item14.setOnClickListener(null);
		item15.setOnClickListener(null);
		Yazirushi.setOnClickListener(null);

		unregisterTouchArea(item1);
		unregisterTouchArea(item2);
		unregisterTouchArea(item3);
		unregisterTouchArea(item4);
		unregisterTouchArea(item5);
		unregisterTouchArea(item6);
		unregisterTouchArea(item7);
		unregisterTouchArea(item8);
		unregisterTouchArea(item9);
		unregisterTouchArea(item10);
		unregisterTouchArea(item11);
		unregisterTouchArea(item12);
		unregisterTouchArea(item13);
		unregisterTouchArea(item14);
		unregisterTouchArea(item15);
		unregisterTouchArea(Yazirushi);
		setumei.setAlpha(0f);
		setumei2.setAlpha(0f);
	}

	// 装備を見るorそういうボタンを押したら呼ぶ
	public void showEquip() {
		// Reverse of refEquip: panels at 0.4, lines at 0.3, and cells, E and descriptions at full
		// alpha. Each cell and the arrow are registered as touch areas.
		title.setText("SELECT EQUIPMENT");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()
				/ 2 - title.getWidth() / 2, 25);
		soubiBg.setAlpha(0.4f);
		soubiBg2.setAlpha(0.4f);
		Yazirushi.setAlpha(1f);
		textE.setAlpha(1f);
		// As in showConfig, the slide starts from a fixed x 500 and ends at 40, so it replays on
		// every opening.
		soubiBg.registerEntityModifier(new MoveModifier(0.5f, 500f, 40f,
				soubiBg.getY(), soubiBg.getY(), EaseQuadOut.getInstance()));
		soubiBg2.registerEntityModifier(new MoveModifier(0.5f, 500f, 40f,
				soubiBg2.getY(), soubiBg2.getY(), EaseQuadOut.getInstance()));
		Yazirushi.registerEntityModifier(new MoveModifier(0.5f, 500f, 40f,
				Yazirushi.getY(), Yazirushi.getY(), EaseQuadOut.getInstance()));

		line1.setAlpha(0.3f);
		line2.setAlpha(0.3f);
		line3.setAlpha(0.3f);
		line4.setAlpha(0.3f);
		line5.setAlpha(0.3f);
		line6.setAlpha(0.3f);
		item1.setAlpha(1f);
		item2.setAlpha(1f);
		item3.setAlpha(1f);
		item4.setAlpha(1f);
		item5.setAlpha(1f);
		item6.setAlpha(1f);
		item7.setAlpha(1f);
		item8.setAlpha(1f);
		item9.setAlpha(1f);
		item10.setAlpha(1f);
		item11.setAlpha(1f);
		item12.setAlpha(1f);
		item13.setAlpha(1f);
		item14.setAlpha(1f);
		item15.setAlpha(1f);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		item6.setOnClickListener(this);
		item7.setOnClickListener(this);
		item8.setOnClickListener(this);
		item9.setOnClickListener(this);
		item10.setOnClickListener(this);
		item11.setOnClickListener(this);
		item12.setOnClickListener(this);
		item13.setOnClickListener(this);
		item14.setOnClickListener(this);
		item15.setOnClickListener(this);
		Yazirushi.setOnClickListener(this);
		registerTouchArea(item1);
		registerTouchArea(item2);
		registerTouchArea(item3);
		registerTouchArea(item4);
		registerTouchArea(item5);
		registerTouchArea(item6);
		registerTouchArea(item7);
		registerTouchArea(item8);
		registerTouchArea(item9);
		registerTouchArea(item10);
		registerTouchArea(item11);
		registerTouchArea(item12);
		registerTouchArea(item13);
		registerTouchArea(item14);
		registerTouchArea(item15);
		registerTouchArea(Yazirushi);

		setumei.setAlpha(1f);
		setumei2.setAlpha(1f);
	}

	// メイン画面へ戻る
	public void showTop() {
		// Returns to the carousel. isYasirusi restores the arrow states from frontStage and
		// stageNow, and both pages return to alpha 0.3 with their contents visible again after
		// refTop.
		title.setText("SELECT STAGE ");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()
				/ 2 - title.getWidth() / 2, 25);
		isYasirusi(true);
		UnderRc1.setAlpha(0.3f);
		UnderRc2.setAlpha(0.3f);
		UnderRc1.setChildrenVisible(true);
		UnderRc2.setChildrenVisible(true);
	}

	/**
	 * Builds the carousel: two 380x320 pages, each carrying a transparent 380x40 bar holder 50 px
	 * above it. Page 2 starts in the slot at x 50 and page 1 one camera width to its left.
	 * Backgrounds and bars are created here but not attached; showFront and the slide methods give
	 * them a parent.
	 */
	public void makeTop() {
		// 50 minus the camera width parks page 1's bar holder beside the slot. This position is
		// overwritten once the holder becomes a child of UnderRc1 below.
		TopRc1 = new Rectangle(50 - getBaseActivity().getEngine().getCamera()
				.getWidth(), 150, 380, 40, getBaseActivity()
				.getVertexBufferObjectManager());

		TopRc1.setColor(Color.BLACK);
		// The holders are transparent, so only the attached topBar pictures show.
		TopRc1.setAlpha(0f);
		TopRc1.setCullingEnabled(true);
		TopRc2 = new Rectangle(50, 150, 380, 40, getBaseActivity()
				.getVertexBufferObjectManager());

		TopRc2.setColor(Color.BLACK);
		TopRc2.setAlpha(0f);
		TopRc2.setCullingEnabled(true);

		// Page 1 is parked exactly one camera width left of page 2, a position leftMove and
		// rightMove detect through getX() < 0.
		UnderRc1 = new Rectangle(50 - getBaseActivity().getEngine().getCamera()
				.getWidth(), 200, 380, 320, getBaseActivity()
				.getVertexBufferObjectManager());
		UnderRc1.setColor(Color.BLACK);
		UnderRc1.setCullingEnabled(true);
		attachChild(UnderRc1);
		UnderRc2 = new Rectangle(50, 200, 380, 320, getBaseActivity()
				.getVertexBufferObjectManager());
		UnderRc2.setColor(Color.BLACK);
		UnderRc2.setCullingEnabled(true);
		attachChild(UnderRc2);
		UnderRc1.attachChild(TopRc1);
		// (0, -50) is relative to the page, so the bar sits at y 150 on screen. With a height of
		// 40, it ends 10 px above the page, which starts at y 200.
		TopRc1.setPosition(0, -50);
		UnderRc2.attachChild(TopRc2);
		TopRc2.setPosition(0, -50);

		bg1 = getBaseActivity().getResourceUtil().getSprite("bg1.png");
		// Every background is 20 px smaller than the page and inset by 10 px, leaving a 10 px
		// frame of the page's own black.
		bg1.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg1.setPosition(10, 10);
		bg1.setCullingEnabled(true);
		bg2 = getBaseActivity().getResourceUtil().getSprite("bg2.png");
		bg2.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg2.setPosition(10, 10);
		bg2.setCullingEnabled(true);
		bg3 = getBaseActivity().getResourceUtil().getSprite("bg3.png");
		bg3.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg3.setPosition(10, 10);
		bg3.setCullingEnabled(true);
		bg4 = getBaseActivity().getResourceUtil().getSprite("bg4.png");
		bg4.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg4.setPosition(10, 10);
		bg4.setCullingEnabled(true);
		bg5 = getBaseActivity().getResourceUtil().getSprite("bg5.png");
		bg5.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg5.setPosition(10, 10);
		bg5.setCullingEnabled(true);
		bg6 = getBaseActivity().getResourceUtil().getSprite("bg6.png");
		bg6.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg6.setPosition(10, 10);
		bg6.setCullingEnabled(true);
		bg7 = getBaseActivity().getResourceUtil().getSprite("bg7.png");
		bg7.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg7.setPosition(10, 10);
		bg7.setCullingEnabled(true);
		bg8 = getBaseActivity().getResourceUtil().getSprite("bg8.png");
		bg8.setSize(UnderRc1.getWidth() - 20, UnderRc1.getHeight() - 20);
		bg8.setPosition(10, 10);
		bg8.setCullingEnabled(true);

		// The left arrow sits at the page's left edge, x 50. The right arrow below ends at x 430,
		// the page's right edge (50 + 380).
		leftArrow = getBaseActivity().getResourceUtil().getButtonSprite(
				"yazirusi.png", "yazirusi.png");
		leftArrow.setPosition(50, 530);
		leftArrow.setTag(BUTTON_LEFT);
		attachChild(leftArrow);

		rightArrow = getBaseActivity().getResourceUtil().getButtonSprite(
				"yazirusi2.png", "yazirusi2.png");
		rightArrow.setPosition(430 - rightArrow.getWidth(), 530);
		rightArrow.setTag(BUTTON_RIGHT);
		// Starts dimmed because the first page shown is the saved stage; isYasirusi, called from
		// showTop, sets the real state.
		rightArrow.setAlpha(0.2f);
		attachChild(rightArrow);

		// Start button with a normal and a pressed picture at x 125, between the two arrows.
		startbtn = getBaseActivity().getResourceUtil().getButtonSprite(
				"start1.png", "start2.png");
		startbtn.setPosition(125, 530);
		startbtn.setTag(BUTTON_START);
		startbtn.setCullingEnabled(true);
		attachChild(startbtn);

		topBar1 = getBaseActivity().getResourceUtil().getSprite("top1.png");
		topBar2 = getBaseActivity().getResourceUtil().getSprite("top2.png");
		topBar3 = getBaseActivity().getResourceUtil().getSprite("top3.png");
		topBar4 = getBaseActivity().getResourceUtil().getSprite("top4.png");
		topBar5 = getBaseActivity().getResourceUtil().getSprite("top5.png");
		topBar6 = getBaseActivity().getResourceUtil().getSprite("top6.png");
		topBar7 = getBaseActivity().getResourceUtil().getSprite("top7.png");
		topBar8 = getBaseActivity().getResourceUtil().getSprite("top8.png");
		topBar9 = getBaseActivity().getResourceUtil().getSprite("top9.png");
		topBar10 = getBaseActivity().getResourceUtil().getSprite("top10.png");
		topBar11 = getBaseActivity().getResourceUtil().getSprite("top11.png");
		topBar12 = getBaseActivity().getResourceUtil().getSprite("top12.png");
		topBar13 = getBaseActivity().getResourceUtil().getSprite("top13.png");
		topBar14 = getBaseActivity().getResourceUtil().getSprite("top14.png");
		topBar15 = getBaseActivity().getResourceUtil().getSprite("top15.png");

		// Both top-screen buttons start hidden and unregistered; isYasirusi(true), called from
		// showTop, shows them and adds their listeners.
		itemButton = getBaseActivity().getResourceUtil().getButtonSprite(
				"eqButton1.png", "eqButton2.png");
		itemButton.setAlpha(0f);
		itemButton.setPosition(112, 635);
		itemButton.setTag(BUTTON_SOUBI);
		itemButton.setCullingEnabled(true);
		attachChild(itemButton);

		settingButton = getBaseActivity().getResourceUtil().getButtonSprite(
				"setting_button_1.png", "setting_button_2.png");
		settingButton.setAlpha(0f);
		settingButton.setPosition(270, 635);
		settingButton.setTag(BUTTON_SETTING);
		settingButton.setCullingEnabled(true);
		attachChild(settingButton);
	}

	// メイン画面を消す
	public void refTop() {
		// Hides the carousel while another panel is open. The arrows and buttons also lose their
		// listeners and touch areas through isYasirusi(false).
		UnderRc1.setAlpha(0f);
		UnderRc2.setAlpha(0f);
		UnderRc1.setChildrenVisible(false);
		UnderRc2.setChildrenVisible(false);
		isYasirusi(false);
	}

	public void isYasirusi(boolean visible) {
		if (visible) {
			// Here the arrows are dimmed by the browsed page: the left one at page 0, the right one
			// when the page equals stageNow. An alpha of 0.2 marks a disabled button throughout
			// the class.
			if (frontStage == 0) {
				leftArrow.setAlpha(0.2f);
			} else {
				leftArrow.setAlpha(1f);
			}
			// Listeners are attached even when an arrow is dimmed; onClick and the move methods
			// decide whether a tap does anything.
			leftArrow.setOnClickListener(this);
			registerTouchArea(leftArrow);
			if (stageNow == frontStage) {
				rightArrow.setAlpha(0.2f);
			} else {
				rightArrow.setAlpha(1f);
			}
			rightArrow.setOnClickListener(this);
			registerTouchArea(rightArrow);
			startbtn.setAlpha(1f);
			startbtn.setOnClickListener(this);
			registerTouchArea(startbtn);
			itemButton.setAlpha(1f);
			settingButton.setAlpha(1f);
			itemButton.setOnClickListener(this);
			settingButton.setOnClickListener(this);
			registerTouchArea(itemButton);
			registerTouchArea(settingButton);

		} else {
			// Hidden state: alpha 0 plus removed listeners and touch areas, so nothing here reacts
			// while the equipment or settings panel is open.
			leftArrow.setAlpha(0f);
			leftArrow.setOnClickListener(null);
			unregisterTouchArea(leftArrow);
			rightArrow.setAlpha(0f);
			rightArrow.setOnClickListener(null);
			unregisterTouchArea(rightArrow);
			startbtn.setAlpha(0f);
			startbtn.setOnClickListener(null);
			unregisterTouchArea(startbtn);
			itemButton.setAlpha(0f);
			settingButton.setAlpha(0f);
			itemButton.setOnClickListener(null);
			settingButton.setOnClickListener(null);
			unregisterTouchArea(itemButton);
			unregisterTouchArea(settingButton);
		}
	}

	@Override
	public void prepareSoundAndMusic() {
		// Loads three sounds and the title music from assets; an IOException is only printed. The
		// music is then started and set to loop.
		try {
			btnPressedSound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(),
					"click.ogg");
			soubiSound = SoundFactory.createSoundFromAsset(getBaseActivity()
					.getSoundManager(), getBaseActivity(), "soubiSound.ogg");

			startSound = SoundFactory.createSoundFromAsset(getBaseActivity()
					.getSoundManager(), getBaseActivity(), "startSound.ogg");
			titleM = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(), "topbgm.mp3");

		} catch (IOException e) {
			e.printStackTrace();
		}
		titleM.play();
		titleM.setLooping(true);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Handles only the back key's down event. Everything else returns false so that other
		// handlers can take it.
		if (e.getAction() == KeyEvent.ACTION_DOWN
				&& e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// adOn turns true only inside the runnable posted below. A press only finishes the
			// activity once that runnable has run. A key-up or any other key is left unhandled.
			if (adOn) {
				getBaseActivity().finish();
				return true;
			}
			// The music is stopped, released and nulled before teardown, so stopMusic and
			// restartMusic skip it from then on.
			if (titleM != null && !titleM.isReleased()) {
				titleM.stop();
				titleM.release();
				titleM = null;
			}
		} else {
			return false;
		}
		// Same teardown as leaving for a stage: clear handlers and queue disposal, reset all
		// textures, release all music.
		afterStaff();
		ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
		getBaseActivity().getMusicManager().releaseAll();
		// Showing the ad and setting adOn both run on the UI thread, so adOn turns true only after
		// the show call has been made.
		getBaseActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The interstitial is shown only if it has finished loading; otherwise nothing
				// appears, but adOn still turns true.
				if (MainActivity.interstitial.isLoaded()) {
					MainActivity.interstitial.show();
				}
				adOn = true;
			}
		});

		// Returning true consumes the back press so it goes no further.
		return true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// The superclass update runs update handlers, entity modifiers and child updates, which
		// drives the slide and panel animations.
		super.onManagedUpdate(pSecondsElapsed);
		if (fogOn) {

			// Each fog sprite is w wide and scrolls left 1.5 units per frame; pSecondsElapsed is
			// not used, so the speed follows the frame rate. fogWidth equals w. A sprite fully
			// past the left edge at x = -w is moved to x = w, right behind the other one. Example
			// with w = 480: fog1 runs 0 → -480 and restarts at 480 while fog2 is at 0.
			fog1.setX(fog1.getX() - 1.5f);

			if (fog1.getX() <= -fogWidth) {
				fog1.setX(fogWidth);
			}

			fog2.setX(fog2.getX() - 1.5f);

			if (fog2.getX() <= -fogWidth) {
				fog2.setX(fogWidth);
			}
		}
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// Dispatches by tag; a button whose tag has no case does nothing.
		switch (pButtonSprite.getTag()) {
		case BUTTON_LEFT:
			// A tap during a slide is dropped, not queued.
			if (rcMoveEnabled) {
				btnPressedSound.play();
				clickLeft();
			}
			break;

		case BUTTON_RIGHT:
			// Right needs the extra flag so that browsing cannot pass stageNow. After a left slide
			// the flag stays false when the new page is the last one allowed.
			if (rcMoveEnabled && rcMoveEnabledLeft) {
				btnPressedSound.play();
				clickRight();
			}
			break;

		case BUTTON_START:
			// Starting is blocked during a slide, so frontStage names the page in view when
			// startGame reads it.
			if (rcMoveEnabled) {
				startSound.play();
				startGame();
			}
			break;
		// Switches from the top screen to equipment: the carousel is hidden first, then the panel
		// opens.
		case BUTTON_SOUBI:
			btnPressedSound.play();
			refTop();
			showEquip();
			break;
		// Closes equipment. The chosen SoubiNow is written to the save only here, so an item
		// picked in the grid is saved once this arrow is pressed.
		case BUTTON_YAZIRUSHI:
			btnPressedSound.play();
			refEquip();
			showTop();
			sv.setSoubiNow(SoubiNow);
			Hozon.getInstance(getBaseActivity()).setSaveData(sv);
			break;
		case BUTTON_SETTING:
			btnPressedSound.play();
			refTop();
			showConfig();
			break;
		// Closes settings without saving; DONE is the only branch that writes character, layout
		// and language.
		case CONFIG_YAZIRUSHI:
			btnPressedSound.play();
			refConfig();
			showTop();
			break;
		case CHOICE_CHARA:
			btnPressedSound.play();
			// For example, without haveClown a characterNow of 3 becomes 4, exceeds 3 and wraps to
			// 0. With haveClown it stays 4 and chara5 is shown.
			if (haveClown) {
				// クロンを持っているときだけ5体目まで選べる
				characterNow++;
				if (characterNow > 4) {
					characterNow = 0;
				}
				setCharaSprite();
				break;
			} else {
				characterNow++;
				if (characterNow > 3) {
					characterNow = 0;
				}
				setCharaSprite();
				break;
			}
		case CHOICE_LANGUAGE:
			btnPressedSound.play();
			languageNow++;
			// Toggles between the two values: 0 becomes 1, and 1 becomes 2, which wraps to 0.
			// setLanguageT updates the panel labels at once, while nothing is saved until DONE.
			if (languageNow > 1) {
				languageNow = 0;
			}
			setLanguageT();
			break;

		case CHOICE_LAYOUT:
			btnPressedSound.play();
			layoutNow++;
			if (layoutNow > 1) {
				layoutNow = 0;
			}
			setLayoutT();
			break;
		// When the language changed, DONE saves everything and restarts the game from
		// InitialScene. Otherwise it saves character and layout and closes the panel.
		case CHOICE_DONE:
			btnPressedSound.play();
			// 言語がnowと不一致ならシーンを作り直す
			if (languageNow != languageBefore) {
				// All three values are written to the save before teardown and before InitialScene
				// is constructed.
				sv.setCharaNow(characterNow);
				sv.setLayoutNow(layoutNow);
				sv.setLanguageNow(languageNow);
				Hozon.getInstance(getBaseActivity()).setSaveData(sv);
				if (titleM != null && !titleM.isReleased()) {
					titleM.stop();
					titleM.release();
					titleM = null;
				}
				afterStaff();
				ResourceUtil.getInstance(getBaseActivity())
						.resetAllTexture();
				getBaseActivity().getMusicManager().releaseAll();
				// Unlike startGame, this branch clears the scene list first, so InitialScene is
				// appended to an empty list.
				KeyListenScene modoru = new InitialScene(getBaseActivity());
				getBaseActivity().getEngine().setScene(modoru);
				getBaseActivity().getSceneArray().clear();
				getBaseActivity().appendScene(modoru);
				break;
			} else {
				sv.setCharaNow(characterNow);
				sv.setLayoutNow(layoutNow);
				Hozon.getInstance(getBaseActivity()).setSaveData(sv);
				refConfig();
				showTop();
				break;
			}

		// -------以下装備のやつ--------

		case ITEM_1:
			// Item 1 checks soubiHave[0], and unknown items do nothing. Each case below moves E to
			// the cell point used in makeEquip, stores SoubiNow and rewrites the description
			// within the 30- and 100-character capacities. Nothing is saved until the close arrow
			// is pressed.
			if (soubiHave[0]) {
				soubiSound.play();
				textE.setPosition(10, 5);
				SoubiNow = 1;
				setumei.setText("Bracelet of the elder");
				setumei2.setText("Increases HP a little.");
			}
			break;
		case ITEM_2:
			if (soubiHave[1]) {
				soubiSound.play();
				textE.setPosition(140, 5);
				SoubiNow = 2;
				setumei.setText("Black belt");
				setumei2.setText("Increases critical-hit ratio.");
			}
			break;
		case ITEM_3:
			if (soubiHave[2]) {
				soubiSound.play();
				textE.setPosition(270, 5);
				SoubiNow = 3;
				setumei.setText("Secret rolled drapery");
				setumei2.setText("Increases damage of critical-hit.");
			}
			break;
		case ITEM_4:
			if (soubiHave[3]) {
				soubiSound.play();
				textE.setPosition(10, 95);
				SoubiNow = 4;
				setumei.setText("Pendant of the priest");
				setumei2.setText("Increases the resilience in HEAL.");
			}
			break;
		case ITEM_5:
			if (soubiHave[4]) {
				soubiSound.play();
				textE.setPosition(140, 95);
				SoubiNow = 5;
				setumei.setText("Slate of sorcery");
				setumei2.setText("Increases MAGICPOWER");
			}
			break;
		case ITEM_6:
			if (soubiHave[5]) {
				soubiSound.play();
				textE.setPosition(270, 95);
				SoubiNow = 6;
				setumei.setText("Protection of spirit");
				setumei2.setText("Avoiding GAMEOVER only once,\nand 1/2 HP is restored.");
			}
			break;
		case ITEM_7:
			if (soubiHave[6]) {
				soubiSound.play();
				textE.setPosition(10, 186);
				SoubiNow = 7;
				setumei.setText("Book of the master");
				setumei2.setText("Sometimes do counter-attack.");
			}
			break;
		case ITEM_8:
			if (soubiHave[7]) {
				soubiSound.play();
				textE.setPosition(140, 186);
				SoubiNow = 8;
				setumei.setText("Healthy body");
				setumei2.setText("In HPMAX,\nincreases MAGICPOWER largely.");
			}
			break;
		case ITEM_9:
			if (soubiHave[8]) {
				soubiSound.play();
				textE.setPosition(270, 186);
				SoubiNow = 9;
				setumei.setText("Lucky card");
				setumei2.setText("Increases drop rate of item.");
			}
			break;
		case ITEM_10:

			if (soubiHave[9]) {
				soubiSound.play();
				textE.setPosition(10, 277);
				SoubiNow = 10;
				setumei.setText("Bracelet of the soldier");
				setumei2.setText("Increases POWER and MAGICPOWER.");
			}
			break;

		case ITEM_11:
			if (soubiHave[10]) {
				soubiSound.play();
				textE.setPosition(140, 277);
				SoubiNow = 11;
				setumei.setText("Carved seal of berserker");
				setumei2.setText("Increases POWER largely,\nbut it is impossible of recovery use.");
			}
			break;

		case ITEM_12:
			if (soubiHave[11]) {
				soubiSound.play();
				textE.setPosition(270, 277);
				SoubiNow = 12;
				setumei.setText("Drop of Soul");
				setumei2.setText("At the time of enemy overthrowing,\nHP recovered a little.");

			}
			break;
		case ITEM_13:
			if (soubiHave[12]) {
				soubiSound.play();
				textE.setPosition(10, 368);
				SoubiNow = 13;
				setumei.setText("Mystery medicine");
				setumei2.setText("Increases growth rate.");
			}
			break;

		case ITEM_14:

			if (soubiHave[13]) {
				soubiSound.play();
				textE.setPosition(140, 368);
				SoubiNow = 14;
				setumei.setText("SOUMATOU");
				setumei2.setText("Increases POWER considerably\nwhen is dying.");
			}
			break;
		case ITEM_15:
			if (soubiHave[14]) {
				soubiSound.play();
				textE.setPosition(270, 368);
				SoubiNow = 15;
				setumei.setText("Proof of the victory");
				setumei2.setText("Thank you for playing!");
			}
			break;

		}

	}

	/**
	 * Launches the scene for frontStage. It stops and releases the music and tears this scene down
	 * via afterStaff. Then, for the chosen page, it resets all textures and releases all music
	 * before constructing the next scene, setting it on the engine and appending it to the
	 * activity's scene list.
	 */
	public void startGame() {
		if (titleM != null && !titleM.isReleased()) {
			titleM.stop();
			titleM.release();
			titleM = null;
		}
		// シーンの後片付け
		afterStaff();
		// Page 0 branches on level, and pages 1 to 14 each map to one scene class. Since
		// frontStage stays within 0 to 14, every call reaches a case.
		KeyListenScene modoru;
		switch (frontStage) {
		case 0:

			// level 1 opens the tutorial, and the break leaves the switch before the main-scene
			// lines below run.
			if (level == 1) {
				ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
				getBaseActivity().getMusicManager().releaseAll();
				modoru = new TutorialEnglish(getBaseActivity());
				getBaseActivity().getEngine().setScene(modoru);
				getBaseActivity().appendScene(modoru);
				break;
			}

			// In every case the texture reset and music release happen before the new scene is
			// constructed.
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new MainScene(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 1:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new OneTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 2:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new TwoOne(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 3:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new TwoTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 4:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new ThreeOne(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 5:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new ThreeTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 6:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new FourOne(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 7:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new FourTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 8:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new FiveOne(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 9:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new FiveTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 10:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new SixOne(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 11:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new SixTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 12:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new SevenOne(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		case 13:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new SevenTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;

		// Page 14, shared by stages 14 and 15, opens the final stage.
		case 14:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			getBaseActivity().getMusicManager().releaseAll();
			modoru = new Final(getBaseActivity());
			getBaseActivity().getEngine().setScene(modoru);
			getBaseActivity().appendScene(modoru);
			break;
		}

	}

	// シーンの消去に必要なメソッド
	public void afterStaff() {
		// free runs first to stop input and animation on the scene; destroy then queues the
		// unloading and disposal.
		free();
		destroy();

	}

	// 同上。タッチリスナー、エンティティモディファイアとアップデートハンドラを消すやつ
	public void free() {
		// Removes the scene touch listener and the modifiers and update handlers registered on the
		// scene itself. Modifiers on children, such as the carousel pages, are not cleared by
		// these calls.
		setOnSceneTouchListener(null);
		clearEntityModifiers();
		clearUpdateHandlers();

	}

	// メモリリークしないためのメソッドらしい。すべて終了後に一括で消してくれる。
	public void destroy() {
		// The fonts, children and scene are released later by a runnable queued on the update
		// thread. This method returns before they are gone, and callers go on building the next
		// scene meanwhile.
		try {
			getBaseActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// The fonts are unloaded before the children are detached, and the scene is
					// disposed only after that.
					titleFont.unload();
					panelFont.unload();
					StageSelectRenewEnglish.this.detachChildren();
					StageSelectRenewEnglish.this.dispose();
				}
			});
			// Only a request for garbage collection; the queued runnable may not have run yet.
			System.gc();
		} catch (Exception e) {
			// Errors from posting the runnable are logged and otherwise ignored.
			Log.e("error:", String.valueOf(e));

		}

	}

	@Override
	public void stopMusic() {
		// Pausing keeps the music for restartMusic. After teardown titleM is null, and both
		// overrides do nothing.
		if (titleM != null) {
			titleM.pause();
		}
	}

	@Override
	public void restartMusic() {
		// Resumes playback when titleM still exists.
		if (titleM != null) {
			titleM.play();
		}
	}

}
