/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.opengl.font;


import org.andengine.opengl.texture.ITexture;

/**
 * A typeface at one size on a texture. Glyphs are not rendered: a character measures 0.6 of the
 * size, or the whole size for a wide (CJK) character; a line is 1.2 sizes high.
 */
public class Font implements IFont {
	private final FontManager mFontManager;
	private final ITexture mTexture;
	private final String mAssetPath;
	private final float mSize;
	private final int mColor;
	private final StringBuilder mLettersPrepared = new StringBuilder();

	public Font(final FontManager pFontManager, final ITexture pTexture, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		mFontManager = pFontManager;
		mTexture = pTexture;
		mAssetPath = pAssetPath;
		mSize = pSize;
		mColor = pColor;
	}

	@Override
	public float getLineHeight() {
		return mSize * 1.2f;
	}

	@Override
	public float getStringWidth(final String pText) {
		float width = 0;
		for (int i = 0; i < pText.length(); i++) {
			width += (pText.charAt(i) < 0x1100) ? mSize * 0.6f : mSize;
		}
		return width;
	}

	public void prepareLetters(final char... pCharacters) {
		mLettersPrepared.append(pCharacters);
	}

	@Override
	public void load() {
		mTexture.load();
		mFontManager.loadFont(this);
	}

	@Override
	public void unload() {
		mTexture.unload();
		mFontManager.unloadFont(this);
	}
}
