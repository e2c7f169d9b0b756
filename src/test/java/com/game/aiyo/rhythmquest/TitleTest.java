/*
 * Tests the title scene through its timeline in looper seconds: the map at 0.5, the small sprite
 * with its sound at 1.5, and the title text, start button and music by 4.2, the time before which
 * taps are ignored. A tap then opens the stage select of the saved language, with the title kept
 * beneath it. The code button and its dialog appear only under a Japanese locale, which is set per
 * test with Config qualifiers. The back key and pause or resume are checked against the title
 * music, the textures, the cut-in counter and the activity's finishing state.
 */
package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	/**
	 * Reads the private titleM field by reflection, because the scene exposes no accessor for its
	 * music.
	 */
	private static Music titleMusic(InitialScene scene) throws ReflectiveOperationException {
		Field field = InitialScene.class.getDeclaredField("titleM");
		field.setAccessible(true);
		return (Music) field.get(scene);
	}

	@Test
	public void startsOnTheTitleScreen() throws Exception {
		Host host = new Host().launch();
		InitialScene title = host.scene(InitialScene.class);
		host.waitSeconds(0.5);
		assertTrue(host.screen().contains("Sprite map.png at (0,0) 480x800"));
		assertFalse(host.screen().contains("small.png"));

		// 1.5 seconds in total: the small sprite is shown and its sound has played once, but a tap
		// still does nothing.
		host.waitSeconds(1);
		assertTrue(host.screen().contains("Sprite small.png at (90,325)"));
		assertEquals(1, title.spriteSound.getPlayCount());
		host.tap(240, 300);
		assertTrue("taps before TAP TO START are ignored", host.scene() == title);
		assertFalse(titleMusic(title).isPlaying());

		// The total reaches 4.2 seconds: the small sprite has gone, and the title text, the start
		// button and the music are running.
		host.waitSeconds(2.7);
		String screen = host.screen();
		assertFalse(screen, screen.contains("small.png"));
		assertTrue(screen, screen.contains("Text \"Thrum Quest\" at (9,260)"));
		assertTrue(screen, screen.contains("Sprite ssbtn.png at (120,340)"));
		assertTrue(screen, screen.contains("Text \"TAP TO START\""));
		assertTrue(titleMusic(title).isPlaying());
		assertEquals(1, host.activity.getSceneArray().size());
		assertTrue(host.activity.getSceneArray().get(0) == title);
	}

	@Test
	public void tapStartsTheStageSelectOfTheSavedLanguage() throws Exception {
		Host host = new Host().launch();
		InitialScene title = host.scene(InitialScene.class);
		Music tune = titleMusic(title);
		host.waitSeconds(4.2);
		host.tap(240, 300);
		assertTrue(host.scene() instanceof StageSelectRenew);
		assertEquals(2, host.activity.getSceneArray().size());
		assertTrue(host.activity.getSceneArray().get(0) == title);
		assertTrue(host.activity.getSceneArray().get(1) == host.scene());
		// Once the select is open, the title's music is released, though the title scene stays at
		// index 0 of the stack.
		assertTrue(tune.isReleased());
		assertEquals(1, title.tapstartSound.getPlayCount());

		SaveData sv = host.save();
		sv.setLanguageNow(1);
		host.store(sv);
		// The new Host resets the save store, and the new launch reads language 1 from the
		// preferences written above within the same test.
		host = new Host().launch();
		host.waitSeconds(4.2);
		host.tap(240, 300);
		assertTrue(host.scene() instanceof StageSelectRenewEnglish);
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void bonusCodeUnlocksTheCharacterOnce() {
		// The qualifier also sets the JVM's default locale to Japan, which the code button depends
		// on.
		assertEquals(Locale.JAPAN, Locale.getDefault());
		Host host = new Host().launch();
		host.waitSeconds(4.2);
		assertTrue(host.screen().contains("Button chord.png at (320,620)"));

		// This point lies inside chord.png at (320,620); it opens the dialog and does not start
		// the game.
		host.tap(380, 645);
		assertTrue("the code button does not start the game", host.scene() instanceof InitialScene);
		assertTrue(host.screen().contains("dialog: 特典コード入力 / 特典コードを入力してください"));
		host.type("yoyakusan");
		assertEquals("キャラクター獲得！", host.toast());
		assertTrue(host.save().haveClown);

		// Once the character is owned, every code, right or wrong, gets the same already-owned
		// toast.
		host.tap(380, 645);
		host.type("yoyakusan");
		assertEquals("既に獲得済みです。", host.toast());
		host.tap(380, 645);
		host.type("wrong");
		assertEquals("既に獲得済みです。", host.toast());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void wrongCodeOrCancelChangesNothing() {
		Host host = new Host().launch();
		host.waitSeconds(4.2);
		host.tap(380, 645);
		// A code differing only in case is rejected.
		host.type("Yoyakusan");
		assertEquals("コードが間違っています。", host.toast());
		host.tap(380, 645);
		host.cancel();
		assertNull(host.dialog());
		// A wrong code or a cancel writes nothing, so the raw preference is still absent.
		assertNull(host.storedSave());
		host.tap(240, 300);
		assertTrue(host.scene() instanceof StageSelectRenew);
	}

	@Test
	public void noCodeButtonOutsideJapan() {
		Host host = new Host().launch();
		host.waitSeconds(4.2);
		assertFalse(host.screen().contains("chord.png"));
		// Without the code button, this point starts the game instead of opening a dialog.
		host.tap(380, 645);
		assertNull(host.dialog());
		assertTrue(host.scene() instanceof StageSelectRenew);
	}

	@Test
	public void backKeyShowsTheCutInThenFinishes() throws Exception {
		Host host = new Host().launch();
		host.waitSeconds(4.2);
		Music tune = titleMusic(host.scene(InitialScene.class));
		// Child 0 of the title is the map sprite; its texture shows whether the first back unloads
		// textures.
		ITexture map = ((Sprite) host.scene().getChildByIndex(0)).getTextureRegion().getTexture();
		assertTrue(map.isLoadedToHardware());
		host.back();
		assertTrue(tune.isReleased());
		assertFalse("textures are reset", map.isLoadedToHardware());
		// The first back counts one cut-in and keeps the activity open; the second finishes it
		// without adding another.
		assertEquals(1, MainActivity.appCCloud.Ad.cutinCalls);
		assertFalse(host.activity.isFinishing());
		host.back();
		assertTrue(host.activity.isFinishing());
		assertEquals(1, MainActivity.appCCloud.Ad.cutinCalls);
	}

	@Test
	public void leavingPausesTheTitleTuneAndComingBackPlaysIt() throws Exception {
		Host host = new Host().launch();
		host.waitSeconds(4.2);
		Music tune = titleMusic(host.scene(InitialScene.class));
		assertTrue(tune.isPlaying());
		// pause() does not idle the looper, yet the music has already stopped when it returns.
		host.pause();
		assertFalse(tune.isPlaying());
		host.resume();
		assertTrue(tune.isPlaying());
	}
}
