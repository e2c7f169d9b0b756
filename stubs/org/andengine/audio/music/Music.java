/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio.music;

/** A tune's state: playing, paused, looping, released. Any call after release throws. */
public class Music {
	private final MusicManager mMusicManager;
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mLooping;
	private boolean mReleased;

	Music(final MusicManager pMusicManager, final String pAssetPath) {
		mMusicManager = pMusicManager;
		mAssetPath = pAssetPath;
	}

	private void assertNotReleased() {
		if (mReleased) {
			throw new MusicReleasedException();
		}
	}

	public boolean isPlaying() { assertNotReleased(); return mPlaying; }
	public boolean isLooping() { assertNotReleased(); return mLooping; }
	public boolean isReleased() { return mReleased; }
	public void setLooping(final boolean pLooping) { assertNotReleased(); mLooping = pLooping; }
	public void play() { assertNotReleased(); mPlaying = true; }
	public void resume() { assertNotReleased(); mPlaying = true; }
	public void pause() { assertNotReleased(); mPlaying = false; }
	public void stop() { assertNotReleased(); mPlaying = false; }

	public void release() {
		assertNotReleased();
		mPlaying = false;
		mReleased = true;
		mMusicManager.remove(this);
	}

	@Override
	public String toString() {
		return mAssetPath;
	}

	public static class MusicReleasedException extends RuntimeException {
	}
}
