package com.game.aiyo.rhythmquest;

import java.util.ArrayList;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

public abstract class MultiSceneActivity extends SimpleLayoutGameActivity {

	/** Texture pool for every scene **/
	private ResourceUtil mResourceUtil;

	/** Scenes in the order they were opened; the last one gets the back key **/
	private ArrayList<Scene> mSceneArray = new ArrayList<Scene>();

	@Override
	protected void onCreateResources() {
		mResourceUtil = ResourceUtil.getInstance(this);
	}

	public ResourceUtil getResourceUtil() {
		return mResourceUtil;
	}

	public ArrayList<Scene> getSceneArray() {
		return mSceneArray;
	}

	public abstract void appendScene(KeyListenScene scene);

	public abstract void backToInitial();

	public abstract void refreshRunningScene(KeyListenScene scene);

}
