package com.game.aiyo.rhythmquest;

import android.view.KeyEvent;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public abstract class KeyListenScene extends Scene {

	private MultiSceneActivity baseActivity;

	/** Sounds and music are ready before the subclass runs init() **/
	public KeyListenScene(MultiSceneActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
		prepareSoundAndMusic();
	}

	public MultiSceneActivity getBaseActivity() {
		return baseActivity;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	public abstract boolean dispatchKeyEvent(KeyEvent e);

	public abstract void stopMusic();

	public abstract void restartMusic();

	/** Centre of the camera **/
	public Sprite placeToCenter(Sprite sp) {
		Camera camera = baseActivity.getEngine().getCamera();
		sp.setPosition(camera.getWidth() / 2 - sp.getWidth() / 2, camera.getHeight() / 2 - sp.getHeight() / 2);
		return sp;
	}

	/** Centre of the camera's width, at the given y **/
	public Sprite placeToCenterX(Sprite sp, float y) {
		sp.setPosition(baseActivity.getEngine().getCamera().getWidth() / 2 - sp.getWidth() / 2, y);
		return sp;
	}

}
