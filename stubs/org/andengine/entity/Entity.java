/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	protected float mX, mY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected float mRotation;
	protected float mScaleX = 1, mScaleY = 1;
	/**
	 * Only read back through isChildrenVisible: nothing is drawn here, so it hides nothing,
	 * whereas AndEngine leaves the children undrawn when it is false.
	 */
	private boolean mChildrenVisible = true;
	/**
	 * Stored only: nothing is drawn in this stub, so culling changes nothing, whereas AndEngine
	 * skips drawing entities outside the camera.
	 */
	private boolean mCullingEnabled;
	private boolean mDisposed;
	private int mTag = TAG_INVALID;
	private int mZIndex;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public int getTag() { return mTag; }
	public void setTag(final int pTag) { mTag = pTag; }
	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setX(final float pX) { mX = pX; }
	public void setY(final float pY) { mY = pY; }
	public void setPosition(final float pX, final float pY) { mX = pX; mY = pY; }
	public float getAlpha() { return mAlpha; }
	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }
	public float getRed() { return mRed; }
	public float getGreen() { return mGreen; }
	public float getBlue() { return mBlue; }
	public float getRotation() { return mRotation; }
	public void setRotation(final float pRotation) { mRotation = pRotation; }
	public float getScaleX() { return mScaleX; }
	public void setScale(final float pScale) { mScaleX = pScale; mScaleY = pScale; }
	public boolean isChildrenVisible() { return mChildrenVisible; }
	public void setChildrenVisible(final boolean pChildrenVisible) { mChildrenVisible = pChildrenVisible; }
	public void setCullingEnabled(final boolean pCullingEnabled) { mCullingEnabled = pCullingEnabled; }
	public int getZIndex() { return mZIndex; }
	public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }
	public IEntity getParent() { return mParent; }
	public void setParent(final IEntity pParent) { mParent = pParent; }
	public boolean hasParent() { return mParent != null; }

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	/** Copies the colour's alpha too. */
	public void setColor(final Color pColor) {
		setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
		mAlpha = pColor.getAlpha();
	}

	/** The top-left corner in scene coordinates: the positions of this entity and its parents added up. */
	public float getSceneX() {
		// Rotation and scale of this entity and its parents play no part here, unlike AndEngine's
		// local-to-scene transform, which applies both.
		return (mParent instanceof Entity) ? ((Entity) mParent).getSceneX() + mX : mX;
	}

	public float getSceneY() {
		return (mParent instanceof Entity) ? ((Entity) mParent).getSceneY() + mY : mY;
	}

	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		final boolean removed = mChildren.remove(pEntity);
		if (removed) {
			pEntity.setParent(null);
		}
		return removed;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void detachChildren() {
		for (final IEntity child : mChildren) {
			child.setParent(null);
		}
		mChildren.clear();
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(final int pIndex) { return mChildren.get(pIndex); }

	/** Stable: children with the same z-index keep their order. */
	public void sortChildren() {
		Collections.sort(mChildren, new Comparator<IEntity>() {
			@Override
			public int compare(final IEntity a, final IEntity b) {
				return Integer.compare(a.getZIndex(), b.getZIndex());
			}
		});
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }
	public void clearEntityModifiers() { mEntityModifiers.clear(); }
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

	public void dispose() {
		if (mDisposed) {
			throw new IllegalStateException("Entity already disposed");
		}
		mDisposed = true;
	}

	@Override
	public final void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void reset() {
	}

	/** Modifiers, then update handlers, then the children; what is added meanwhile runs from the next frame. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				mEntityModifiers.remove(modifier);
			}
		}
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		final int count = mChildren.size();
		for (int i = 0; i < count && i < mChildren.size(); i++) {
			mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}
}
