/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.opengl.texture;

import java.util.HashSet;

/** Keeps the textures that are loaded. */
public class TextureManager {
	private final HashSet<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	public void loadTexture(final ITexture pTexture) { mTexturesLoaded.add(pTexture); }
	public void unloadTexture(final ITexture pTexture) { mTexturesLoaded.remove(pTexture); }
	public boolean isLoaded(final ITexture pTexture) { return mTexturesLoaded.contains(pTexture); }
}
