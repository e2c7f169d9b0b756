/* Stand-in for AndEngine (no registry serves it; it draws with OpenGL ES): plain JVM code, nothing is drawn. */
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;

public interface IGameInterface {
	EngineOptions onCreateEngineOptions();
}
