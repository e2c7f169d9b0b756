/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

/** A short sound; it counts its plays. */
public class Sound extends BaseAudioEntity {
	private int mPlayCount;

	Sound(final SoundManager pSoundManager, final String pAssetPath) {
		super(pSoundManager, pAssetPath);
	}

	@Override
	protected RuntimeException newReleasedException() {
		return new SoundReleasedException();
	}

	public int getPlayCount() {
		return mPlayCount;
	}

	public void play() {
		assertNotReleased();
		mPlayCount++;
	}

	public static class SoundReleasedException extends RuntimeException {
	}
}
