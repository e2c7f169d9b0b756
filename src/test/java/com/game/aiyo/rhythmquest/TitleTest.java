package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	@Test
	public void startsOnTheTitleScreen() {
		Host host = new Host().launch();
		host.waitSeconds(4.2);
		String screen = host.screen();
		assertTrue(screen, screen.contains("scene: InitialScene"));
		assertTrue(screen, screen.contains("Text \"Thrum Quest\""));
		assertTrue(screen, screen.contains("Text \"TAP TO START\""));
		assertEquals(1, host.activity.getSceneArray().size());
		assertTrue(host.activity.getSceneArray().get(0) instanceof InitialScene);
	}
}
