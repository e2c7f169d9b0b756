/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.ui.activity;

import org.andengine.entity.scene.Scene;

/** Creates the game in one go: resources, then the scene, which is set on the engine before it starts. */
public abstract class SimpleLayoutGameActivity extends LayoutGameActivity {
	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected final void onCreateGame() {
		onCreateResources();
		mEngine.setScene(onCreateScene());
		mEngine.start();
	}
}
