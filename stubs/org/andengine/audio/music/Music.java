/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

/** A tune's state: playing, paused, looping, released. */
public class Music extends BaseAudioEntity {
	private boolean mPlaying;
	private boolean mLooping;

	Music(final MusicManager pMusicManager, final String pAssetPath) {
		super(pMusicManager, pAssetPath);
	}

	@Override
	protected RuntimeException newReleasedException() {
		return new MusicReleasedException();
	}

	public boolean isPlaying() { assertNotReleased(); return mPlaying; }
	public boolean isLooping() { assertNotReleased(); return mLooping; }
	public void setLooping(final boolean pLooping) { assertNotReleased(); mLooping = pLooping; }
	public void play() { assertNotReleased(); mPlaying = true; }
	public void resume() { assertNotReleased(); mPlaying = true; }
	public void pause() { assertNotReleased(); mPlaying = false; }
	public void stop() { assertNotReleased(); mPlaying = false; }

	@Override
	public void release() {
		super.release();
		mPlaying = false;
	}

	public static class MusicReleasedException extends RuntimeException {
	}
}
