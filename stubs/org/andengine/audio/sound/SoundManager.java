/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio.sound;

import java.util.ArrayList;

/** Keeps every Sound that is not released. */
public class SoundManager {
	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	void add(final Sound pSound) { mSounds.add(pSound); }
	void remove(final Sound pSound) { mSounds.remove(pSound); }

	public void releaseAll() {
		for (final Sound item : new ArrayList<Sound>(mSounds)) {
			item.release();
		}
	}
}
