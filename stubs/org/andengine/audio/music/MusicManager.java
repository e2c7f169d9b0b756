/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio.music;

import java.util.ArrayList;

/** Keeps every Music that is not released. */
public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	void add(final Music pMusic) { mMusics.add(pMusic); }
	void remove(final Music pMusic) { mMusics.remove(pMusic); }

	public void releaseAll() {
		for (final Music item : new ArrayList<Music>(mMusics)) {
			item.release();
		}
	}
}
