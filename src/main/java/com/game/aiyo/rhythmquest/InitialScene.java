/*
 * Runs the title screen: a splash sprite fades in with a sound and fades out, then title music
 * starts and a title, a sword sprite and a blinking TAP TO START prompt appear. The steps are
 * chained through modifier listeners, init to afterSplash to showTitle, and each step starts when
 * the previous fade ends. A touch counts only after showTitle sets tapEnable. It stops the music,
 * frees this scene's fonts, sounds and children, and switches the engine to a stage select scene
 * chosen by the saved language. On a Japanese default locale, a button opens a dialog where a
 * bonus code unlocks a character in the save data.
 */
package com.game.aiyo.rhythmquest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.IOException;
import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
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
import org.andengine.util.modifier.IModifier;

public class InitialScene extends KeyListenScene implements ButtonSprite.OnClickListener,IOnSceneTouchListener{

	Font font,titleFont;
	/**
	 * Both sounds are assigned only in prepareSoundAndMusic and are released in afterStaff when
	 * the scene is left.
	 */
	Sound spriteSound,tapstartSound;
	/**
	 * Gate for onSceneTouchEvent: it stays false until showTitle has shown the prompt, so taps
	 * during the splash do nothing.
	 */
	boolean tapEnable;
	Sprite tiSP;
	SaveData sv;
	/**
	 * Copied from the save data; 0 selects StageSelectRenew and any other value selects
	 * StageSelectRenewEnglish.
	 */
	int language;
	/**
	 * Nulled once stopped and released, which is why stopMusic and restartMusic check for null.
	 */
	private Music titleM;
	/**
	 * Local copy of the save flag, set after a successful code entry so a repeat entry in the same
	 * session lands in the owned branches.
	 */
	boolean haveClown;

	public InitialScene(MultiSceneActivity activity){

		super(activity);
		init();

	}
	@Override
	public void init(){

		// The save data is read once here; the bonus code callback writes changes back through
		// Hozon.
		sv = Hozon.getInstance(getBaseActivity()).getSaveData();
		haveClown = sv.haveClown;
		language = sv.languageNow;

		setOnSceneTouchListener(this);
		setBackground(new Background(255,255,255));
		attachChild(getBaseActivity().getResourceUtil().getSprite("map.png"));


		// Each font gets its own 256x256 bilinear atlas, and load() must run before any Text uses
		// the font.
		ITexture customFontTexture = new BitmapTextureAtlas(getBaseActivity().getTextureManager(),256,256, TextureOptions.BILINEAR);

		font = FontFactory.createFromAsset(getBaseActivity().getFontManager(),
				customFontTexture,getBaseActivity().getAssets(),
				"font/keifont.ttf",
				40, true, Color.BLACK);
		font.load();

		ITexture customFontTextureTitle = new BitmapTextureAtlas(getBaseActivity().getTextureManager(),256,256, TextureOptions.BILINEAR);

		// Stroke variant for the title: size 70, white fill and a black outline of width 1.
		titleFont = FontFactory.createStrokeFromAsset(getBaseActivity().getFontManager(),
				customFontTextureTitle,getBaseActivity().getAssets(),
				"font/keifont.ttf",
				70, true, Color.WHITE,1,Color.BLACK);
		titleFont.load();

		tiSP = getBaseActivity().getResourceUtil().getSprite("small.png");
		placeToCenter(tiSP);
		// Starts fully transparent so the fade-in below is visible.
		tiSP.setAlpha(0);
		attachChild(tiSP);
		// Timeline: a 1 s delay, then a 1 s fade-in, so the splash is fully shown at about 2 s.
		// The sound plays as the fade starts and afterSplash runs when it ends.
		tiSP.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1)
					,new FadeInModifier(1,new org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener(){
								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									spriteSound.play();
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									afterSplash();
								}
					}
					)));

		}

		public void afterSplash(){
			Locale lo = Locale.getDefault();

			// The button is added only when the default locale equals Locale.JAPAN (ja_JP)
			// exactly, so other Japanese locales get no button.
			if(lo.equals(Locale.JAPAN)){
			ButtonSprite tokuten = getBaseActivity().getResourceUtil().getButtonSprite("chord.png", "chord2.png");
			tokuten.setPosition(320, 620);
			tokuten.setOnClickListener(this);
			// Registering the touch area is what lets the button receive clicks; attaching it only
			// draws it.
			registerTouchArea(tokuten);
			attachChild(tokuten);
			}


			// Another 1 s delay plus a 1 s fade, this time out, so music and title start about 4 s
			// after the scene was built, once the splash is gone.
			tiSP.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1)
				,new FadeOutModifier(1,new org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								titleM.play();
								showTitle();
							}
				}
				)));

		}


		public void showTitle(){

			// 12 is the Text's character capacity, enough for the 11-character title.
			Text titlelogo = new Text(20, 20, this.titleFont,"Thrum Quest",12,new TextOptions(HorizontalAlign.LEFT),getBaseActivity().getVertexBufferObjectManager());
			// Centers horizontally: with the 480-wide camera and a text 300 wide, x = 240 - 150 =
			// 90.
			titlelogo.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2 - titlelogo.getWidth()/2, 260);
			attachChild(titlelogo);
			Sprite sword = getBaseActivity().getResourceUtil().getSprite("ssbtn.png");
			placeToCenter(sword);
			attachChild(sword);

			// The 12-character prompt, spaces included, fills the capacity of 12 exactly.
			final Text tapToStart = new Text(20, 20, this.font,"TAP TO START",12,new TextOptions(HorizontalAlign.LEFT),getBaseActivity().getVertexBufferObjectManager());
			tapToStart.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2 - tapToStart.getWidth()/2, 480);
			tapToStart.setAlpha(0);
			attachChild(tapToStart);

			// From here on, a touch leaves the title screen.
			tapEnable = true;

			// Blinks forever: a 1 s fade-in and a 1 s fade-out, repeated by the loop.
			tapToStart.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new FadeInModifier(1), new FadeOutModifier(1))));

		}

		private void showBonusCodeDialog() {
			/* UI関連のメソッドなので、UIスレッドの上で処理しないといけない。 */
			this.getBaseActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The callback receives the entered text; the cancel listener is empty, so
					// dismissing the dialog changes nothing.
					StringInputDialogBuilder builder = new StringInputDialogBuilder(InitialScene.this.getBaseActivity(),R.string.user_regist_title,R.string.user_regist_detail,R.string.user_regist_error,R.mipmap.ic_launcher,new Callback<String>() {

						@Override
						public void onCallback(String pCallbackValue) {

							// Four outcomes: the fixed code with no character grants it; once the
							// character is owned, any input, matching or not, shows the same
							// second toast; a wrong code before that shows a third toast.
							if(pCallbackValue.equals("yoyakusan")){

								if(!haveClown){


								// The save is updated in memory and then stored through Hozon. The
								// local flag is set last, so a repeat entry takes the owned
								// branch.
								sv.obtainClown();
								Hozon.getInstance(getBaseActivity()).setSaveData(sv);
								haveClown = true;

								Toast.makeText(getBaseActivity(), "キャラクター獲得！", Toast.LENGTH_SHORT).show();

								}else{
									Toast.makeText(getBaseActivity(), "既に獲得済みです。", Toast.LENGTH_SHORT).show();
								}
							}else if(!haveClown){
							Toast.makeText(getBaseActivity(), "コードが間違っています。", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getBaseActivity(), "既に獲得済みです。", Toast.LENGTH_SHORT).show();
							}
						}

					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(final DialogInterface pDialog) {

						}
					});
					final Dialog dialog = builder.create();
					dialog.show();
				}
			});

		}

	/**
	 * Only an ACTION_DOWN while tapEnable is set counts, and every event returns true, so touches
	 * are reported as handled.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(tapEnable && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			tapEnable = false;
			// Stopping, releasing and nulling the music keeps it from playing under the next
			// scene, and later null checks then skip it.
			if(titleM != null && !titleM.isReleased()){
				titleM.stop();
			titleM.release();
			titleM = null;
			}
			tapstartSound.play();
			// This scene's resources are freed before the next scene is built.
			afterStaff();
			KeyListenScene scene;
			if(language==0){
				scene = new StageSelectRenew(this.getBaseActivity());
			}else{
				scene = new StageSelectRenewEnglish(this.getBaseActivity());
			}
			// The new scene becomes current and is pushed onto the activity's scene list, which
			// MainActivity's back handling walks.
			getBaseActivity().getEngine().setScene(scene);
			getBaseActivity().appendScene(scene);
			tapEnable = true;

		}
		return true;
	}

	/**
	 * Teardown order: detach the listener, modifiers and handlers, queue unloading of fonts and
	 * children, then release both sounds.
	 */
	public void afterStaff(){

		free();
		destroy();
		spriteSound.release();
		tapstartSound.release();

	}


	public void free(){

		setOnSceneTouchListener(null);
		clearEntityModifiers();
		clearUpdateHandlers();

	}
	/**
	 * Unloading and detaching are posted to the engine's update thread so they are serialized with
	 * entity updates. System.gc() is only a request, and any exception from posting is only
	 * logged.
	 */
	public void destroy(){
		try {

			getBaseActivity().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					font.unload();
					titleFont.unload();

					detachChildren();
					dispose();
				}

			});


			System.gc();
		} catch (Exception e) {
			Log.e("error:", "" + e);
		}

	}


	/**
	 * Names resolve under the mfx/ base path set in MainActivity.onCreateScene. An IOException is
	 * only printed, so the field that failed and any after it stay null.
	 */
	@Override
	public void prepareSoundAndMusic() {
		try{
			spriteSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "sprite.ogg");
			tapstartSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(),getBaseActivity(), "click.ogg");
			titleM = MusicFactory.createMusicFromAsset(getBaseActivity().getMusicManager(), this.getBaseActivity(), "toptop.mp3");

	     }catch(IOException e) {
		 e.printStackTrace();
			}
		}
	/**
	 * Always returns false, so after this music cleanup MainActivity still treats the key as
	 * unhandled and does its own back navigation.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if(e.getAction() == MotionEvent.ACTION_CANCEL || e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(titleM != null && !titleM.isReleased()){
				titleM.stop();
			titleM.release();
			titleM = null;
			}
		}
		return false;
	}
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// The only click source registered with this listener is the bonus code button.
		showBonusCodeDialog();

	}

	/**
	 * pause keeps the playback position, so restartMusic resumes from it; both do nothing once
	 * titleM has been nulled.
	 */
	@Override
	public void stopMusic() {
		if(this.titleM != null){
			this.titleM.pause();
		}
	}

	@Override
	public void restartMusic() {
		if(this.titleM != null){
			this.titleM.play();
		}

	}

}
