/*
 * Runs the stage-select screen of an AndEngine game, with an item-equip panel and a settings panel
 * built alongside it in init and switched by alpha, child visibility and registered touch areas.
 * The stage carousel uses two panel rectangles that swap roles: one sits in the frame while the
 * other waits a camera width to the side, and leftMove or rightMove refill the waiting one and
 * slide both together. Every button reports to onClick, which dispatches on the button's tag, and
 * chosen values are written back through the save-data object. Each path that leaves the screen
 * (starting a stage, a language change, a bonus code, the back key) first runs afterStaff, which
 * releases fonts, entities and sounds, so the scene is not usable afterwards.
 */
package com.game.aiyo.rhythmquest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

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
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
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
import org.andengine.ui.dialog.StringInputDialogBuilder;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadOut;

/**
 * Acts as the click listener for every ButtonSprite it creates and as its own scene touch
 * listener; each button carries one of the tag constants below so onClick can tell them apart,
 * which means those values have to stay distinct from one another.
 */
public class StageSelectRenew extends KeyListenScene implements ButtonSprite.OnClickListener, IOnSceneTouchListener{

	/**
	 * Size 30 black font for the title and the equip marker; unloaded in destroy.
	 */
	Font titleFont;
	/**
	 * Size 20 white font for every text on the equip and settings panels; unloaded together with
	 * titleFont in destroy.
	 */
	Font panelFont;
	/**
	 * Layout choice from save data: 0 shows the right-handed label and 1 the left-handed one in
	 * setLayoutT; CHOICE_LAYOUT toggles between the two.
	 */
	int layoutNow;
	/**
	 * Save data read in init; choices are copied into this object and persisted by handing it to
	 * Hozon's setSaveData.
	 */
	SaveData sv;
	/**
	 * Equip marker drawn in the grid cell of the equipped item; onClick moves it when another
	 * owned item is chosen.
	 */
	Text textE;
	/**
	 * Index of the stage panel shown in the carousel, 0 to 14. clickRight and clickLeft step it by
	 * one, and startGame picks the scene to open from it.
	 */
	int frontStage;
	/**
	 * Stage header strips; topBarN belongs to stage index N-1, and one at a time is attached to
	 * the header holder of the panel that is coming into view.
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
	Text title;
	/**
	 * Panel backgrounds shared by pairs of stages: stage index n uses the background numbered n/2
	 * + 1, so stages 0 and 1 show bg1, stages 2 and 3 show bg2, and stage 14 shows bg8.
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
	 * Looping background music; set to null once released so the later pause and play calls skip
	 * it.
	 */
	private Music titleM;
	/**
	 * Click, equip and start sounds; soundRelease releases them during teardown.
	 */
	private Sound startSound, btnPressedSound,soubiSound;
	/**
	 * Opens the equip screen from the carousel.
	 */
	ButtonSprite itemButton;
	/**
	 * Opens the settings screen from the carousel.
	 */
	ButtonSprite settingButton;
	/**
	 * Button tags that onClick switches on; each has to differ from every other tag in the class.
	 */
	private static final int BUTTON_SETTING = 601;
	private static final int BUTTON_SOUBI = 181;
	private static final int BUTTON_YAZIRUSHI = 85;
	//装備画面
	Rectangle soubiBg;
	/**
	 * Grid panel (soubiBg) and text panel (soubiBg2) of the equip screen, both built hidden and
	 * parked at x 500.
	 */
	Rectangle soubiBg2;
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
	/**
	 * Item tags run 50 to 64 in grid order, so ITEM_k matches soubiHave[k-1] and equipping it sets
	 * SoubiNow to k.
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
	 * Grid lines dividing the equip panel into 5 rows and 3 columns, one cell per item.
	 */
	Line line1;
	Line line2;
	Line line3;
	Line line4;
	Line line5;
	Line line6;
	/**
	 * Name and description of the equipped item, shown on the lower equip panel.
	 */
	Text setumei;
	Text setumei2;
	/**
	 * Back arrow of the equip screen; pressing it is what saves SoubiNow.
	 */
	ButtonSprite Yazirushi;
	private static final int CONFIG_YAZIRUSHI = 850;
	/**
	 * Settings panel background; the character, language and layout controls are its children.
	 */
	Rectangle ConfigRc;
	/**
	 * Back arrow of the settings screen; it leaves without saving.
	 */
	ButtonSprite ConfigYazirushi;
	/**
	 * Carousel button tags; the CHOICE tags below belong to the settings buttons.
	 */
	private static final int BUTTON_LEFT = 1000;
	private static final int BUTTON_RIGHT = 1001;
	private static final int BUTTON_START = 1002;
	private static final int CHOICE_CHARA = 900;
	private static final int CHOICE_LANGUAGE = 901;
	private static final int CHOICE_LAYOUT = 902;
	private static final int CHOICE_DONE = 903;
	/**
	 * Cycle buttons of the settings panel for character, language and layout.
	 */
	ButtonSprite charaY;
	ButtonSprite lanY;
	ButtonSprite kikiY;
	/**
	 * Settings texts whose wording and position depend on languageNow, set in setLanguageT.
	 */
	Text charaT;
	Text languageT;
	/**
	 * Language labels placed on the same spot; setLanguageT makes exactly one of them opaque.
	 */
	Text jpn;
	Text eng;
	Text kikiudeT;
	Text migiteT;
	Text hidariT;
	Text doneText;
	/**
	 * Character previews stacked at one position; setCharaSprite makes one of them opaque for
	 * characterNow 0 to 4.
	 */
	Sprite chara1;
	Sprite chara2;
	Sprite chara3;
	Sprite chara4;
	Sprite chara5;
	/**
	 * Confirm button of the settings panel, the only settings control that saves.
	 */
	ButtonSprite done;
	/**
	 * Two copies of the same fog image placed side by side; onManagedUpdate scrolls them left and
	 * wraps them.
	 */
	Sprite fog1;
	Sprite fog2;
	/**
	 * Carousel panels: UnderRc1 and UnderRc2 are the stage frames, TopRc1 and TopRc2 their header
	 * holders, attached as children so each header moves with its frame.
	 */
	Rectangle TopRc1;
	Rectangle TopRc2;
	Rectangle UnderRc1;
	Rectangle UnderRc2;
	/**
	 * Start button and carousel arrows, dimmed to 0.2 while a slide runs.
	 */
	ButtonSprite startbtn;
	ButtonSprite leftArrow;
	ButtonSprite rightArrow;
	/**
	 * Which panel pair is in the frame: false (its starting value) means UnderRc2, true means
	 * UnderRc1. Flipped by each slide's completion listener.
	 */
	boolean isRcFront;
	/**
	 * Ownership flags of the 15 items, indexed 0 to 14; assigned from sv, so it refers to the same
	 * array object as the save data.
	 */
	boolean[] soubiHave;
	/**
	 * Read once in init; when true, CHOICE_CHARA cycles through five characters instead of four.
	 */
	boolean haveClown;
	/**
	 * Equipped item: 0 for none, otherwise 1 to 15 naming the grid cell in row-major order.
	 */
	int SoubiNow;
	/**
	 * Set on the UI thread after the cut-in ad has been requested; the next back press then
	 * finishes the activity.
	 */
	boolean adOn;
	/**
	 * Stage value from save data. showFront builds the first panel from it, and the carousel stops
	 * offering the right arrow once frontStage equals it.
	 */
	int stageNow;
	/**
	 * Settings choices held in memory until DONE saves them: characterNow 0 to 4, languageNow 0 or
	 * 1.
	 */
	int characterNow,languageNow;
	/**
	 * Language at scene start; DONE compares languageNow with it to decide between a plain save
	 * and a full rebuild.
	 */
	int languageBefore;
	/**
	 * From save data; when it is 1, starting stage 0 opens the tutorial scene instead of
	 * MainScene.
	 */
	int level;
	float fogEndX,fogWidth;
	/**
	 * False while a carousel slide runs and before init finishes; left, right and start presses
	 * are ignored then.
	 */
	boolean rcMoveEnabled;
	/**
	 * Extra gate for the right arrow. It starts false, leftMove clears it, and a finished slide
	 * sets it only when a further right step is allowed, so the right arrow does nothing before
	 * the first slide has finished.
	 */
	boolean rcMoveEnabledLeft;
	/**
	 * Switches the fog scroll in onManagedUpdate on; set once in init.
	 */
	boolean fogOn;
	/**
	 * Touch-downs counted on the title; reset to 0 when it reaches 5.
	 */
	int titleTapCount;

	/**
	 * init runs here, so every entity exists before the scene is shown; prepareSoundAndMusic is
	 * separate and has to run before any button plays a sound.
	 */
	public StageSelectRenew(MultiSceneActivity context) {
		super(context);
		init();
	}
	/**
	 * Reads the save data into fields, builds background, fog, fonts and title, then the carousel,
	 * equip and settings panels, and finally shows the stage screen. makeTop has to come before
	 * showTop and showFront, which use the rectangles and buttons it creates.
	 */
	@Override
	public void init(){
		sv = Hozon.getInstance(getBaseActivity()).getSaveData();
		characterNow = sv.charaNow;
		languageNow = sv.languageNow;
		layoutNow = sv.layoutNow;
		haveClown = sv.haveClown;
		SoubiNow = sv.soubiNow;
		soubiHave = sv.soubiHave;
		stageNow = sv.stageNow;
		level = sv.level;
		languageBefore = languageNow;

		// The carousel opens on the saved stage, but panels exist only for indexes 0 to 14, so a
		// saved 15 is shown as 14.
		frontStage = stageNow;

		if( frontStage == 15 ){
			frontStage = 14;
		}

		setBackground(new Background(255,255,255));

		// Attached first, so it is drawn beneath every child attached later.
		attachChild(getBaseActivity().getResourceUtil().getSprite("tit.png"));
		TestC.count = 0;

		fog1 = getBaseActivity().getResourceUtil().getSprite("fog.png");
		fog1.setAlpha(0.3f);
		// Both fog copies sit at y 170 with 0.3 alpha; fog2 is placed right after fog1's width so
		// the two form one continuous band.
		fog1.setPosition(0, 170);
		attachChild(fog1);
		fog1.setCullingEnabled(true);

		fog2 = getBaseActivity().getResourceUtil().getSprite("fog.png");
		fog2.setAlpha(0.3f);
		fog2.setPosition(fog1.getWidth(), 170);
		fogEndX = fog2.getX()+fog2.getWidth();
		// fog2 starts at fog1's width, so fogWidth equals one fog image width. It is the wrap
		// point used in onManagedUpdate.
		fogWidth = fog2.getX();
		attachChild(fog2);
		fog2.setCullingEnabled(true);

		fogOn = true;

		ITexture customFontTextureTitle = new BitmapTextureAtlas( getBaseActivity().getTextureManager(),  128, 128, TextureOptions.BILINEAR );
		titleFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(), customFontTextureTitle, getBaseActivity().getAssets(), "font/keifont.ttf", 30, true, android.graphics.Color.BLACK);
		titleFont.load();

		// panelFont must be loaded before makeEquip and makeConfig, which build their texts with it.
		ITexture customFontTexturePanel = new BitmapTextureAtlas( getBaseActivity().getTextureManager(), 512, 512, TextureOptions.BILINEAR );
		panelFont = FontFactory.createFromAsset(getBaseActivity().getFontManager(), customFontTexturePanel, getBaseActivity().getAssets(), "font/keifont.ttf", 20, true, android.graphics.Color.WHITE);
		panelFont.load();

		title = new Text(20, 20, titleFont, "SELECT STAGE ", 12, new TextOptions( HorizontalAlign.LEFT) , getBaseActivity().getVertexBufferObjectManager() );
		// Centres the title: x = (camera width - text width) / 2 at y 25. Every later text change
		// repeats this, since the width depends on the text.
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-title.getWidth()/2, 25);
		attachChild(title);
		// Scene-wide touches go to onSceneTouchEvent, which counts taps on the title.
		this.setOnSceneTouchListener(this);

		// Endless 2 s cycle: 1 s fade in, then 1 s fade out.
		title.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new FadeInModifier(1f), new FadeOutModifier(1f))));
		//topbar作成
		makeTop();

		//装備画面
		makeEquip();

		//設定画面
		makeConfig();

		//画面表示
		showTop();
		// Runs after showTop; puts the saved stage's header and background on the UnderRc2 pair,
		// which isRcFront false marks as the pair in the frame.
		showFront();

		// Enabled last, so no slide can start before the carousel content is in place.
		rcMoveEnabled = true;
	}
	/**
	 * Attaches the header and background for stageNow to the UnderRc2 pair. Stages share
	 * backgrounds in pairs (stage 5 uses bg3), and 15 reuses stage 14's pieces. It suits only the
	 * empty starting state, because an AndEngine entity that already has a parent cannot be
	 * attached again.
	 */
	public void showFront(){
		switch(stageNow){
		case 0 :
			TopRc2.attachChild(topBar1);
			UnderRc2.attachChild(bg1);
			break;
		case 1 :
			TopRc2.attachChild(topBar2);
			UnderRc2.attachChild(bg1);
			break;
		case 2 :
			TopRc2.attachChild(topBar3);
			UnderRc2.attachChild(bg2);
			break;
		case 3 :
			TopRc2.attachChild(topBar4);
			UnderRc2.attachChild(bg2);
			break;
		case 4 :
			TopRc2.attachChild(topBar5);
			UnderRc2.attachChild(bg3);
			break;
		case 5 :
			TopRc2.attachChild(topBar6);
			UnderRc2.attachChild(bg3);
			break;
		case 6 :
			TopRc2.attachChild(topBar7);
			UnderRc2.attachChild(bg4);
			break;
		case 7 :
			TopRc2.attachChild(topBar8);
			UnderRc2.attachChild(bg4);
			break;
		case 8 :
			TopRc2.attachChild(topBar9);
			UnderRc2.attachChild(bg5);
			break;
		case 9 :
			TopRc2.attachChild(topBar10);
			UnderRc2.attachChild(bg5);
			break;
		case 10 :
			TopRc2.attachChild(topBar11);
			UnderRc2.attachChild(bg6);
			break;
		case 11 :
			TopRc2.attachChild(topBar12);
			UnderRc2.attachChild(bg6);
			break;
		case 12 :
			TopRc2.attachChild(topBar13);
			UnderRc2.attachChild(bg7);
			break;
		case 13 :
			TopRc2.attachChild(topBar14);
			UnderRc2.attachChild(bg7);
			break;
		case 14 :
			TopRc2.attachChild(topBar15);
			UnderRc2.attachChild(bg8);
			break;
		case 15 :
			TopRc2.attachChild(topBar15);
			UnderRc2.attachChild(bg8);
			break;

		}
	}
	/**
	 * Steps the carousel one stage right by having leftMove slide the panels left with the current
	 * and next stage's background and header, then increments frontStage. Example: from frontStage
	 * 3, bg2 and topBar4 leave, bg3 and topBar5 arrive, and frontStage becomes 4. Index 14 has no
	 * case, so the last stage is a dead end. onClick calls this only while rcMoveEnabled is true,
	 * so leftMove acts and frontStage stays in step with the panel shown.
	 */
	public void clickRight(){
		switch(frontStage){
		case 0:
			leftMove(bg1, bg1, topBar1, topBar2);
			// Incremented at once, before the slide ends; the slide's completion listener reads
			// the new value when deciding which arrows to restore.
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
	 * Mirror of clickRight through rightMove: from frontStage 2, bg2 and topBar3 leave, bg1 and
	 * topBar2 arrive, and frontStage becomes 1. Index 0 has no case, so pressing left on the first
	 * stage changes nothing.
	 */
	public void clickLeft(){
		switch(frontStage){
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
	 * Slides the carousel one step: the visible panel moves off to the left and the parked panel
	 * comes in from the right holding newBg and newBar. The call is ignored while a slide is running.
	 */
	public void leftMove( final Sprite oldBg, final Sprite newBg, final Sprite oldBar, final Sprite newBar ){

		// A call made while a slide is still running falls through and does nothing.
		if( rcMoveEnabled ){

			// Both gates close together; rcMoveEnabledLeft is set again only by a completion
			// listener.
			rcMoveEnabled = false;
			rcMoveEnabledLeft = false;

			// Controls are dimmed to 0.2 during the slide and restored in the completion listener.
			leftArrow.setAlpha(0.2f);
			rightArrow.setAlpha(0.2f);
			startbtn.setAlpha(0.2f);
			// The outgoing panel is emptied before the slide. An AndEngine entity can have only
			// one parent, and neighbouring stages share a background, so oldBg and newBg may be the
			// same sprite. Detaching first lets that sprite be attached to the incoming panel
			// below.
			oldBg.detachSelf();
			oldBar.detachSelf();

			// isRcFront true means UnderRc1 is in the frame, so UnderRc2 is the panel to refill
			// and bring in.
			if(isRcFront){
				// A waiting panel with negative x is on the left at 50 - W, W being the camera
				// width. For a slide from the right it is first moved to W + 50, so one move of -W
				// ends it at x 50.
				if( UnderRc2.getX()<0 ){
					UnderRc2.setX(getBaseActivity().getEngine().getCamera().getWidth()+50);
					UnderRc2.attachChild(newBg);
					TopRc2.attachChild(newBar);
					// Both panels move by -W over 0.3 s: the visible one from 50 to 50 - W, the
					// incoming one from W + 50 to 50.
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0));
					// Only UnderRc2's modifier carries a listener; both moves share the 0.3 s
					// duration, so it fires when the whole slide has finished.
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							// Right is restored only if a further stage exists and the shown stage
							// is not stageNow, so the carousel never passes the saved stage.
							// Example: stageNow 5 and a step from 4 to 5 leaves the right arrow
							// dimmed and its gate closed.
							if( frontStage != 14 && stageNow != frontStage ){
								rightArrow.setAlpha(1f);
								rcMoveEnabledLeft = true;
							}
							startbtn.setAlpha(1f);

							// UnderRc2 now waits at 50 - W and UnderRc1 is in the frame.
							isRcFront = false;
							rcMoveEnabled = true;

						}

					}	)));
				}else{
					// Here UnderRc2 already waits on the right at W + 50, where an earlier
					// rightMove pushed it, so it slides in without repositioning.
					UnderRc2.attachChild(newBg);
					TopRc2.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							if( frontStage != 14 && stageNow != frontStage ){
								rightArrow.setAlpha(1f);
								rcMoveEnabledLeft = true;
							}
							startbtn.setAlpha(1f);
							isRcFront = false;
							rcMoveEnabled = true;

						}

					}	)));
				}
			}else{
				// UnderRc2 is in the frame, so UnderRc1 is refilled and brought in, using the same
				// positioning rule as above.
				if( UnderRc1.getX()<0 ){
					UnderRc1.setX(getBaseActivity().getEngine().getCamera().getWidth()+50);
					UnderRc1.attachChild(newBg);
					TopRc1.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							if( frontStage != 14 && stageNow != frontStage ){
								rightArrow.setAlpha(1f);
								rcMoveEnabledLeft = true;
							}
							startbtn.setAlpha(1f);

							// UnderRc1 is now in the frame.
							isRcFront = true;
							rcMoveEnabled = true;

						}

					}	)));
				}else{
					// UnderRc1 already waits on the right after an earlier rightMove.
					UnderRc1.attachChild(newBg);
					TopRc1.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, -getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							if( frontStage != 14 && stageNow != frontStage ){
								rightArrow.setAlpha(1f);
								rcMoveEnabledLeft = true;
							}
							startbtn.setAlpha(1f);

							isRcFront = true;
							rcMoveEnabled = true;

						}

					}	)));
				}
			}
		}
	}
	/**
	 * Reverse slide: the visible panel moves right by the camera width W and the waiting panel
	 * comes in from the left holding newBg and newBar; ignored while a slide runs. It leaves
	 * rcMoveEnabledLeft alone at the start, and its listener always sets it, because after a step
	 * left the stage to the right is the one just left.
	 */
	public void rightMove(  final Sprite oldBg, final Sprite newBg, final Sprite oldBar, final Sprite newBar  ){

		if( rcMoveEnabled ){

			rcMoveEnabled = false;

			leftArrow.setAlpha(0.2f);
			rightArrow.setAlpha(0.2f);
			startbtn.setAlpha(0.2f);
			// Detach before attach, as in leftMove, since a shared background can be both oldBg
			// and newBg.
			oldBg.detachSelf();
			oldBar.detachSelf();

			if(isRcFront){
				// UnderRc2 at negative x already waits on the left at 50 - W and can slide
				// straight in.
				if( UnderRc2.getX()<0 ){
					UnderRc2.attachChild(newBg);
					TopRc2.attachChild(newBar);
					// Both panels move by +W over 0.3 s: the visible one from 50 to W + 50, the
					// incoming one from 50 - W to 50.
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							if( frontStage != 14 )
								rightArrow.setAlpha(1f);
							startbtn.setAlpha(1f);
							isRcFront = false;
							rcMoveEnabled = true;
							// Right steps are allowed again after any left step.
							rcMoveEnabledLeft = true;

						}

					}	)));
				}else{
					// UnderRc2 waits on the right after a leftMove, so it is first moved to 50 - W
					// before sliding in.
					UnderRc2.setX(-getBaseActivity().getEngine().getCamera().getWidth()+50);
					UnderRc2.attachChild(newBg);
					TopRc2.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							if( frontStage != 14 )
								rightArrow.setAlpha(1f);
							startbtn.setAlpha(1f);
							isRcFront = false;
							rcMoveEnabled = true;
							rcMoveEnabledLeft = true;

						}

					}	)));
				}
			}else{
				// UnderRc1 already waits on the left and slides in as it is.
				if( UnderRc1.getX()<0 ){
					UnderRc1.attachChild(newBg);
					TopRc1.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							if( frontStage != 14 )
								rightArrow.setAlpha(1f);
							startbtn.setAlpha(1f);
							isRcFront = true;
							rcMoveEnabled = true;
							rcMoveEnabledLeft = true;

						}

					}	)));
				}else{
					// UnderRc1 is brought from the right side to 50 - W first.
					UnderRc1.setX(-getBaseActivity().getEngine().getCamera().getWidth()+50);
					UnderRc1.attachChild(newBg);
					TopRc1.attachChild(newBar);
					UnderRc1.registerEntityModifier(new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0));
					UnderRc2.registerEntityModifier(new SequenceEntityModifier( new MoveByModifier(0.3f, getBaseActivity().getEngine().getCamera().getWidth(), 0, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

							if( frontStage != 0 )
								leftArrow.setAlpha(1f);
							if( frontStage != 14 )
								rightArrow.setAlpha(1f);
							startbtn.setAlpha(1f);
							isRcFront = true;
							rcMoveEnabled = true;
							rcMoveEnabledLeft = true;

						}

					}	)));
				}
			}
		}





	}
	/**
	 * Builds the hidden equip screen: a 390 by 455 grid panel and a 390 by 95 text panel, both
	 * parked at x 500 with alpha 0 until showEquip slides them to x 40. It then creates the texts
	 * and marker for the saved SoubiNow and one button per item, each with its own image when
	 * owned or the question-mark image when soubiHave is false.
	 */
	public void makeEquip(){
		// The constructor position is replaced at once; x 500 is where showEquip's slide starts.
		soubiBg = new Rectangle(40, 90, 390, 455, getBaseActivity().getVertexBufferObjectManager());
		soubiBg.setPosition(500, 90);
		soubiBg.setColor(Color.BLACK);
		soubiBg.setAlpha(0f);
		attachChild(soubiBg);

		soubiBg2 = new Rectangle(40, 550, 390, 95, getBaseActivity().getVertexBufferObjectManager());
		soubiBg2.setPosition(500, 550);
		soubiBg2.setColor(Color.BLACK);
		soubiBg2.setAlpha(0f);
		attachChild(soubiBg2);

		// Texts for the saved item; SoubiNow 0 leaves both empty, and a value outside 0 to 15
		// would leave them unset for the setAlpha calls below. The 10 and 20 are the character
		// capacities reserved for name and description, so the texts set later in onClick have to
		// fit them.
		switch(SoubiNow){
		case 0:
			setumei = new Text(5, 5, panelFont, "", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 1:
			setumei = new Text(5, 5, panelFont, "長老の腕輪", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "HPが若干増える", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 2:
			setumei = new Text(5, 5, panelFont, "黒帯", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "クリティカル出現率が上昇する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 3:
			setumei = new Text(5, 5, panelFont, "秘伝の巻物", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "クリティカルダメージが増加する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 4:
			setumei = new Text(5, 5, panelFont, "僧侶のペンダント", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "ヒール時の回復力が上昇する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 5:
			setumei = new Text(5, 5, panelFont, "魔導石板", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "魔法の威力が上昇する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 6:
			setumei = new Text(5, 5, panelFont, "精霊の加護", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "一度だけ戦闘不能を回避、HPを半分回復", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 7:
			setumei = new Text(5, 5, panelFont, "見切りの書", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "ときどきカウンターを発動する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 8:
			setumei = new Text(5, 5, panelFont, "健康体", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "HPMAX時、魔法威力が大幅に上昇する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 9:
			setumei = new Text(5, 5, panelFont, "ラッキーカード", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "アイテムドロップ率が上昇する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 10:
			setumei = new Text(5, 5, panelFont, "戦士の腕輪", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "攻撃力および魔法威力が若干上昇する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 11:
			setumei = new Text(5, 5, panelFont, "バーサーカーの刻印", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "攻撃力大幅上昇、ただし回復使用不可", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 12:
			setumei = new Text(5, 5, panelFont, "ソウルの雫", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "敵撃破時、HPが若干回復する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 13:
			setumei = new Text(5, 5, panelFont, "謎の薬", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "成長速度が上昇する", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 14:
			setumei = new Text(5, 5, panelFont, "走馬刀", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "瀕死時の攻撃力特大上昇", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		case 15:
			setumei = new Text(5, 5, panelFont, "勝利の証", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			setumei2 = new Text(5, 35, panelFont, "攻撃力、HPともに大幅上昇", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
			soubiBg2.attachChild(setumei);
			soubiBg2.attachChild(setumei2);
			break;
		}

		setumei.setAlpha(0f);
		setumei2.setAlpha(0f);

		// Rows are 455 / 5 = 91 high and columns 390 / 3 = 130 wide, so four horizontal and two
		// vertical lines yield 15 cells.
		line1 = new Line(0, soubiBg.getHeight()/5, soubiBg.getWidth(), soubiBg.getHeight()/5, 5, getBaseActivity().getVertexBufferObjectManager());
		line2 = new Line(0, soubiBg.getHeight()/5*2, soubiBg.getWidth(), soubiBg.getHeight()/5*2, 5, getBaseActivity().getVertexBufferObjectManager());
		line3 = new Line(0, soubiBg.getHeight()/5*3, soubiBg.getWidth(), soubiBg.getHeight()/5*3, 5, getBaseActivity().getVertexBufferObjectManager());
		line4 = new Line(0, soubiBg.getHeight()/5*4, soubiBg.getWidth(), soubiBg.getHeight()/5*4, 5, getBaseActivity().getVertexBufferObjectManager());
		line5 = new Line(soubiBg.getWidth()/3, 0, soubiBg.getWidth()/3, soubiBg.getHeight(), 5, getBaseActivity().getVertexBufferObjectManager());
		line6 = new Line(soubiBg.getWidth()/3*2, 0, soubiBg.getWidth()/3*2, soubiBg.getHeight(), 5, getBaseActivity().getVertexBufferObjectManager());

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

		// The marker follows the grid: x = 10 + 130 * column and y close to 5 + 91 * row for cell
		// SoubiNow - 1 in row-major order. Example: SoubiNow 8 is cell 7, row 2, column 1, giving
		// (140, 186). SoubiNow 0 puts it at (500, 500), outside the 390 by 455 panel.
		textE = new Text(20, 20, titleFont, "E", 1, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());

		switch(SoubiNow){
		case 0:
			textE.setPosition(500, 500);
			break;
		case 1:
			textE.setPosition(10,5);
			break;
		case 2:
			textE.setPosition(140,5);
			break;
		case 3:
			textE.setPosition(270,5);
			break;
		case 4:
			textE.setPosition(10,95);
			break;
		case 5:
			textE.setPosition(140,95);
			break;
		case 6:
			textE.setPosition(270,95);
			break;
		case 7:
			textE.setPosition(10,186);
			break;
		case 8:
			textE.setPosition(140,186);
			break;
		case 9:
			textE.setPosition(270,186);
			break;
		case 10:
			textE.setPosition(10,277);
			break;
		case 11:
			textE.setPosition(140,277);
			break;
		case 12:
			textE.setPosition(270,277);
			break;
		case 13:
			textE.setPosition(10,368);
			break;
		case 14:
			textE.setPosition(140,368);
			break;
		case 15:
			textE.setPosition(270,368);
			break;
		}

		textE.setAlpha(0f);
		soubiBg.attachChild(textE);

		// Owned items use their own image at twice its size; unowned cells show the question-mark
		// image at natural size, and the soubiHave check in onClick stops them from being
		// equipped. Every button starts transparent with no listener or touch area; showEquip adds
		// those.
		if( soubiHave[0] ){
			item1 = getBaseActivity().getResourceUtil().getButtonSprite("udewa1.png", "udewa1.png");
			item1.setSize(item1.getWidth()*2, item1.getHeight()*2);
		}else{
			item1 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item1.setPosition(40, 20);
		item1.setAlpha(0f);
		item1.setCullingEnabled(true);
		soubiBg.attachChild(item1);

		if( soubiHave[1] ){
			item2 = getBaseActivity().getResourceUtil().getButtonSprite("kuroobi.png", "kuroobi.png");
			item2.setSize(item2.getWidth()*2, item2.getHeight()*2);
		}else{
			item2 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item2.setPosition(175, 20);
		item2.setAlpha(0f);
		item2.setCullingEnabled(true);
		soubiBg.attachChild(item2);

		if( soubiHave[2] ){
			item3 = getBaseActivity().getResourceUtil().getButtonSprite("hiden.png", "hiden.png");
			item3.setSize(item3.getWidth()*2, item3.getHeight()*2);
		}else{
			item3 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item3.setPosition(300, 20);
		item3.setAlpha(0f);
		item3.setCullingEnabled(true);
		soubiBg.attachChild(item3);

		if( soubiHave[3] ){
			item4 = getBaseActivity().getResourceUtil().getButtonSprite("pen.png", "pen.png");
			item4.setSize(item4.getWidth()*2, item4.getHeight()*2);
		}else{
			item4 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item4.setPosition(37, 110);
		item4.setAlpha(0f);
		item4.setCullingEnabled(true);
		soubiBg.attachChild(item4);

		if( soubiHave[4] ){
			item5 = getBaseActivity().getResourceUtil().getButtonSprite("sekiban.png", "sekiban.png");
			item5.setSize(item5.getWidth()*2, item5.getHeight()*2);
		}else{
			item5 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item5.setPosition(175, 110);
		item5.setAlpha(0f);
		item5.setCullingEnabled(true);
		soubiBg.attachChild(item5);

		if( soubiHave[5] ){
			item6 = getBaseActivity().getResourceUtil().getButtonSprite("seirei.png", "seirei.png");
			item6.setSize(item6.getWidth()*2, item6.getHeight()*2);
		}else{
			item6 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item6.setPosition(300, 110);
		item6.setAlpha(0f);
		item6.setCullingEnabled(true);
		soubiBg.attachChild(item6);

		if( soubiHave[6] ){
			item7 = getBaseActivity().getResourceUtil().getButtonSprite("mikiri.png", "mikiri.png");
			item7.setSize(item7.getWidth()*2, item7.getHeight()*2);
		}else{
			item7 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item7.setPosition(40, 200);
		item7.setAlpha(0f);
		item7.setCullingEnabled(true);
		soubiBg.attachChild(item7);

		if( soubiHave[7] ){
			item8 = getBaseActivity().getResourceUtil().getButtonSprite("kenkoutai.png", "kenkoutai.png");
			item8.setSize(item8.getWidth()*2, item8.getHeight()*2);
		}else{
			item8 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item8.setPosition(175, 200);
		item8.setAlpha(0f);
		item8.setCullingEnabled(true);
		soubiBg.attachChild(item8);

		if( soubiHave[8] ){
			item9 = getBaseActivity().getResourceUtil().getButtonSprite("lucky.png", "lucky.png");
			item9.setSize(item9.getWidth()*2, item9.getHeight()*2);
		}else{
			item9 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item9.setPosition(300, 200);
		item9.setAlpha(0f);
		item9.setCullingEnabled(true);
		soubiBg.attachChild(item9);

		if( soubiHave[9] ){
			item10 = getBaseActivity().getResourceUtil().getButtonSprite("senshi.png", "senshi.png");
			item10.setSize(item10.getWidth()*2, item10.getHeight()*2);
		}else{
			item10 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item10.setPosition(40, 290);
		item10.setAlpha(0f);
		item10.setCullingEnabled(true);
		soubiBg.attachChild(item10);

		if( soubiHave[10] ){
			item11 = getBaseActivity().getResourceUtil().getButtonSprite("basaka.png", "basaka.png");
			item11.setSize(item11.getWidth()*2, item11.getHeight()*2);
		}else{
			item11 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item11.setPosition(175, 290);
		item11.setAlpha(0f);
		item11.setCullingEnabled(true);
		soubiBg.attachChild(item11);

		if( soubiHave[11] ){
			item12 = getBaseActivity().getResourceUtil().getButtonSprite("stone.png", "stone.png");
			item12.setSize(item12.getWidth()*2, item12.getHeight()*2);
		}else{
			item12 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item12.setPosition(300, 290);
		item12.setAlpha(0f);
		item12.setCullingEnabled(true);
		soubiBg.attachChild(item12);

		if( soubiHave[12] ){
			item13 = getBaseActivity().getResourceUtil().getButtonSprite("kusuri.png", "kusuri.png");
			item13.setSize(item13.getWidth()*2, item13.getHeight()*2);
		}else{
			item13 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item13.setPosition(40, 380);
		item13.setAlpha(0f);
		item13.setCullingEnabled(true);
		soubiBg.attachChild(item13);

		if( soubiHave[13] ){
			item14 = getBaseActivity().getResourceUtil().getButtonSprite("soumatou.png", "soumatou.png");
			item14.setSize(item14.getWidth()*2, item14.getHeight()*2);
		}else{
			item14 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item14.setPosition(175, 385);
		item14.setAlpha(0f);
		item14.setCullingEnabled(true);
		soubiBg.attachChild(item14);

		if( soubiHave[14] ){
			item15 = getBaseActivity().getResourceUtil().getButtonSprite("kikan.png", "kikan.png");
			item15.setSize(item15.getWidth()*2, item15.getHeight()*2);
		}else{
			item15 = getBaseActivity().getResourceUtil().getButtonSprite("hatena.png", "hatena.png");
		}
		item15.setPosition(300, 385);
		item15.setAlpha(0f);
		item15.setCullingEnabled(true);
		soubiBg.attachChild(item15);

		// Tags tie each button to its soubiHave index in onClick.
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

		// Parked at x 500 like the panels and slid with them to x 40.
		Yazirushi = getBaseActivity().getResourceUtil().getButtonSprite("yazirusi.png", "yazirusi.png");
		Yazirushi.setPosition(500, 660);
		Yazirushi.setAlpha(0f);
		Yazirushi.setTag(BUTTON_YAZIRUSHI);
		attachChild(Yazirushi);

	}
	/**
	 * Builds the hidden settings screen parked at x 500: character previews with their cycle
	 * button, the two language labels, the layout labels, and the confirm button with its text.
	 * Text wording and most positions are left to setLanguageT, which runs each time showConfig
	 * opens the panel.
	 */
	public void makeConfig(){

		ConfigRc = new Rectangle(50, 90, 380, 555, getBaseActivity().getVertexBufferObjectManager());
		ConfigRc.setPosition(500, 90);
		ConfigRc.setColor(Color.BLACK);
		ConfigRc.setAlpha(0f);
		attachChild(ConfigRc);

		ConfigYazirushi = getBaseActivity().getResourceUtil().getButtonSprite("yazirusi.png", "yazirusi.png");
		ConfigYazirushi.setPosition(500, 660);
		ConfigYazirushi.setAlpha(0f);
		ConfigYazirushi.setTag(CONFIG_YAZIRUSHI);
		attachChild(ConfigYazirushi);

		charaT = new Text(20, 20, panelFont, "---キャラクター---", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		ConfigRc.attachChild(charaT);

		chara1 = getBaseActivity().getResourceUtil().getSprite("chara1.png");
		chara2 = getBaseActivity().getResourceUtil().getSprite("chara2.png");
		chara3 = getBaseActivity().getResourceUtil().getSprite("chara5.png");
		chara4 = getBaseActivity().getResourceUtil().getSprite("chara4.png");
		chara5 = getBaseActivity().getResourceUtil().getSprite("chara3.png");

		// Each preview is centred in the 380-wide panel: x = 190 - sprite width / 2.
		chara1.setPosition((ConfigRc.getWidth()/2)-(chara1.getWidth()/2), 60);
		chara2.setPosition((ConfigRc.getWidth()/2)-(chara2.getWidth()/2), 60);
		chara3.setPosition((ConfigRc.getWidth()/2)-(chara3.getWidth()/2), 60);
		chara4.setPosition((ConfigRc.getWidth()/2)-(chara4.getWidth()/2), 60);
		chara5.setPosition((ConfigRc.getWidth()/2)-(chara5.getWidth()/2), 60);


		ConfigRc.attachChild(chara1);
		ConfigRc.attachChild(chara2);
		ConfigRc.attachChild(chara3);
		ConfigRc.attachChild(chara4);
		ConfigRc.attachChild(chara5);


		charaY = getBaseActivity().getResourceUtil().getButtonSprite("charaY.png", "charaY2.png");
		charaY.setPosition(230, 110);
		charaY.setTag(CHOICE_CHARA);
		ConfigRc.attachChild(charaY);

		languageT = new Text(20, 20, panelFont, "---LANGUAGE---", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		languageT.setPosition((ConfigRc.getWidth()/2)-languageT.getWidth()/2, 200);
		ConfigRc.attachChild(languageT);

		// Both language labels are centred at y 240; only one is made opaque at a time.
		jpn = new Text(20, 20, panelFont, "日本語", 5, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		jpn.setPosition((ConfigRc.getWidth()/2)-jpn.getWidth()/2, 240);
		ConfigRc.attachChild(jpn);

		eng = new Text(20, 20, panelFont, "ENGLISH", 10, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		eng.setPosition((ConfigRc.getWidth()/2)-eng.getWidth()/2, 240);
		ConfigRc.attachChild(eng);

		lanY = getBaseActivity().getResourceUtil().getButtonSprite("charaY.png", "charaY2.png");
		lanY.setPosition(230, 260);
		lanY.setTag(CHOICE_LANGUAGE);
		ConfigRc.attachChild(lanY);

		// Layout heading and labels get their positions from setLanguageT, since their widths
		// depend on the chosen language.
		kikiudeT = new Text(20, 20, panelFont, "---レイアウト---", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		ConfigRc.attachChild(kikiudeT);

		migiteT = new Text(20, 20, panelFont, "右利き用", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		ConfigRc.attachChild(migiteT);

		hidariT = new Text(20, 20, panelFont, "左利き用", 20, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		ConfigRc.attachChild(hidariT);

		kikiY = getBaseActivity().getResourceUtil().getButtonSprite("charaY.png", "charaY2.png");
		kikiY.setPosition(230, 430);
		kikiY.setTag(CHOICE_LAYOUT);
		ConfigRc.attachChild(kikiY);

		done = getBaseActivity().getResourceUtil().getButtonSprite("ok.png", "ok2.png");
		done.setPosition(ConfigRc.getWidth()/2-done.getWidth()/2, 500);
		done.setTag(CHOICE_DONE);
		ConfigRc.attachChild(done);

		// Centred on the button by setLanguageT once its text is set.
		doneText = new Text(20, 20, panelFont, "反映", 5, new TextOptions( HorizontalAlign.LEFT ),getBaseActivity().getVertexBufferObjectManager());
		ConfigRc.attachChild(doneText);

	}
	/**
	 * Makes the preview for characterNow opaque and the other four transparent; a value outside 0
	 * to 4 leaves the previews as they were.
	 */
	public void setCharaSprite(){

		switch(characterNow){
		case 0 :
			chara5.setAlpha(0f);
			chara4.setAlpha(0f);
			chara3.setAlpha(0f);
			chara2.setAlpha(0f);
			chara1.setAlpha(1f);
			break;
		case 1 :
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
	 * Applies languageNow (0 Japanese labels, 1 English) to the settings texts. Each text is set
	 * before it is positioned, because centring uses the new width: x = (380 - width) / 2.
	 * doneText is centred on the button the same way, offset by the button's position.
	 */
	public void setLanguageT(){

		switch(languageNow){
		case 0:
			jpn.setAlpha(1f);
			eng.setAlpha(0f);
			doneText.setText("反映");
			doneText.setPosition(done.getWidth()/2-doneText.getWidth()/2+done.getX(), done.getHeight()/2-doneText.getHeight()/2+done.getY());
			charaT.setText("---キャラクター---");
			charaT.setPosition((ConfigRc.getWidth()/2)-charaT.getWidth()/2, 20);
			kikiudeT.setText("---レイアウト---");
			kikiudeT.setPosition(ConfigRc.getWidth()/2-kikiudeT.getWidth()/2, 350);
			migiteT.setText("右利き用");
			migiteT.setPosition(ConfigRc.getWidth()/2-migiteT.getWidth()/2, 390);
			hidariT.setText("左利き用");
			hidariT.setPosition(ConfigRc.getWidth()/2-hidariT.getWidth()/2, 390);
			break;
		case 1:
			jpn.setAlpha(0f);
			eng.setAlpha(1f);
			doneText.setText("DONE");
			doneText.setPosition(done.getWidth()/2-doneText.getWidth()/2+done.getX(), done.getHeight()/2-doneText.getHeight()/2+done.getY());
			charaT.setText("---CHARACTER---");
			charaT.setPosition((ConfigRc.getWidth()/2)-charaT.getWidth()/2, 20);
			kikiudeT.setText("---LAYOUT---");
			kikiudeT.setPosition(ConfigRc.getWidth()/2-kikiudeT.getWidth()/2, 350);
			migiteT.setText("for right-handed");
			migiteT.setPosition(ConfigRc.getWidth()/2-migiteT.getWidth()/2, 390);
			hidariT.setText("for left-handed");
			hidariT.setPosition(ConfigRc.getWidth()/2-hidariT.getWidth()/2, 390);
			break;
		}

	}

	/**
	 * Shows the right-handed label for layoutNow 0 and the left-handed one for 1; both share one
	 * position.
	 */
	public void setLayoutT(){

		switch(layoutNow){
			case 0:
				migiteT.setAlpha(1.0f);
				hidariT.setAlpha(0.0f);
				break;

			case 1:
				migiteT.setAlpha(0.0f);
				hidariT.setAlpha(1.0f);
				break;
		}
	}

	/**
	 * Opens settings: shows the panel and its back arrow, gives the arrow and the four buttons
	 * this listener and a touch area, slides panel and arrow from x 500 to 50 over 0.5 s with
	 * ease-out, then refreshes the preview and texts from the fields. Each call registers the
	 * touch areas again, so it has to be paired with refConfig, which onClick runs before
	 * returning to showTop.
	 */
	public void showConfig(){
		title.setText("SETTING");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-title.getWidth()/2, 25);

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

		// The move starts at x 500 on every opening, although refConfig leaves the panel at 50, so
		// the slide replays each time.
		ConfigRc.registerEntityModifier(new MoveModifier( 0.5f,500, 50, ConfigRc.getY(), ConfigRc.getY(), EaseQuadOut.getInstance() ));
		ConfigYazirushi.registerEntityModifier(new MoveModifier( 0.5f,500, 50, ConfigYazirushi.getY(), ConfigYazirushi.getY(), EaseQuadOut.getInstance() ));


		// Undoes the setChildrenVisible(false) of refConfig.
		ConfigRc.setChildrenVisible(true);

		setCharaSprite();
		setLanguageT();
		setLayoutT();

	}
	/**
	 * Closes settings: restores and re-centres the stage title, hides panel, arrow and controls,
	 * and removes their listeners and touch areas so hidden buttons cannot be pressed. Unsaved
	 * choices stay in characterNow, languageNow and layoutNow and appear again on the next
	 * opening.
	 */
	public void refConfig(){
		title.setText("SELECT STAGE ");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-title.getWidth()/2, 25);
		ConfigRc.setAlpha(0f);
		ConfigYazirushi.setOnClickListener(null);
		unregisterTouchArea(ConfigYazirushi);
		ConfigYazirushi.setAlpha(0f);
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
	/**
	 * Closes the equip screen: makes every piece transparent and removes the listeners and touch
	 * areas showEquip added. The panels stay where showEquip moved them. The title text changes
	 * without re-centring; its callers follow with showTop, which centres it.
	 */
	public void refEquip(){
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
	/**
	 * Opens the equip screen: panels at 0.4 alpha, lines at 0.3, items, marker and arrow opaque,
	 * and every item and the arrow given this listener and a touch area. Panels and arrow slide
	 * from x 500 to 40 over 0.5 s. Has to be paired with refEquip, as a repeated call would
	 * register the touch areas again.
	 */
	public void showEquip(){
		title.setText("SELECT ITEM  ");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-title.getWidth()/2, 25);
		soubiBg.setAlpha(0.4f);
		soubiBg2.setAlpha(0.4f);
		Yazirushi.setAlpha(1f);
		textE.setAlpha(1f);

		soubiBg.registerEntityModifier(new MoveModifier( 0.5f,500, 40, soubiBg.getY(), soubiBg.getY(), EaseQuadOut.getInstance() ));
		soubiBg2.registerEntityModifier(new MoveModifier( 0.5f,500, 40, soubiBg2.getY(), soubiBg2.getY(), EaseQuadOut.getInstance() ));
		Yazirushi.registerEntityModifier(new MoveModifier( 0.5f,500, 40, Yazirushi.getY(), Yazirushi.getY(), EaseQuadOut.getInstance() ));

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
	/**
	 * Shows the carousel: resets the title, turns the arrows and buttons on through isYasirusi and
	 * makes both panels and their children visible, the panels at 0.3 alpha.
	 */
	public void showTop(){
		title.setText("SELECT STAGE ");
		title.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2-title.getWidth()/2, 25);
		isYasirusi(true);
		UnderRc1.setAlpha(0.3f);
		UnderRc2.setAlpha(0.3f);

		UnderRc1.setChildrenVisible(true);
		UnderRc2.setChildrenVisible(true);


	}
	/**
	 * Builds the carousel. UnderRc2 starts in the frame at x 50 and UnderRc1 waits at 50 - W, one
	 * camera width W to the left; each 380 by 320 panel holds a 380 by 40 header holder placed 50
	 * above it. Also creates the 15 headers, 8 backgrounds, arrows, start, item and settings
	 * buttons, none with a listener until isYasirusi runs.
	 */
	public void makeTop(){
		TopRc1 = new Rectangle( 50-getBaseActivity().getEngine().getCamera().getWidth(), 150, 380, 40, getBaseActivity().getVertexBufferObjectManager());
		TopRc1.setColor(Color.BLACK);
		TopRc1.setAlpha(0f);
		TopRc1.setCullingEnabled(true);

		TopRc2 = new Rectangle( 50, 150, 380, 40, getBaseActivity().getVertexBufferObjectManager());
		TopRc2.setColor(Color.BLACK);
		TopRc2.setAlpha(0f);
		TopRc2.setCullingEnabled(true);

		UnderRc1 = new Rectangle( 50-getBaseActivity().getEngine().getCamera().getWidth(), 200, 380, 320, getBaseActivity().getVertexBufferObjectManager());
		UnderRc1.setColor(Color.BLACK);
		UnderRc1.setCullingEnabled(true);
		attachChild(UnderRc1);

		UnderRc2 = new Rectangle( 50, 200, 380, 320, getBaseActivity().getVertexBufferObjectManager());
		UnderRc2.setColor(Color.BLACK);
		UnderRc2.setCullingEnabled(true);
		attachChild(UnderRc2);

		// As a child the header holder moves with its panel; the position below is relative to the
		// panel, putting the header at scene y 150.
		UnderRc1.attachChild(TopRc1);
		TopRc1.setPosition(0, -50);

		UnderRc2.attachChild(TopRc2);
		TopRc2.setPosition(0, -50);

		bg1 = getBaseActivity().getResourceUtil().getSprite("bg1.png");
		// Backgrounds fill the panel less a 10-unit margin: 360 by 300 at (10, 10).
		bg1.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg1.setPosition(10,10);
		bg1.setCullingEnabled(true);

		bg2 = getBaseActivity().getResourceUtil().getSprite("bg2.png");
		bg2.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg2.setPosition(10,10);
		bg2.setCullingEnabled(true);

		bg3 = getBaseActivity().getResourceUtil().getSprite("bg3.png");
		bg3.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg3.setPosition(10,10);
		bg3.setCullingEnabled(true);

		bg4 = getBaseActivity().getResourceUtil().getSprite("bg4.png");
		bg4.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg4.setPosition(10,10);
		bg4.setCullingEnabled(true);

		bg5 = getBaseActivity().getResourceUtil().getSprite("bg5.png");
		bg5.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg5.setPosition(10,10);
		bg5.setCullingEnabled(true);

		bg6 = getBaseActivity().getResourceUtil().getSprite("bg6.png");
		bg6.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg6.setPosition(10,10);
		bg6.setCullingEnabled(true);

		bg7 = getBaseActivity().getResourceUtil().getSprite("bg7.png");
		bg7.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg7.setPosition(10,10);
		bg7.setCullingEnabled(true);

		bg8 = getBaseActivity().getResourceUtil().getSprite("bg8.png");
		bg8.setSize(UnderRc1.getWidth()-20, UnderRc1.getHeight()-20);
		bg8.setPosition(10,10);
		bg8.setCullingEnabled(true);

		leftArrow = getBaseActivity().getResourceUtil().getButtonSprite("yazirusi.png", "yazirusi.png");
		leftArrow.setPosition( 50, 530 );
		leftArrow.setTag(BUTTON_LEFT);
		attachChild(leftArrow);

		rightArrow = getBaseActivity().getResourceUtil().getButtonSprite("yazirusi2.png", "yazirusi2.png");
		// rightArrow's right edge sits at 430, matching the panel's right edge (50 + 380).
		rightArrow.setPosition( 430-rightArrow.getWidth(), 530 );
		rightArrow.setTag(BUTTON_RIGHT);
		// Starts dimmed; isYasirusi sets its real alpha when showTop runs.
		rightArrow.setAlpha(0.2f);
		attachChild(rightArrow);

		startbtn = getBaseActivity().getResourceUtil().getButtonSprite("start1.png", "start2.png");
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

		itemButton = getBaseActivity().getResourceUtil().getButtonSprite("itemButton1.png", "huh.png");
		// Hidden until isYasirusi(true) shows it.
		itemButton.setAlpha(0f);
		itemButton.setPosition( 112, 635 );
		itemButton.setTag(BUTTON_SOUBI);
		itemButton.setCullingEnabled(true);
		attachChild(itemButton);

		settingButton = getBaseActivity().getResourceUtil().getButtonSprite("setting_button_1.png", "setting_button_2.png");
		settingButton.setAlpha(0f);
		settingButton.setPosition( 270, 635 );
		settingButton.setTag(BUTTON_SETTING);
		settingButton.setCullingEnabled(true);
		attachChild(settingButton);

	}
	/**
	 * Hides the carousel and switches its buttons off before the equip or settings screen opens.
	 */
	public void refTop(){
		UnderRc1.setAlpha(0f);
		UnderRc2.setAlpha(0f);

		UnderRc1.setChildrenVisible(false);
		UnderRc2.setChildrenVisible(false);
		isYasirusi(false);
	}
	/**
	 * true shows and enables the arrows, start, item and settings buttons; false hides and
	 * disables all of them. leftArrow is dimmed when frontStage is 0, and rightArrow when frontStage equals
	 * stageNow.
	 */
	public void isYasirusi(boolean visible){
		if(visible){
			if( frontStage == 0 )
				leftArrow.setAlpha(0.2f);
			else
				leftArrow.setAlpha(1f);
			// A dimmed arrow still receives clicks: the left one at stage 0 reaches clickLeft,
			// which has no case for 0, and the right one is held back by rcMoveEnabledLeft.
			leftArrow.setOnClickListener(this);
			registerTouchArea(leftArrow);

			if( stageNow == frontStage )
				rightArrow.setAlpha(0.2f);
			else
				rightArrow.setAlpha(1f);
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

		}else{
			// Fully transparent and unregistered, so these buttons receive no touches while
			// another screen is open.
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
	/**
	 * Loads the three effects and the music from assets through the activity's sound and music
	 * managers, then starts the music and makes it loop.
	 */
	@Override
	public void prepareSoundAndMusic() {
		try {
			btnPressedSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "click.ogg");
			soubiSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "soubiSound.ogg");
			startSound =  SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "startSound.ogg");
			titleM = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), getBaseActivity(), "topbgm.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}
		titleM.play();
		titleM.setLooping(true);

	}
	/**
	 * The back key leads to a cut-in ad on the first press and ends the activity on the next. Only
	 * a back press (its key-down) is handled; any other key event is left unhandled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		//戻るキー制御
		if (e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//広告表示後なら終了
			if(adOn){
				getBaseActivity().finish();
				return true;
			}
			// Music is released and nulled before teardown, so stopMusic and restartMusic, which
			// check for null, do nothing from then on.
			if( titleM != null && !titleM.isReleased() ){
				titleM.stop();
				titleM.release();
				titleM = null;
			}
		} else {
			// Other keys and the key-up of back return false and stay unhandled.
			return false;
		}
		// Teardown runs on the first back press only: scene entities, fonts, sounds, textures and
		// music are released before the ad is requested.
		afterStaff();
		ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
		getBaseActivity().getMusicManager().releaseAll();
		// The ad call runs on the Android UI thread, and adOn is set there right after it.
		getBaseActivity().runOnUiThread( new Runnable(){
			@Override
			public void run() {
				MainActivity.appCCloud.Ad.callCutin();
				adOn = true;
			}
		});
		return true;
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// The superclass call runs first so children and entity modifiers, the carousel slides
		// among them, update every frame.
		super.onManagedUpdate(pSecondsElapsed);
		if(fogOn){
			// Each fog sprite moves 1.5 units per frame, not scaled by pSecondsElapsed, so its
			// speed follows the frame rate (90 units/s at 60 fps). Once a sprite reaches
			// -fogWidth, it jumps back to fogWidth.
			fog1.setX(fog1.getX()-1.5f);
			// Example with a fog width of 300: fog1 starts at 0 and fog2 at 300; after 200 frames
			// fog1 reaches -300 and jumps to 300 while fog2 arrives at 0, so the two keep covering
			// 600 units between them.
			if( fog1.getX() <= -fogWidth ){
				fog1.setX(fogWidth);
			}
			fog2.setX(fog2.getX()-1.5f);
			if( fog2.getX() <= -fogWidth ){
				fog2.setX(fogWidth);
			}
		}
	}
	/**
	 * Dispatches every button press by tag. Item tags equip an owned item; the back arrows and
	 * panel buttons switch screens by running a ref method and then a show method; settings
	 * choices cycle values; left, right and start act only while no slide is running.
	 */
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		switch( pButtonSprite.getTag() ){
		case ITEM_1:
			// Unowned items ignore the press. Marker, SoubiNow and texts change here but are saved
			// only when the equip back arrow is pressed.
			if( soubiHave[0] ){
				soubiSound.play();
				textE.setPosition(10,5);
				SoubiNow = 1;
                setumei.setText("長老の腕輪");
                setumei2.setText("HPが若干増える");
			}
			break;
		case ITEM_2:
			if( soubiHave[1] ){
				soubiSound.play();
				textE.setPosition(140,5);
				SoubiNow = 2;
                setumei.setText("黒帯");
                setumei2.setText("クリティカル出現率が上昇する");
			}
			break;
		case ITEM_3:
			if( soubiHave[2] ){
				soubiSound.play();
				textE.setPosition(270,5);
				SoubiNow = 3;
                setumei.setText("秘伝の巻物");
                setumei2.setText("クリティカルダメージが増加する");
			}
			break;
		case ITEM_4:
			if( soubiHave[3] ){
				soubiSound.play();
				textE.setPosition(10,95);
				SoubiNow = 4;
                setumei.setText("僧侶のペンダント");
                setumei2.setText("ヒール時の回復力が上昇する");
			}
			break;
		case ITEM_5:
			if( soubiHave[4] ){
				soubiSound.play();
				textE.setPosition(140,95);
				SoubiNow = 5;
                setumei.setText("魔導石板");
                setumei2.setText("魔法の威力が上昇する");
			}
			break;
		case ITEM_6:
			if( soubiHave[5] ){
				soubiSound.play();
				textE.setPosition(270,95);
				SoubiNow = 6;
                setumei.setText("精霊の加護");
                setumei2.setText("一度だけ戦闘不能を回避、HPを半分回復");
			}
			break;
		case ITEM_7:
			if( soubiHave[6] ){
				soubiSound.play();
				textE.setPosition(10,186);
				SoubiNow = 7;
                setumei.setText("見切りの書");
                setumei2.setText("ときどきカウンターを発動する");
			}
			break;
		case ITEM_8:
			if( soubiHave[7] ){
				soubiSound.play();
				textE.setPosition(140,186);
				SoubiNow = 8;
                setumei.setText("健康体");
                setumei2.setText("HPMAX時、魔法威力が大幅に上昇する");
			}
			break;
		case ITEM_9:
			if( soubiHave[8] ){
				soubiSound.play();
				textE.setPosition(270,186);
				SoubiNow = 9;
                setumei.setText("ラッキーカード");
                setumei2.setText("アイテムドロップ率が上昇する");
			}
			break;
		case ITEM_10:
			if( soubiHave[9] ){
				soubiSound.play();
				textE.setPosition(10,277);
				SoubiNow = 10;
                setumei.setText("戦士の腕輪");
                setumei2.setText("攻撃力および魔法威力が若干上昇する");
			}
			break;
		case ITEM_11:
			if( soubiHave[10] ){
				soubiSound.play();
				textE.setPosition(140,277);
				SoubiNow = 11;
                setumei.setText("バーサーカーの刻印");
                setumei2.setText("攻撃力大幅上昇、ただし回復使用不可");
			}
			break;
		case ITEM_12:
			if( soubiHave[11] ){
				soubiSound.play();
				textE.setPosition(270,277);
				SoubiNow = 12;
                setumei.setText("ソウルの雫");
                setumei2.setText("敵撃破時、HPが若干回復する");
			}
			break;
		case ITEM_13:
			if( soubiHave[12] ){
				soubiSound.play();
				textE.setPosition(10,368);
				SoubiNow = 13;
                setumei.setText("謎の薬");
                setumei2.setText("成長速度が上昇する");
			}
			break;
		case ITEM_14:
			if( soubiHave[13] ){
				soubiSound.play();
				textE.setPosition(140,368);
				SoubiNow = 14;
                setumei.setText("走馬刀");
                setumei2.setText("瀕死時の攻撃力特大上昇");
			}
			break;
		case ITEM_15:
			if( soubiHave[14] ){
				soubiSound.play();
				textE.setPosition(270,368);
				SoubiNow = 15;
                setumei.setText("勝利の証");
                setumei2.setText("攻撃力、HPともに大幅上昇");
			}
			break;
			//ステージ選択へ
		case BUTTON_YAZIRUSHI:
			// The equipped item is written into sv and persisted after the screen switch.
			btnPressedSound.play();
			refEquip();
			showTop();
			sv.setSoubiNow(SoubiNow);
			Hozon.getInstance(getBaseActivity()).setSaveData(sv);
			break;
			//装備へ
		case BUTTON_SOUBI:
			btnPressedSound.play();
			// refTop runs before showEquip so the carousel buttons are unregistered before the
			// equip buttons are registered.
			refTop();
			showEquip();
			break;
			//設定へ
		case BUTTON_SETTING:
			btnPressedSound.play();
			refTop();
			showConfig();
			break;
			//ステージ選択へ
		case CONFIG_YAZIRUSHI:
			// Leaves without saving; DONE is the only settings path that writes.
			btnPressedSound.play();
			refConfig();
			showTop();
			break;

		case CHOICE_CHARA:
				btnPressedSound.play();

				// Five characters with the extra one, four otherwise. Example without it:
				// characterNow 3 becomes 4, which is > 3, so it wraps to 0.
				if(haveClown){

					characterNow++;
					if( characterNow > 4 ) characterNow = 0;
					setCharaSprite();

				}else{
					characterNow++;
					if( characterNow > 3 ) characterNow = 0;
					setCharaSprite();
				}
			break;
		case CHOICE_LANGUAGE:
			btnPressedSound.play();
			// Two languages, 0 and 1, wrapping after 1; only the labels change until DONE.
			languageNow++;
			if( languageNow > 1 ) languageNow = 0;
			setLanguageT();
			break;
		case CHOICE_LAYOUT:
			btnPressedSound.play();
			// Two layouts, 0 and 1, wrapping after 1; saved by DONE.
			layoutNow++;
			if( layoutNow > 1 ) layoutNow = 0;
			setLayoutT();
			break;

		case CHOICE_DONE:
			btnPressedSound.play();
			// A language change rebuilds everything: the three choices are saved, music, scene and
			// resources are released, the scene array is cleared and InitialScene takes over.
			// Without a change, only character and layout are saved and the carousel returns.
			if( languageNow != languageBefore ){
				sv.setCharaNow(characterNow);
				sv.setLayoutNow(layoutNow);
				sv.setLanguageNow(languageNow);
				Hozon.getInstance(getBaseActivity()).setSaveData(sv);
				if( titleM != null && !titleM.isReleased() ){
					titleM.stop();
					titleM.release();
					titleM = null;
				}
				afterStaff();
				ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
				getBaseActivity().getMusicManager().releaseAll();
				KeyListenScene modoru = new InitialScene(getBaseActivity()) ;
				getBaseActivity().getEngine().setScene( modoru );
				getBaseActivity().getSceneArray().clear();
				getBaseActivity().appendScene(modoru);

			}else{
				sv.setCharaNow(characterNow);
				sv.setLayoutNow(layoutNow);
				Hozon.getInstance(getBaseActivity()).setSaveData(sv);
				refConfig();
				showTop();
			}
			break;
		case BUTTON_LEFT:
			// Gating here keeps the click sound and the frontStage step from happening while a
			// slide runs.
			if(rcMoveEnabled){
				btnPressedSound.play();
				clickLeft();
			}
			break;
		case BUTTON_RIGHT:
			// Also needs rcMoveEnabledLeft, which stays false until a slide has finished with a
			// further right step allowed.
			if(rcMoveEnabled && rcMoveEnabledLeft ){
				btnPressedSound.play();
				clickRight();
			}
			break;
		case BUTTON_START:
			// Start is blocked while sliding, so the scene opened matches the panel in the frame.
			if(rcMoveEnabled){
				startSound.play();
				startGame();
			}
			break;
		}
	}
	/**
	 * Stops the music, tears the scene down with afterStaff, then picks the scene for frontStage:
	 * index 0 opens the tutorial when level is 1 and MainScene otherwise, and 1 to 14 each open
	 * their own stage scene. In each case textures and music are released before the new scene is
	 * constructed, then it is set on the engine and appended to the activity's scene array, which,
	 * unlike the InitialScene paths, is not cleared first.
	 */
	public void startGame(){

		if( titleM != null && !titleM.isReleased() ){
			titleM.stop();
			titleM.release();
			titleM = null;
		}
		afterStaff();
		switch(frontStage){
		case 0 :
			if( level == 1 ){
				ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
				KeyListenScene tutorial = new Tutorial(getBaseActivity());
				getBaseActivity().getEngine().setScene( tutorial );
				getBaseActivity().appendScene(tutorial);
			}else{
				ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();getBaseActivity().getMusicManager().releaseAll();
				KeyListenScene scene = new MainScene(getBaseActivity());
				getBaseActivity().getEngine().setScene( scene );
				getBaseActivity().appendScene(scene);
			}
			break;
		case 1 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene2 = new OneTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene2 );
			getBaseActivity().appendScene(scene2);
			break;
		case 2 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene3 = new TwoOne(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene3 );
			getBaseActivity().appendScene(scene3);
			break;
		case 3 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene4 = new TwoTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene4 );
			getBaseActivity().appendScene(scene4);
			break;
		case 4 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene5 = new ThreeOne(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene5 );
			getBaseActivity().appendScene(scene5);
			break;
		case 5 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene6 = new ThreeTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene6 );
			getBaseActivity().appendScene(scene6);
			break;
		case 6 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene7 = new FourOne(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene7 );
			getBaseActivity().appendScene(scene7);
			break;
		case 7 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene8 = new FourTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene8 );
			getBaseActivity().appendScene(scene8);
			break;
		case 8 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene9 = new FiveOne(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene9 );
			getBaseActivity().appendScene(scene9);
			break;
		case 9 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene10 = new FiveTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene10 );
			getBaseActivity().appendScene(scene10);
			break;
		case 10 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene11 = new SixOne(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene11 );
			getBaseActivity().appendScene(scene11);
			break;
		case 11 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene12 = new SixTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene12 );
			getBaseActivity().appendScene(scene12);
			break;
		case 12 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene13 = new SevenOne(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene13 );
			getBaseActivity().appendScene(scene13);
			break;
		case 13 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene14 = new SevenTwo(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene14 );
			getBaseActivity().appendScene(scene14);
			break;
		case 14 :
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture(); getBaseActivity().getMusicManager().releaseAll();
			KeyListenScene scene15 = new Final(getBaseActivity());
			getBaseActivity().getEngine().setScene( scene15 );
			getBaseActivity().appendScene(scene15);
			break;

		}
	}
	/**
	 * Shared teardown for leaving: drops listeners, modifiers and update handlers, schedules font
	 * unloading and the detach and dispose of entities, and releases the three sounds. The scene
	 * cannot be used afterwards, so every caller switches scenes or requests the ad straight
	 * after.
	 */
	public void afterStaff(){
		// リソースフリー化
		free();
		// リソース破棄
		destroy();

		soundRelease();
	}

	/**
	 * Stops this scene from reacting: no scene touch listener, entity modifier or update handler
	 * stays on the scene itself.
	 */
	public void free()
	{

		// リスナの登録解除
		this.setOnSceneTouchListener(null);
        // エンティティモディファイアの消去
        this.clearEntityModifiers();
        // アップデートハンドラーの消去
        this.clearUpdateHandlers();
	}

	/**
	 * Unloading and dispose are posted to the update thread, where AndEngine updates the scene
	 * graph, so they run later. The try covers only posting the runnable and the gc request; an
	 * exception inside run is thrown later on that thread.
	 */
	public void destroy()
	{
		// リソース破棄
		try{
			getBaseActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					titleFont.unload();
					panelFont.unload();

					//エンティティ分離
					StageSelectRenew.this.detachChildren();

					// Runs after detachChildren inside the same runnable, so the children are
					// detached before the scene is disposed.
					StageSelectRenew.this.dispose();
				}
			});
			System.gc();
		}catch( Exception e ){
			Log.e("error:",String.valueOf(e));
		}
	}

	/**
	 * Pauses the music if it still exists; after any teardown path titleM is null and this does
	 * nothing.
	 */
	@Override
	public void stopMusic() {
		if(titleM != null )
		titleM.pause();
	}

	/**
	 * Resumes the music after a pause; does nothing once it has been released and nulled.
	 */
	@Override
	public void restartMusic() {
		if( titleM != null )
		titleM.play();
	}

	/**
	 * Releases the three sound effects; only afterStaff calls it.
	 */
	public void soundRelease(){
		btnPressedSound.release();
		soubiSound.release();
		startSound.release();
	}
	/**
	 * Hit-tests touch-downs against the title's current scene bounds, which follow its text after
	 * each re-centring. Touches elsewhere never reset the count, so five title taps open the
	 * dialog however far apart they are. Every event returns true.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();

		// タイトルを5回タップするとコード入力ダイアログを表示
		if( title != null ){
			if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && x >= title.getX() && x <= title.getX()+title.getWidth() && y >= title.getY() && y <= title.getY()+title.getHeight() ){

				titleTapCount++;
				if( titleTapCount >= 5 ){
					titleTapCount = 0;
					// The counter resets before the dialog opens, so another dialog needs five new
					// taps.
					showBonusCodeDialog();
				}
			}
		}

		return true;
	}
	//コード入力ダイアログ
	private void showBonusCodeDialog(){
		//UIスレッドで実行
		getBaseActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// Android dialogs have to be built on the UI thread, hence the runnable. The
				// builder takes string and icon resources plus two callbacks: one receiving the
				// entered text on OK, one for cancel.
				StringInputDialogBuilder builder = new StringInputDialogBuilder(
					getBaseActivity(),	//	コンテキスト
				 	R.string.user_regist_title,		//	タイトル
				 	R.string.user_regist_detail,	//	説明文
					R.string.user_regist_error,				//	エラー文
					R.mipmap.ic_launcher,				//	アイコン
					//	OKを押された時に実行するコールバック
					new Callback<String>(){
						@Override
						public void onCallback(String pCallbackValue){
							// The entered text has to match the code exactly, case included.
							// haveClown is the value read in init, and it chooses between granting
							// and the already-owned message.
							if (pCallbackValue.equals("yoyakusan") ){

								if( !haveClown ){
									
									// Grants the extra character and saves, then tears the scene
									// down and rebuilds from InitialScene with a cleared scene
									// array, the same sequence a language change uses.
									sv.obtainClown();
									Hozon.getInstance(getBaseActivity()).setSaveData(sv);
									
									Toast.makeText(getBaseActivity(), "キャラクター獲得！", Toast.LENGTH_SHORT).show();
									
									afterStaff();
									ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
									getBaseActivity().getMusicManager().releaseAll();
									KeyListenScene modoru = new InitialScene(getBaseActivity()) ;
									getBaseActivity().getEngine().setScene( modoru );
									getBaseActivity().getSceneArray().clear();
									getBaseActivity().appendScene(modoru);
									
								}else{
									Toast.makeText(getBaseActivity(), "既に獲得済みです。", Toast.LENGTH_SHORT).show();
								}
							} else {
								// Wrong code: the message shown depends on whether the character
								// is already owned.
								if( !haveClown ){
									Toast.makeText(getBaseActivity(), "コードが間違っています。", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getBaseActivity(), "既に獲得済みです。", Toast.LENGTH_SHORT).show();
								}
							}
						}

					},
					/**
					 * キャンセルした場合に動作させる処理を定義したリスナー
					 */
					new DialogInterface.OnCancelListener(){
							// Cancelling does nothing; the tap counter was already reset.
							@Override
							public void onCancel(DialogInterface dialog){
							}
					}
				);
				//ダイアログ実行
				Dialog dialog = builder.create();
				// The OK callback above runs once the user confirms the dialog.
				dialog.show();
			}
		});
	}
}
