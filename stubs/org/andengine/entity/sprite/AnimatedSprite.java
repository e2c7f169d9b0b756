/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Steps through its tiles on game time, once or for ever, as part of its own update. */
public class AnimatedSprite extends TiledSprite {
	private boolean mAnimationRunning;
	private boolean mAnimationStartedSent;
	private boolean mLoop;
	private long mFrameDurationMillis;
	private float mAnimationMillis;
	private IAnimationListener mListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(final long pFrameDurationEach) {
		animate(pFrameDurationEach, true, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		mFrameDurationMillis = pFrameDurationEach;
		mLoop = pLoop;
		mListener = pAnimationListener;
		mAnimationMillis = 0;
		mAnimationStartedSent = false;
		mAnimationRunning = true;
		setCurrentTileIndex(0);
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		final IAnimationListener listener = mListener;
		if (!mAnimationStartedSent) {
			mAnimationStartedSent = true;
			if (listener != null) {
				listener.onAnimationStarted(this, mLoop ? -1 : 0);
				listener.onAnimationFrameChanged(this, -1, 0);
			}
			// This stub returns here without counting this update's time, so a pass takes one
			// update longer than its frames add up to; AndEngine adds the first update's elapsed
			// time to the animation progress as well.
			return;
		}
		mAnimationMillis += pSecondsElapsed * 1000;
		final int tileCount = getTileCount();
		final long passDuration = mFrameDurationMillis * tileCount;
		if (!mLoop && mAnimationMillis >= passDuration) {
			mAnimationRunning = false;
			setCurrentTileIndex(tileCount - 1);
			if (listener != null) {
				listener.onAnimationFinished(this);
			}
			return;
		}
		final int oldTile = getCurrentTileIndex();
		final int newTile = (int) ((mAnimationMillis % passDuration) / mFrameDurationMillis);
		if (newTile != oldTile) {
			setCurrentTileIndex(newTile);
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldTile, newTile);
				if (newTile < oldTile) {
					listener.onAnimationLoopFinished(this, -1, -1);
				}
			}
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
