/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runs the game's frames on the main thread's Looper at a fixed step. Each frame runs the queued
 * touches, then the runnables queued with runOnUpdateThread, then the current scene's update.
 */
public class Engine {
	private final EngineOptions mEngineOptions;
	private final float mSecondsPerFrame;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private Scene mScene;
	private boolean mRunning;
	private long mStartMillis;
	private long mFrames;

	/**
	 * Frames run on the main Looper, not on a separate update thread as in AndEngine; each is
	 * scheduled from the start time, so at 60 fps frame 3 falls 50 ms after start and small delays
	 * do not add up.
	 */
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			mFrames++;
			mHandler.postAtTime(this, mStartMillis + Math.round(mFrames * mSecondsPerFrame * 1000));
			// Every frame passes the fixed step, 1/60 s by default, while AndEngine's Engine
			// passes the real time measured since the last frame.
			onUpdate(mSecondsPerFrame);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this(pEngineOptions, 60);
	}

	Engine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		mEngineOptions = pEngineOptions;
		mSecondsPerFrame = 1f / pFramesPerSecond;
	}

	public EngineOptions getEngineOptions() { return mEngineOptions; }
	public Camera getCamera() { return mEngineOptions.getCamera(); }
	public Scene getScene() { return mScene; }
	public void setScene(final Scene pScene) { mScene = pScene; }
	public MusicManager getMusicManager() { return mMusicManager; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

	public synchronized void start() {
		if (!mRunning) {
			mRunning = true;
			mStartMillis = SystemClock.uptimeMillis();
			mFrames = 0;
			mHandler.postAtTime(mFrame, mStartMillis + Math.round(mSecondsPerFrame * 1000));
		}
	}

	public synchronized void stop() {
		if (mRunning) {
			mRunning = false;
			mHandler.removeCallbacks(mFrame);
		}
	}

	public void onDestroy() {
		stop();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public void onTouch(final TouchEvent pTouchEvent) {
		synchronized (mTouchEvents) {
			mTouchEvents.add(pTouchEvent);
		}
	}

	/** Empties the queue and returns what it held; what is queued meanwhile waits for the next frame. */
	private static <T> ArrayList<T> drain(final ArrayList<T> pQueue) {
		synchronized (pQueue) {
			final ArrayList<T> items = new ArrayList<T>(pQueue);
			pQueue.clear();
			return items;
		}
	}

	protected void onUpdate(final float pSecondsElapsed) {
		for (final TouchEvent touchEvent : drain(mTouchEvents)) {
			if (mScene != null) {
				mScene.onSceneTouchEvent(touchEvent);
			}
		}
		for (final Runnable runnable : drain(mUpdateThreadRunnables)) {
			runnable.run();
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}
}
