package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: the guided first fight on stage 0 for a new save, in Japanese (Tutorial) and English (TutorialEnglish). */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	private static final String[] JA = { "チュートリアルを始めます。", "まず、右から剣が流れてきます。", "剣が円の中に入ったら、",
			"ここをタップしましょう↓", "基本的な操作方法はこれだけです。", "冒険をはじめましょう。" };
	private static final String[] EN = { "Game tutorial begins.", "At first a sword flows", "When a sword is contained",
			"Let's tap here↓", "The basic operation method", "Let's begin the adventure." };

	@Test
	public void japaneseTutorialRunsFromTheStageSelectIntoMainScene() throws Exception {
		runTutorial(0, Tutorial.class, JA);
	}

	@Test
	public void englishTutorialRunsFromTheStageSelectIntoMainScene() throws Exception {
		runTutorial(1, TutorialEnglish.class, EN);
	}

	@Test
	public void backKeyInTheJapaneseTutorialReleasesTheTuneAndReturnsToTheStageSelect() throws Exception {
		leaveWithBack(0, Tutorial.class, StageSelectRenew.class);
	}

	@Test
	public void backKeyInTheEnglishTutorialReleasesTheTuneAndReturnsToTheStageSelect() throws Exception {
		leaveWithBack(1, TutorialEnglish.class, StageSelectRenewEnglish.class);
	}

	@Test
	public void backKeyWhileEitherTutorialStillLoadsReturnsToTheStageSelect() {
		Class<?>[] selects = { StageSelectRenew.class, StageSelectRenewEnglish.class };
		for (int language = 0; language < 2; language++) {
			int lang = language;
			Host host = new Host().toStageSelect(sv -> sv.setLanguageNow(lang));
			host.waitSeconds(1);
			host.tap(125, 530);
			host.waitSeconds(0.2); // before the 0.5 s load
			host.back();
			host.waitSeconds(1);
			assertTrue(host.screen(), selects[language].isInstance(host.scene()));
			assertEquals(1, host.activity.getSceneArray().size());
		}
	}

	/** Title, stage select (page 0 for a new save, level 1) and START; returns once the first message shows. */
	private Host openTutorial(int language, Class<? extends Scene> type, String first) {
		Host host = new Host().toStageSelect(sv -> sv.setLanguageNow(language));
		host.waitSeconds(1);
		host.tap(125, 530);
		assertTrue(host.screen(), type.isInstance(host.scene()));
		host.waitSeconds(1.6);
		String screen = host.screen();
		assertTrue(screen, screen.contains(first));
		Music tune = get(host.scene(), "m");
		assertEquals("bgm.mp3", tune.toString());
		assertTrue(tune.isPlaying() && tune.isLooping());
		return host;
	}

	private void runTutorial(int language, Class<? extends Scene> type, String[] text) throws Exception {
		Host host = openTutorial(language, type, text[0]);
		String savedBefore = host.storedSave();
		Scene tutorial = host.scene();
		Music tune = get(tutorial, "m");
		Sound hit = get(tutorial, "hit");

		tapAndSee(host, 0.6, text[1]);
		// The sword slides in from the right, stops short of the circle and the next message shows.
		host.tap(240, 450);
		Entity sword = get(tutorial, "onpu");
		assertTrue(sword.hasParent());
		assertTrue(sword.getX() > 480);
		host.waitSeconds(2);
		assertTrue("" + sword.getX(), sword.getX() < 100 && sword.getX() > 10);
		assertTrue(host.screen().contains(text[2]));

		tapAndSee(host, 0.6, text[3]);
		Entity hint = get(tutorial, "tap");
		float alpha = hint.getAlpha();
		host.waitSeconds(0.25);
		assertNotEquals("the tap hint pulses", alpha, hint.getAlpha(), 0.05f);

		// The sword moves on into the ring; the hit step waits for a tap.
		host.tap(240, 450);
		host.waitSeconds(0.5);
		assertTrue(sword.getX() + 64 > 15 && sword.getX() + 64 < 115);
		assertEquals(4, (int) (Integer) get(tutorial, "kaisuu"));

		// Taps outside the tap zone (left of it, and above it) do nothing, and the step keeps waiting.
		host.tap(170, 700);
		host.tap(300, 500);
		host.waitSeconds(0.6);
		assertEquals(4, (int) (Integer) get(tutorial, "kaisuu"));
		assertTrue("the step still takes a tap", (Boolean) get(tutorial, "touch"));
		assertEquals(3000f, (Float) get(tutorial, "MonsterCurrentHP"), 0f);
		assertTrue(sword.hasParent());
		assertEquals(0, hit.getPlayCount());

		// A tap inside the zone hits: shakes, the attack effect, "Hit", and the monster loses HP.
		Entity chara = get(tutorial, "chara");
		Entity monster = monster(tutorial);
		host.tap(300, 640);
		host.waitSeconds(0.05);
		assertTrue("monster shakes", monster.getY() < 190);
		assertTrue("character shakes", chara.getX() > 60);
		assertEquals(1f, ((Entity) get(tutorial, "attack")).getAlpha(), 0f);
		assertEquals(1, hit.getPlayCount());
		assertTrue(host.screen().contains("Text \"Hit\""));
		assertEquals(2900f, (Float) get(tutorial, "MonsterCurrentHP"), 0f);
		assertFalse(sword.hasParent());
		host.waitSeconds(0.6);
		assertTrue(host.screen().contains(text[4]));

		tapAndSee(host, 0.6, text[5]);
		// The last tap starts MainScene in place of the tutorial, releasing the tutorial's tune.
		host.tap(240, 450);
		host.waitSeconds(0.1);
		List<Scene> scenes = host.activity.getSceneArray();
		assertTrue(host.scene() instanceof MainScene);
		assertEquals(3, scenes.size());
		assertTrue(scenes.get(1) instanceof StageSelectRenew || scenes.get(1) instanceof StageSelectRenewEnglish);
		assertSame(host.scene(), scenes.get(2));
		assertTrue(tune.isReleased());
		// Nothing is saved: the store is as it was before the tutorial.
		assertEquals(savedBefore, host.storedSave());
	}

	private void leaveWithBack(int language, Class<? extends Scene> type, Class<? extends Scene> select) throws Exception {
		Host host = openTutorial(language, type, language == 0 ? JA[0] : EN[0]);
		Music tune = get(host.scene(), "m");
		host.tap(240, 450);
		host.waitSeconds(0.6);
		host.back();
		host.waitSeconds(0.1);
		assertTrue(tune.isReleased());
		assertTrue(host.screen(), select.isInstance(host.scene()));
		assertEquals(1, host.activity.getSceneArray().size());
		assertSame(host.scene(), host.activity.getSceneArray().get(0));
	}

	private static void tapAndSee(Host host, double wait, String text) {
		host.tap(240, 450);
		host.waitSeconds(wait);
		String screen = host.screen();
		assertTrue(screen, screen.contains(text));
	}

	private static Entity monster(Scene scene) {
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i).getTag() == 5) {
				return (Entity) scene.getChildByIndex(i);
			}
		}
		throw new AssertionError("no monster");
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
