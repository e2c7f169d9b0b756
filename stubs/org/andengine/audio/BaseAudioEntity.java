/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio;

/** A sound or tune from assets, kept by its manager until it is released. Any call after release throws. */
public abstract class BaseAudioEntity {
	private final BaseAudioManager mAudioManager;
	private final String mAssetPath;
	private boolean mReleased;

	protected BaseAudioEntity(final BaseAudioManager pAudioManager, final String pAssetPath) {
		mAudioManager = pAudioManager;
		mAssetPath = pAssetPath;
		mAudioManager.add(this);
	}

	protected abstract RuntimeException newReleasedException();

	protected void assertNotReleased() {
		if (mReleased) {
			throw newReleasedException();
		}
	}

	public boolean isReleased() {
		return mReleased;
	}

	public void release() {
		assertNotReleased();
		mReleased = true;
		mAudioManager.remove(this);
	}

	@Override
	public String toString() {
		return mAssetPath;
	}
}
