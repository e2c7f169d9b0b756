/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.entity.scene.background;

/** A plain colour behind the scene; components above 1 count as 1. */
public class Background implements IBackground {
	private final float mRed, mGreen, mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		mRed = Math.min(1, pRed);
		mGreen = Math.min(1, pGreen);
		mBlue = Math.min(1, pBlue);
	}

	@Override
	public String toString() {
		return "Background(" + mRed + ", " + mGreen + ", " + mBlue + ")";
	}
}
