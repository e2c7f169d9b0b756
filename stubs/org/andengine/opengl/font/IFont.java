/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();

	float getStringWidth(String pText);

	void load();

	void unload();
}
