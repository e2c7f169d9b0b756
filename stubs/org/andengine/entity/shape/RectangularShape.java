/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.entity.shape;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A shape with a size; scale works around its centre and leaves position and size as they are. */
public abstract class RectangularShape extends Shape {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pVertexBufferObjectManager);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }

	public void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float halfWidth = mWidth * Math.abs(mScaleX) / 2;
		final float halfHeight = mHeight * Math.abs(mScaleY) / 2;
		final float centerX = getSceneX() + mWidth / 2;
		final float centerY = getSceneY() + mHeight / 2;
		return pX >= centerX - halfWidth && pX <= centerX + halfWidth && pY >= centerY - halfHeight && pY <= centerY + halfHeight;
	}
}
