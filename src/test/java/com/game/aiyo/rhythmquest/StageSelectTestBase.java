package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertTrue;

/** What the stage select tests of both languages share: the host, taps on the arrows, and the screen. */
abstract class StageSelectTestBase {

	Host host;

	void tapAndWait(float x, float y, double seconds) {
		host.tap(x, y);
		host.waitSeconds(seconds);
	}

	void left() { tapAndWait(80, 560, 0.4); }

	void right() { tapAndWait(400, 560, 0.4); }

	void assertShows(String... parts) {
		String screen = host.screen();
		for (String part : parts) {
			assertTrue(part + " in\n" + screen, screen.contains(part));
		}
	}
}
