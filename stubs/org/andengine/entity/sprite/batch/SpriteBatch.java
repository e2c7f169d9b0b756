/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.entity.sprite.batch;

/** Only named as a list's element type; nothing builds one. */
public class SpriteBatch {
}
