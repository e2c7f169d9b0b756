/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.audio;

import java.util.ArrayList;

/** Keeps every sound or tune that is not released. */
public class BaseAudioManager {
	private final ArrayList<BaseAudioEntity> mAudioEntities = new ArrayList<BaseAudioEntity>();

	void add(final BaseAudioEntity pAudioEntity) { mAudioEntities.add(pAudioEntity); }
	void remove(final BaseAudioEntity pAudioEntity) { mAudioEntities.remove(pAudioEntity); }

	public void releaseAll() {
		for (final BaseAudioEntity audioEntity : new ArrayList<BaseAudioEntity>(mAudioEntities)) {
			audioEntity.release();
		}
	}
}
