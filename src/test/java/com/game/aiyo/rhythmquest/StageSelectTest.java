/*
 * Tests the Japanese stage select, which a save with no language set opens, and covers the same
 * flows as the English tests: arrow paging bounded by the saved stage, starting a stage,
 * equipment, settings, the hidden code dialog and the back key. open() seeds the save and taps
 * through the title with Host, and it sets the inherited host that every other step uses.
 * Assertions read frontStage, the scene stack, the stored save and substrings of Host.screen().
 */
package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Japanese stage select (saved language 0): jobs J4-J6, J8-J12 and J28. */
@RunWith(RobolectricTestRunner.class)
public class StageSelectTest extends StageSelectTestBase {

	/** Seeds the save as the game stores it, launches and taps through the title to the stage select. */
	private StageSelectRenew open(Consumer<SaveData> seed) {
		// No language is seeded, so the default save opens the Japanese select, which TitleTest
		// also shows.
		host = new Host().toStageSelect(seed);
		return host.scene(StageSelectRenew.class);
	}

	@Test
	public void arrowsBrowseThePagesUpToTheSavedStage() {
		// Page 3 shows top4.png and bg2.png; the background number is page/2+1.
		StageSelectRenew ss = open(sv -> sv.setStageNow(3));
		assertEquals(3, ss.frontStage);
		assertShows("Sprite top4.png at (50,150)", "Sprite bg2.png at (60,210)");

		right();
		assertEquals("no page past stageNow", 3, ss.frontStage);

		// A bare tap, then left() during the running slide; the page moves only once, from 3 to 2.
		host.tap(80, 560);
		left(); // a second tap while the first slide runs
		assertEquals(2, ss.frontStage);
		assertShows("Sprite top3.png at (50,150)", "Sprite bg2.png at (60,210)");

		left();
		assertEquals(1, ss.frontStage);
		assertShows("Sprite top2.png at (50,150)", "Sprite bg1.png at (60,210)");

		// Page 2 shares bg2 with page 3; only page 1 drops to bg1.
		right();
		assertEquals(2, ss.frontStage);
		assertShows("Sprite top3.png at (50,150)", "Sprite bg2.png at (60,210)");
	}

	@Test
	public void leftArrowStaysDimmedOnPageZeroAfterAnotherView() {
		// From page 2, the first two lefts reach 1 and 0, and the third is refused, with the left
		// arrow dimmed.
		StageSelectRenew ss = open(sv -> sv.setStageNow(2));
		left();
		left();
		left();
		assertEquals(0, ss.frontStage);
		assertShows("Button yazirusi.png at (50,530) 60x60 alpha 0.20");

		// Equipment, then its return arrow at (70,690), rebuilds the top view; the left arrow must
		// still be dimmed and the right one opaque.
		tapAndWait(182, 665, 0.6); // equipment
		tapAndWait(70, 690, 0.2); // its return arrow: showTop
		assertShows("Text \"SELECT STAGE \"", "Sprite top1.png at (50,150)",
				"Button yazirusi.png at (50,530) 60x60 alpha 0.20", "Button yazirusi2.png at (370,530) 60x60\n");
	}

	@Test
	public void startOnPageZeroOpensTheTutorialAtLevelOne() {
		open(sv -> { });
		host.tap(240, 560);
		Scene tutorial = host.scene();
		assertTrue(tutorial instanceof Tutorial);
		List<Scene> scenes = host.activity.getSceneArray();
		// Three scenes: title, stage select, then the tutorial on top.
		assertEquals(3, scenes.size());
		assertTrue(scenes.get(1) instanceof StageSelectRenew);
		assertSame(tutorial, scenes.get(2));
	}

	@Test
	public void equipmentShowsOwnedItemsAndSavesTheChoiceOnReturn() {
		// Indexes 0 and 4 own items 1 and 5; soubiNow keeps its default 0.
		open(sv -> { sv.soubiHave[0] = true; sv.soubiHave[4] = true; });
		tapAndWait(182, 665, 0.6);
		assertShows("Text \"SELECT ITEM  \"", "Button udewa1.png at (80,110)", "Button hatena.png at (215,110)",
				"Button sekiban.png at (215,200)", "Button hatena.png at (340,475)");

		// This point lies inside sekiban.png at (215,200), which is item 5, and the E mark moves
		// beside it.
		host.tap(225, 210); // item 5, owned
		assertShows("Text \"E\" at (180,185)", "Text \"魔導石板\"", "Text \"魔法の威力が上昇する\"");
		// Item 2 is not owned, so the mark and the description stay on item 5.
		host.tap(225, 120); // item 2, not owned
		assertShows("Text \"E\" at (180,185)", "Text \"魔導石板\"");
		assertEquals("not saved yet", 0, host.save().soubiNow);

		// Leaving through the return arrow writes the choice: soubiNow becomes 5.
		tapAndWait(70, 690, 0.2);
		assertEquals(5, host.save().soubiNow);
		assertShows("Text \"SELECT STAGE \"", "Button start1.png at (125,530)", "Sprite top1.png at (50,150)");
	}

	@Test
	public void settingsEditCharacterLanguageAndLayoutAndDoneSavesThem() {
		open(sv -> { });
		tapAndWait(340, 665, 0.6);
		assertShows("Text \"SETTING\"", "Sprite chara1.png at (190,150)", "Text \"日本語\"", "Text \"反映\"",
				"Text \"右利き用\"");
		// The same cycle as in English: chara3 is skipped while the bonus character is not owned,
		// and the fifth tap wraps to chara2.
		String[] previews = { "chara2.png", "chara5.png", "chara4.png", "chara1.png", "chara2.png" };
		for (String preview : previews) {
			host.tap(310, 230);
			assertShows("Sprite " + preview + " at (190,150)");
		}
		host.tap(310, 380);
		assertShows("Text \"ENGLISH\"", "Text \"DONE\"", "Text \"---CHARACTER---\"", "Text \"for right-handed\"");
		host.tap(310, 380);
		assertShows("Text \"日本語\"", "Text \"反映\"", "Text \"---キャラクター---\"");
		host.tap(310, 550);
		assertShows("Text \"左利き用\"");

		tapAndWait(80, 690, 0.2); // return arrow: nothing saved
		assertShows("Text \"SELECT STAGE \"", "Button start1.png at (125,530)");
		assertEquals(0, host.save().charaNow);
		assertEquals(0, host.save().layoutNow);

		// DONE saves charaNow 1 for chara2.png and layoutNow 1, and it keeps language 0, since the
		// toggle was pressed twice.
		tapAndWait(340, 665, 0.6); // the edits are still there; DONE applies them
		host.tap(240, 620);
		assertTrue(host.scene() instanceof StageSelectRenew);
		assertShows("Text \"SELECT STAGE \"", "Button start1.png at (125,530)");
		SaveData saved = host.save();
		assertEquals(1, saved.charaNow);
		assertEquals(1, saved.layoutNow);
		assertEquals(0, saved.languageNow);
	}

	@Test
	public void doneWithTheLanguageChangedSavesItAndTheTitleOpensTheEnglishSelect() {
		open(sv -> { });
		tapAndWait(340, 665, 0.6);
		// One language toggle and one layout toggle, then DONE.
		host.tap(310, 380);
		host.tap(310, 550);
		host.tap(240, 620);
		assertTrue(host.scene() instanceof InitialScene);
		// The title comes back as the only scene, so the select has been removed from the stack.
		assertEquals(1, host.activity.getSceneArray().size());
		assertTrue(host.activity.getSceneArray().get(0) == host.scene());
		assertEquals(1, host.save().languageNow);
		assertEquals(1, host.save().layoutNow);

		host.waitSeconds(4.2);
		host.tap(240, 300);
		assertTrue(host.scene() instanceof StageSelectRenewEnglish);
	}

	@Test
	public void fiveTapsOnTheTitleOpenTheCodeDialog() {
		open(sv -> { });
		// Four taps on the header at (240,40) open nothing; the fifth opens the code dialog.
		for (int i = 0; i < 4; i++) {
			host.tap(240, 40);
		}
		assertNull(host.dialog());
		host.tap(240, 40);
		assertNotNull(host.dialog());
		// A wrong code shows the error toast and leaves the select running, with nothing unlocked.
		host.type("yoyaku");
		assertEquals("コードが間違っています。", host.toast());
		assertFalse(host.save().haveClown);
		assertTrue(host.scene() instanceof StageSelectRenew);

		// The count starts over after the first dialog, so five more taps are needed.
		for (int i = 0; i < 5; i++) {
			host.tap(240, 40);
		}
		host.type("yoyakusan");
		assertEquals("キャラクター獲得！", host.toast());
		assertTrue(host.save().haveClown);
		// A right code unlocks the character and restarts at the title, which is the only scene
		// left.
		assertTrue(host.scene() instanceof InitialScene);
		assertEquals(1, host.activity.getSceneArray().size());

		host.waitSeconds(4.2);
		int cutins = MainActivity.appCCloud.Ad.cutinCalls;
		host.back();
		// After 4.2 seconds the back key is handled by the new title, which counts one cut-in.
		assertEquals("the back key reaches the new title", cutins + 1, MainActivity.appCCloud.Ad.cutinCalls);
	}

	@Test
	public void backTearsDownAndCallsTheCutInThenFinishes() {
		StageSelectRenew ss = open(sv -> { });
		int cutins = MainActivity.appCCloud.Ad.cutinCalls;
		host.back();
		host.waitSeconds(0.1);
		// Leaving the Japanese select adds exactly one cut-in, unlike the English select.
		assertEquals(cutins + 1, MainActivity.appCCloud.Ad.cutinCalls);
		assertEquals(0, ss.getChildCount());
		assertFalse(host.activity.isFinishing());

		// The second back finishes the activity.
		host.back();
		assertTrue(host.activity.isFinishing());
	}
}
