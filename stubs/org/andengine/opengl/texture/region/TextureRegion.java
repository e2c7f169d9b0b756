/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/** A part of a texture, named after the image it was made from. */
public class TextureRegion implements ITextureRegion {
	private final ITexture mTexture;
	private final String mSourceName;
	private final float mWidth, mHeight;

	public TextureRegion(final ITexture pTexture, final String pSourceName, final float pWidth, final float pHeight) {
		mTexture = pTexture;
		mSourceName = pSourceName;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override public ITexture getTexture() { return mTexture; }
	@Override public float getWidth() { return mWidth; }
	@Override public float getHeight() { return mHeight; }

	@Override
	public String toString() {
		return mSourceName;
	}
}
