/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Relative: each update adds its share of the distance to the current position. */
public class MoveByModifier extends EntityModifier {
	private final float mX, mY;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		this(pDuration, pX, pY, null);
	}

	public MoveByModifier(final float pDuration, final float pX, final float pY, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		mX = pX;
		mY = pY;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsUsed, final IEntity pItem) {
		pItem.setPosition(pItem.getX() + mX * pSecondsUsed / mDuration, pItem.getY() + mY * pSecondsUsed / mDuration);
	}
}
