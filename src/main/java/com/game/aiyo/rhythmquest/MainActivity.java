/*
 * Hosts the game: it sets up a 480x800 portrait engine capped at 60 updates per second, preloads
 * shared sprites and starts with InitialScene. The inherited scene list works as a stack with the
 * last entry as the running scene. appendScene pushes, refreshRunningScene replaces the top, and
 * backToInitial resets the list to a single stage select scene. Back pops to the previous scene;
 * on the last scene it shows a cut-in ad and finishes on the next press. Lifecycle callbacks pause
 * and resume the top scene's music and create or release the ad and AppCCloud objects.
 */
package com.game.aiyo.rhythmquest;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import net.app_c.cloud.sdk.AppCCloud;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;

public class MainActivity extends MultiSceneActivity {

	/****************Main Activity***************/

	/** Constants **/
	private int CAMERA_WIDTH = 480;
	/**
	 * Virtual resolution; RatioResolutionPolicy scales it to the screen while keeping the 3:5
	 * aspect ratio.
	 */
	private int CAMERA_HEIGHT = 800;


	/** For App Cloud Server **/
	public static AppCCloud appCCloud;
	/**
	 * Set once the exit cut-in has been requested, so the next back press finishes the activity.
	 */
	boolean adOn;

	/** For ADMOB **/
	private AdView mAdView;

	/** For Interstitial **/
	public static InterstitialAd interstitial;

	Camera camera;

	/** For Engine Options**/
	public EngineOptions onCreateEngineOptions() {

		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// The first argument requests full screen.
		final EngineOptions eo = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);

		eo.getRenderOptions().setDithering(true);
		// The sound and music managers that SoundFactory and MusicFactory use need these flags.
		eo.getAudioOptions().setNeedsSound(true);
		eo.getAudioOptions().setNeedsMusic(true);

		return eo;

	}


	protected Scene onCreateScene() {

		// Must be set before InitialScene is built, because its assets are loaded by bare file
		// name under mfx/.
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		final InitialScene scene = new InitialScene(this);
		// Seeds the scene list with the first scene, so the back and lifecycle code find a top
		// entry.
		this.getSceneArray().add(scene);
		return scene;


	}

	/** Load All Resources **/
	protected void onCreateResources() {

		super.onCreateResources();
		this.getResourceUtil().loadSprite("bg1.png");
		this.getResourceUtil().loadSprite("bg2.png");
		this.getResourceUtil().loadSprite("bg3.png");
		this.getResourceUtil().loadSprite("bg4.png");
		this.getResourceUtil().loadSprite("bg5.png");
		this.getResourceUtil().loadSprite("bg6.png");
		this.getResourceUtil().loadSprite("bg7.png");
		this.getResourceUtil().loadSprite("bg8.png");

		this.getResourceUtil().loadSprite("top1.png");
		this.getResourceUtil().loadSprite("top2.png");
		this.getResourceUtil().loadSprite("top3.png");
		this.getResourceUtil().loadSprite("top4.png");
		this.getResourceUtil().loadSprite("top5.png");
		this.getResourceUtil().loadSprite("top6.png");
		this.getResourceUtil().loadSprite("top7.png");
		this.getResourceUtil().loadSprite("top8.png");
		this.getResourceUtil().loadSprite("top9.png");
		this.getResourceUtil().loadSprite("top10.png");
		this.getResourceUtil().loadSprite("top11.png");
		this.getResourceUtil().loadSprite("top12.png");
		this.getResourceUtil().loadSprite("top13.png");
		this.getResourceUtil().loadSprite("top14.png");
		this.getResourceUtil().loadSprite("top15.png");

		this.getResourceUtil().loadSprite("fog.png");
		this.getResourceUtil().loadSprite("tit.png");


	}

	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		// Stored statically; finish, isWebActivity, onResume and the back handling use this
		// instance.
		appCCloud = new AppCCloud(MainActivity.this).start();

		mAdView = this.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The same request object is reused below for the interstitial.
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        interstitial.loadAd(adRequest);

	}

	@Override
	public void onDestroy(){

		if(this.mAdView != null){
            mAdView.destroy();
        }
		super.onDestroy();

		}


	@Override
	public void finish() {
		super.finish();
		// The AppCCloud instance is finished after the activity's own finish.
		appCCloud.finish();

	}

	/** For WebActivity View's Correct View**/
	private boolean isWebActivity() {
		return appCCloud.Ad.isWebActivity();
	}


	@Override
	public void onPause() {


		super.onPause();
		try{
		getResourceUtil().resetAllTexturePause();

		if (this.getSceneArray() != null) {

			 // On an empty list, get(size - 1) throws, and the catch only prints it; each entry is
			 // cast to KeyListenScene to reach stopMusic.
			 if(this.getSceneArray().get(this.getSceneArray().size() - 1) != null){
				((KeyListenScene)this.getSceneArray().get(this.getSceneArray().size() - 1)).stopMusic();
			}
		}

		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/** Necessary overrides **/
	@Override
	protected int getLayoutID() {
		return R.layout.activity_main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.renderview;
	}

	@Override
	public void appendScene(final KeyListenScene scene) {
		this.getSceneArray().add(scene);

	}

    /**
     * Resets navigation: the list is emptied and textures reset, then the language-chosen stage
     * select becomes the only and running scene, so back from it takes the cut-in path.
     */
    @Override
   	public void backToInitial() {

   			SaveData sv = Hozon.getInstance(this).getSaveData();
   			int language = sv.languageNow;
   	    	this.getSceneArray().clear();
   	    	ResourceUtil.getInstance(this).resetAllTexture();

   	    	KeyListenScene scene;
   			if(language ==0){
   				scene = new StageSelectRenew(this);
   			}else{
   				scene = new StageSelectRenewEnglish(this);
   			}
   	    	this.getSceneArray().add(scene);
   	    	this.getEngine().setScene(scene);
   		}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		// Caps engine updates at 60 per second.
		return new LimitedFPSEngine(pEngineOptions, 60);
	}

	/**
	 * Replaces rather than pushes: with [A, B], refreshing with C gives [A, C], so back from C
	 * returns to A.
	 */
	@Override
	public void refreshRunningScene(final KeyListenScene scene) {
		if(this.getSceneArray().size() != 0) {
			this.getSceneArray().remove(this.getSceneArray().size() - 1);
		}
		this.getSceneArray().add(scene);
		this.getEngine().setScene(scene);
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent e) {
		// Every back-key down is consumed with true; any other key event returns false.
		final boolean ret;

		if(e.getAction() == KeyEvent.ACTION_DOWN
				&& e.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(adOn){
				this.finish();
				ret = true;
			}else{
				// The top scene gets the first chance, and the activity navigates only when it
				// returns false.
				if(!((KeyListenScene) this.getSceneArray().get(this.getSceneArray().size() - 1))
						.dispatchKeyEvent(e)){
					// On the last scene, it resets textures, shows the cut-in and sets adOn
					// instead of exiting.
					if (this.getSceneArray().size() == 1){
						ResourceUtil.getInstance(this).resetAllTexture();
						appCCloud.Ad.callCutin();
						adOn = true;
					}else{
						// The previous entry is made current before the top is removed: [A, B]
						// shows A and becomes [A].
						getEngine().setScene(this.getSceneArray().get(this.getSceneArray().size() - 2));
						this.getSceneArray().remove(this.getSceneArray().size() - 1);
					}
				}
				ret = true;
			}
		}else{
			ret = false;
		}
		return ret;
	}


	@Override
	protected void onResume() {
		super.onResume();
		appCCloud.Ad.initCutin();
	   	System.gc();

		try{
			if (this.getSceneArray() != null) {

				 // Mirrors onPause: it resumes the top scene's music, and an empty list is caught
				 // the same way.
				 if(this.getSceneArray().get(this.getSceneArray().size() - 1) != null){
					((KeyListenScene)this.getSceneArray().get(this.getSceneArray().size() - 1)).restartMusic();
				}
			}

			}catch(Exception e){
				e.printStackTrace();
			}

	}





}
