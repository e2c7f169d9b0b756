package com.game.aiyo.rhythmquest;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the game in its host with a script of player actions, printing the screen after
 * each. mvn -q test -Dtest=Play -Dplay="wait 5; tap 240 400; back" [-DplayFile=script.txt] [-Dlocale=ja_JP]
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play", "");
		String file = System.getProperty("playFile", "");
		if (!file.isEmpty()) {
			script = script + "\n" + new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
		}
		String locale = System.getProperty("locale", "");
		if (!locale.isEmpty()) {
			Host.setLocale(locale);
		}
		Host host = new Host().launch();
		System.out.println("> start\n" + host.screen());
		for (String action : script.split("[;\n]")) {
			if (action.trim().isEmpty() || action.trim().startsWith("#")) {
				continue;
			}
			host.run(action);
			System.out.println("> " + action.trim() + "\n" + host.screen());
		}
		System.out.println("save: " + host.storedSave());
	}
}
