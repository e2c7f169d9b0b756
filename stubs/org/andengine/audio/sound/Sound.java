/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio.sound;

/** A short sound; it counts its plays. Any call after release throws. */
public class Sound {
	private final SoundManager mSoundManager;
	private final String mAssetPath;
	private int mPlayCount;
	private boolean mReleased;

	Sound(final SoundManager pSoundManager, final String pAssetPath) {
		mSoundManager = pSoundManager;
		mAssetPath = pAssetPath;
	}

	public boolean isReleased() { return mReleased; }
	public int getPlayCount() { return mPlayCount; }

	public void play() {
		if (mReleased) {
			throw new SoundReleasedException();
		}
		mPlayCount++;
	}

	public void release() {
		if (mReleased) {
			throw new SoundReleasedException();
		}
		mReleased = true;
		mSoundManager.remove(this);
	}

	@Override
	public String toString() {
		return mAssetPath;
	}

	public static class SoundReleasedException extends RuntimeException {
	}
}
