/*
 * Tests the English stage select by seeding language 1 into the save, tapping through the title
 * with Host, and then tapping arrows and buttons in camera coordinates. Each test calls open()
 * first, because open() sets the inherited host. Assertions check the select's frontStage page,
 * the activity's scene stack, the save as the store holds it, and substrings of Host.screen()
 * through assertShows. Waits after taps give the slides and view changes time to finish before the
 * screen is read.
 */
package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The English stage select (saved language 1): jobs J5, J6, J8-J12 and J28. */
@RunWith(RobolectricTestRunner.class)
public class StageSelectEnglishTest extends StageSelectTestBase {

	/**
	 * The expected scene class for each page from 0 to 14. Entry 0 applies at level 2, as
	 * startOpensTheClassOfEachPage seeds it; at the default level, page 0 opens TutorialEnglish
	 * instead.
	 */
	static final Class<?>[] STAGES = { MainScene.class, OneTwo.class, TwoOne.class, TwoTwo.class, ThreeOne.class,
			ThreeTwo.class, FourOne.class, FourTwo.class, FiveOne.class, FiveTwo.class, SixOne.class, SixTwo.class,
			SevenOne.class, SevenTwo.class, Final.class };

	/** Seeds the save as the game stores it, launches and taps through the title to the stage select. */
	private StageSelectRenewEnglish open(Consumer<SaveData> seed) {
		// The language is set before the seed runs, so a seed can still override it.
		host = new Host().toStageSelect(sv -> {
			sv.setLanguageNow(1);
			seed.accept(sv);
		});
		return host.scene(StageSelectRenewEnglish.class);
	}

	@Test
	public void arrowsBrowseThePagesUpToTheSavedStage() {
		// The select opens on the saved stage: frontStage is 5, and its top image is numbered one
		// higher, top6.png.
		StageSelectRenewEnglish ss = open(sv -> sv.setStageNow(5));
		assertEquals(5, ss.frontStage);
		// The background goes by page/2+1: pages 4 and 5 show bg3 and page 3 shows bg2, as the
		// later asserts confirm.
		assertShows("Sprite top6.png at (50,150)", "Sprite bg3.png at (60,210)");

		right();
		assertEquals("no page past stageNow", 5, ss.frontStage);

		// A bare tap on the left arrow, then left() straight after, while the first slide is still
		// running; frontStage ends at 4, not 3, so the second tap does not turn another page.
		host.tap(80, 560);
		left(); // a second tap while the first slide runs
		assertEquals(4, ss.frontStage);
		assertShows("Sprite top5.png at (50,150)", "Sprite bg3.png at (60,210)");

		left();
		assertEquals(3, ss.frontStage);
		assertShows("Sprite top4.png at (50,150)", "Sprite bg2.png at (60,210)");

		// From page 3 the first two taps reach 4 and 5, and the third is refused at the saved
		// stage, where the right arrow is dimmed to 0.20 alpha.
		right();
		right();
		right();
		assertEquals(5, ss.frontStage);
		assertShows("Sprite top6.png at (50,150)", "Sprite bg3.png at (60,210)",
				"Button yazirusi2.png at (370,530) 60x60 alpha 0.20");
	}

	@Test
	public void leftArrowStaysDimmedOnPageZeroAfterAnotherView() {
		StageSelectRenewEnglish ss = open(sv -> sv.setStageNow(1));
		left();
		// The second tap is refused at page 0, so frontStage stays 0.
		left();
		assertEquals(0, ss.frontStage);
		assertShows("Button yazirusi.png at (50,530) 60x60 alpha 0.20");

		// Settings sits at (340,665); 0.6 seconds lets its view finish appearing.
		tapAndWait(340, 665, 0.6); // settings
		tapAndWait(80, 690, 0.2); // its return arrow: showTop
		// The trailing newline in the last expected string proves the right arrow has no alpha
		// suffix, so it is fully opaque, while the left one stays dimmed.
		assertShows("Text \"SELECT STAGE \"", "Sprite top1.png at (50,150)",
				"Button yazirusi.png at (50,530) 60x60 alpha 0.20", "Button yazirusi2.png at (370,530) 60x60\n");
	}

	@Test
	public void startOnPageZeroOpensTheEnglishTutorialAtLevelOne() {
		open(sv -> { });
		host.tap(240, 560);
		Scene tutorial = host.scene();
		assertTrue(tutorial instanceof TutorialEnglish);
		// Three scenes: title, stage select, then the tutorial on top.
		List<Scene> scenes = host.activity.getSceneArray();
		assertEquals(3, scenes.size());
		assertTrue(scenes.get(1) instanceof StageSelectRenewEnglish);
		assertSame(tutorial, scenes.get(2));
	}

	@Test
	public void startOpensTheClassOfEachPage() {
		// Runs from page 14 down to 0. Only the first pass calls open(); later passes reuse the
		// new stage select that back() leaves on page 14, so each pass taps left 14-page times.
		for (int page = 14; page >= 0; page--) {
			StageSelectRenewEnglish ss = page == 14 ? open(sv -> { sv.setStageNow(14); sv.setLevel(2); })
					: host.scene(StageSelectRenewEnglish.class);
			for (int i = 14; i > page; i--) {
				left();
			}
			assertEquals(page, ss.frontStage);
			host.tap(240, 560);
			Scene stage = host.scene();
			assertSame("page " + page, STAGES[page], stage.getClass());
			List<Scene> scenes = host.activity.getSceneArray();
			assertSame(stage, scenes.get(scenes.size() - 1));
			// After this wait, back() must leave a stage select running, because the next pass
			// casts the scene to StageSelectRenewEnglish.
			host.waitSeconds(6);
			host.back(); // leaves the battle for a new stage select on page 14
		}
	}

	@Test
	public void equipmentShowsOwnedItemsAndSavesTheChoiceOnReturn() {
		// Item numbers are indexes plus one: indexes 1 and 14 own items 2 and 15, and soubiNow 2
		// puts the E mark beside item 2, the black belt at (215,110).
		open(sv -> { sv.soubiHave[1] = true; sv.soubiHave[14] = true; sv.setSoubiNow(2); });
		tapAndWait(182, 665, 0.6);
		assertShows("Text \"SELECT EQUIPMENT\"", "Button hatena.png at (80,110)",
				"Button kuroobi.png at (215,110)", "Button kikan.png at (340,475)", "Text \"E\" at (180,95)",
				"Text \"Black belt\"");

		// Tapping item 15 moves the E mark to it and shows its name and text.
		host.tap(350, 485); // item 15, owned
		assertShows("Text \"E\" at (310,458)", "Text \"Proof of the victory\"", "Text \"Thank you for playing!\"");
		// An unowned item's tap leaves the choice and the E mark where they were.
		host.tap(90, 120); // item 1, not owned
		assertShows("Text \"E\" at (310,458)", "Text \"Proof of the victory\"");
		assertEquals("not saved yet", 2, host.save().soubiNow);

		// The choice is written only when this return arrow is used.
		tapAndWait(70, 690, 0.2);
		assertEquals(15, host.save().soubiNow);
		assertShows("Text \"SELECT STAGE \"", "Button start1.png at (125,530)", "Sprite top1.png at (50,150)");
	}

	@Test
	public void settingsEditCharacterLanguageAndLayoutAndDoneSavesThem() {
		open(sv -> { });
		tapAndWait(340, 665, 0.6);
		assertShows("Text \"SETTING\"", "Sprite chara1.png at (190,150)", "Text \"ENGLISH\"", "Text \"DONE\"",
				"Text \"for right-handed\"");
		// Each tap on (310,230) moves the preview on from chara1: 2, 5, 4, 1, then wraps to 2;
		// chara3 is skipped because the bonus character is not owned.
		String[] previews = { "chara2.png", "chara5.png", "chara4.png", "chara1.png", "chara2.png" };
		for (String preview : previews) {
			host.tap(310, 230);
			assertShows("Sprite " + preview + " at (190,150)");
		}
		// The language toggle relabels the settings at once, before anything is saved.
		host.tap(310, 380);
		assertShows("Text \"日本語\"", "Text \"反映\"", "Text \"---キャラクター---\"", "Text \"右利き用\"");
		host.tap(310, 380);
		assertShows("Text \"ENGLISH\"", "Text \"DONE\"", "Text \"---CHARACTER---\"");
		host.tap(310, 550);
		assertShows("Text \"for left-handed\"");

		tapAndWait(80, 690, 0.2); // return arrow: nothing saved
		assertShows("Text \"SELECT STAGE \"", "Button start1.png at (125,530)");
		assertEquals(0, host.save().charaNow);
		assertEquals(0, host.save().layoutNow);

		// DONE at (240,620) saves the preview left showing, chara2.png as charaNow 1, one layout
		// toggle as layoutNow 1, and a language toggled twice, so it is back at 1.
		tapAndWait(340, 665, 0.6); // the edits are still there; DONE applies them
		host.tap(240, 620);
		assertTrue(host.scene() instanceof StageSelectRenewEnglish);
		assertShows("Text \"SELECT STAGE \"", "Button start1.png at (125,530)");
		SaveData saved = host.save();
		assertEquals(1, saved.charaNow);
		assertEquals(1, saved.layoutNow);
		assertEquals(1, saved.languageNow);
	}

	@Test
	public void characterArrowReachesTheBonusCharacterOnlyWhenOwned() {
		// With the bonus character owned, chara3 appears in the cycle between chara4 and chara1.
		open(sv -> sv.obtainClown());
		tapAndWait(340, 665, 0.6);
		String[] previews = { "chara2.png", "chara5.png", "chara4.png", "chara3.png", "chara1.png" };
		for (String preview : previews) {
			host.tap(310, 230);
			assertShows("Sprite " + preview + " at (190,150)");
		}
	}

	@Test
	public void doneWithTheLanguageChangedSavesItAndTheTitleOpensTheJapaneseSelect() {
		open(sv -> { });
		tapAndWait(340, 665, 0.6);
		host.tap(310, 230);
		host.tap(310, 380);
		// Because the language changed, DONE goes to the title instead of returning to the select;
		// charaNow 1 comes from the single character tap.
		host.tap(240, 620);
		assertTrue(host.scene() instanceof InitialScene);
		assertEquals(0, host.save().languageNow);
		assertEquals(1, host.save().charaNow);

		host.waitSeconds(4.2);
		// The new title reads language 0, so TAP TO START now opens the Japanese select.
		host.tap(240, 300);
		assertTrue(host.scene() instanceof StageSelectRenew);
	}

	@Test
	public void backTearsDownWithoutTheCutInThenFinishes() {
		StageSelectRenewEnglish ss = open(sv -> { });
		// A snapshot of the cut-in counter; unlike the Japanese select, leaving this one leaves
		// the count unchanged.
		int cutins = MainActivity.appCCloud.Ad.cutinCalls;
		host.back(); // the interstitial never loads here, so none is shown
		host.waitSeconds(0.1);
		assertEquals(cutins, MainActivity.appCCloud.Ad.cutinCalls);
		// The first back empties the select and keeps the activity; only the second back finishes
		// it.
		assertEquals(0, ss.getChildCount());
		assertFalse(host.activity.isFinishing());

		host.back();
		assertTrue(host.activity.isFinishing());
	}
}
