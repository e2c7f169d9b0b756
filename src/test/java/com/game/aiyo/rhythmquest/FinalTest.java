/*
 * Drives the final battle, opened from page 14 of the stage select with every earlier stage
 * cleared. openFinal seeds power, HP and level and taps START; fight waits through loading and the
 * boss entry; strike, missByTap and fillGauge poll frame by frame for the first note's x before
 * tapping the zone. The tests cover the entry, hits and critical hits, gauge and level up, the
 * spell picked by level and the heal, pause, game over with retry, and the win with its credits
 * and back button.
 */
package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25 and J26: the final battle on page 14 of the stage select, its win and the ending. */
@RunWith(RobolectricTestRunner.class)
public class FinalTest {

	/**
	 * One frame at 60 fps.
	 */
	private static final double FRAME = 1 / 60.0;

	@Test
	public void finalFightRunsFromPage14AfterTheBossEntry() {
		Host host = openFinal(1e23f, 1e21f, 1800);
		Final f = host.scene(Final.class);
		// Final is the third scene in the list.
		assertEquals(3, host.activity.getSceneArray().size());
		assertSame(f, host.activity.getSceneArray().get(2));
		assertTrue(host.screen().contains("loading.png"));
		// Loading is held 5 s the first time; then bg8 and last.ogg, the tune not yet playing.
		host.waitSeconds(5.7);
		String screen = host.screen();
		assertTrue(screen, screen.contains("Sprite bg8.png") && !screen.contains("loading.png"));
		assertEquals("last.ogg", f.m.toString());
		assertFalse(f.m.isPlaying());
		assertEquals(0f, f.finalBoss.getAlpha(), 0f);
		// After 3 s the entry animation starts with its sounds, and the boss and its bar fade in.
		host.waitSeconds(3.2);
		assertTrue(f.toujou.hasParent());
		assertEquals(1, f.finalup1.getPlayCount());
		assertEquals(1, f.finalup2.getPlayCount());
		host.waitSeconds(2);
		assertTrue(f.finalBoss.getAlpha() > 0 && f.finalBoss.getAlpha() < 1);
		assertFalse("no fight during the entry", f.isFighting);
		assertNull("no notes during the entry", firstSword(f));
		// 6.4 s after the hold the fight runs: the tune loops, the boss and its bar are fully
		// shown and the entry is gone.
		host.waitSeconds(1.2);
		assertTrue(f.isFighting);
		assertTrue(f.m.isPlaying() && f.m.isLooping());
		assertEquals(1f, f.finalBoss.getAlpha(), 0f);
		assertEquals(1f, f.EnemyHPBar.getAlpha(), 0f);
		assertFalse(f.toujou.hasParent());

		// A hit in the ring takes the player's power from the boss and fills a tenth of the gauge.
		int hits = f.hit.getPlayCount();
		float boss = f.MonsterCurrentHP;
		assertEquals(Final.TAG_ONPU, strike(host, f, Final.TAG_ONPU));
		// Tolerances are wide because floats near 1e23 are coarse.
		assertEquals(boss - 1e23f, f.MonsterCurrentHP, 1e21f);
		assertEquals(1, f.MagicCount);
		assertEquals(hits + 1, f.hit.getPlayCount());
		assertEquals(1f, f.attack.getAlpha(), 0f);
		// A tap while the first note is outside the ring costs the boss's power in HP.
		missByTap(host, f);
		// The boss's power is 5e19 plus 8% of the player's max HP: 5e19 + 8e19 = 1.3e20.
		assertEquals(5e19f + 1e21f * 0.08f, f.EnemyPower, 1e14f);
	}

	@Test
	public void goldNotesHitTwiceAsHardAndHitsFillTheGaugeAndLevelUp() {
		Host host = openFinal(1e22f, 1e21f, 1800);
		Final f = fight(host);
		boolean gold = false;
		// Each hit counts (gauge, and a level with 2% more power and HP every 20th) before its damage.
		for (int i = 0; i < 150 && !(gold && f.level > 1800); i++) {
			float boss = f.MonsterCurrentHP;
			int crits = f.criticalSound.getPlayCount();
			int tag = strike(host, f, 0);
			if (tag == Final.TAG_ONPUGOLD) {
				gold = true;
				assertEquals(boss - 2 * f.PlayerPower, f.MonsterCurrentHP, 1e19f);
				// The critical sound and the tuki effect come one frame after the hit.
				host.waitSeconds(FRAME);
				assertEquals(crits + 1, f.criticalSound.getPlayCount());
				assertEquals(1f, f.tuki.getAlpha(), 0f);
			} else {
				assertEquals(boss - f.PlayerPower, f.MonsterCurrentHP, 1e19f);
			}
			// The gauge is armed exactly when the count reaches 10.
			assertEquals(f.MagicCount >= 10, f.MagicEnabled);
		}
		assertTrue("a gold note came and was hit", gold);
		assertTrue(host.screen().contains("Text \"LEVEL:1801\""));
		// One level up: power and max HP each times 1.02.
		assertEquals(1e22f * 1.02f, f.PlayerPower, 1e17f);
		assertEquals(1e21f * 1.02f, f.PlayerHP, 1e16f);
		// The count stops at 10 after the gauge fills.
		assertEquals(10, f.MagicCount);
		assertEquals(1f, f.MagicButton.getAlpha(), 0f);
		assertEquals(1f, f.CareButton.getAlpha(), 0f);
	}

	@Test
	public void fullGaugeCastsTheMagicOfTheLevelsTierOrHeals() {
		// Below level 1050 (tier 5 here) the final battle casts its lowest spell, tier 6.
		int[] levels = { 750, 1050, 1400, 1800 };
		float[] power = { 14.5f, 14.5f, 17f, 20f };
		Host host = null;
		for (int round = 0; round < 4; round++) {
			// Rounds 0 and 1 cast the same spell, round 2 the next, round 3 the last.
			int t = Math.max(0, round - 1); // the spell cast, from tier 6
			if (host == null) {
				host = openFinal(1e22f, 1e21f, levels[round]);
			} else {
				// Later rounds reuse the app: the new level is written into the save and page 14's
				// START is tapped again.
				SaveData sv = host.save();
				sv.setLevel(levels[round]);
				host.store(sv);
				host.waitSeconds(1);
				host.tap(125, 530);
			}
			Final f = fight(host);
			// SelectedMagic is 5 at level 750, rising one per round to 8 at level 1800.
			assertEquals(5 + round, f.SelectedMagic);
			fillGauge(host, f);
			float boss = f.MonsterCurrentHP;
			host.tap(80, 617);
			// Damage is power times the spell's factor: 14.5 for levels 750 and 1050, 17 for 1400,
			// 20 for 1800.
			assertEquals(boss - f.PlayerPower * power[round], f.MonsterCurrentHP, 1e20f);
			Entity effect = t == 0 ? f.ti : t == 1 ? f.howa : f.lastMagic;
			assertTrue(effect.hasParent());
			assertEquals(1, (t == 0 ? f.hanabiSound : t == 1 ? f.mahoujinSound : f.lastMagicSound).getPlayCount());
			assertEquals(0, f.MagicCount);
			assertFalse(f.MagicEnabled);
			// Keeps striking, at most 20 times, so frames run until the effect detaches itself.
			for (int i = 0; i < 20 && effect.hasParent(); i++) {
				strike(host, f, 0);
			}
			assertFalse("the effect goes when it has played", effect.hasParent());
			if (t < 2) {
				// The first three rounds leave with the back key; the select is still on page 14,
				// top15.png.
				host.back();
				assertTrue(host.scene() instanceof StageSelectRenew);
				assertTrue(host.screen().contains("top15.png"));
			} else {
				// Heal: a tenth of the maximum HP back, and the gauge is spent.
				missByTap(host, f);
				fillGauge(host, f);
				float hp = f.CurrentPlayerHP;
				host.tap(80, 552);
				// A heal gives back a tenth of max HP, 1e20 for 1e21.
				assertEquals(hp + f.PlayerHP * 0.1f, f.CurrentPlayerHP, 1e16f);
				assertTrue(f.CurrentPlayerHP < f.PlayerHP);
				assertEquals(1, f.healSound.getPlayCount());
				assertEquals(0, f.MagicCount);
				assertEquals(0.2f, f.CareButton.getAlpha(), 0f);
			}
		}
	}

	@Test
	public void pauseFreezesTheFightUntilResume() {
		Host host = openFinal(1e22f, 1e21f, 1800);
		Final f = fight(host);
		// Leaving the app pauses the tune; coming back plays it again.
		host.pause();
		assertFalse(f.m.isPlaying());
		host.resume();
		assertTrue(f.m.isPlaying());
		// Waits for a note to be on screen so its x can be watched while paused.
		while (firstSword(f) == null) {
			host.waitSeconds(FRAME);
		}
		host.tap(80, 697);
		host.waitSeconds(1.2);
		assertTrue(f.pause);
		assertTrue(host.screen().contains("Text \"PAUSE\""));
		assertFalse(f.m.isPlaying());
		IEntity sword = firstSword(f);
		float x = sword.getX();
		float boss = f.MonsterCurrentHP;
		float hp = f.CurrentPlayerHP;
		// Neither a tap in the zone nor the back key does anything while paused.
		host.tap(300, 640);
		host.back();
		host.waitSeconds(2);
		assertEquals("notes stand still", x, sword.getX(), 0f);
		assertEquals(boss, f.MonsterCurrentHP, 0f);
		assertEquals(hp, f.CurrentPlayerHP, 0f);
		assertSame("back is swallowed while paused", f, host.scene());
		// Final's resume button is at (240,285).
		host.tap(240, 285);
		assertFalse(f.pause);
		assertFalse(host.screen().contains("PAUSE"));
		assertTrue(f.m.isPlaying());
		assertEquals(1f, f.ExitButton.getAlpha(), 0f);
		host.waitSeconds(0.2);
		assertTrue(sword.getX() < x || !sword.hasParent());
	}

	@Test
	public void gameOverOffersRetryForAFreshFinalAndBackToTheStageSelect() {
		// Weak stats with no taps: passing notes drain HP until game over, within 20 s.
		Host host = openFinal(100f, 1000f, 1);
		Final f = fight(host);
		Music tune = f.m;
		waitFor(host, 20, () -> f.gameoverSound.isPlaying());
		assertFalse(f.isFighting);
		// Game over releases the tune, and the save keeps the starting stats.
		assertTrue(tune.isReleased());
		SaveData saved = host.save();
		assertEquals(1000f, saved.hp, 0f);
		assertEquals(100f, saved.power, 0f);
		assertEquals(1, saved.level);
		host.waitSeconds(1.2);
		assertTrue(host.screen().contains("Text \"GAME OVER\""));
		// Retry: a fresh Final in the same place, loaded in 1 s.
		host.tap(240, 285);
		Final again = host.scene(Final.class);
		assertNotSame(f, again);
		assertSame(again, host.activity.getSceneArray().get(2));
		assertEquals(3, host.activity.getSceneArray().size());
		// The retry replaces Final at index 2, drops the old scene's game-over sound and releases
		// its continue sound.
		assertTrue(f.gameoverSound == null && f.continueSound.isReleased());
		// A retry holds loading only 1 s.
		host.waitSeconds(1.7);
		assertFalse(host.screen().contains("loading.png"));
		fight(host);
		waitFor(host, 20, () -> again.gameoverSound.isPlaying());
		host.waitSeconds(1.2);
		// Back after game over leaves only the stage select in the scene list.
		host.tap(240, 385);
		assertTrue(host.scene() instanceof StageSelectRenew);
		assertEquals(1, host.activity.getSceneArray().size());
	}

	@Test
	public void winSavesItem15AndTheCreditsEndOnFinWithABackButton() {
		Host host = openFinal(1e25f, 1e21f, 1800);
		Final f = fight(host);
		Music tune = f.m;
		// One strike at power 1e25 fells the boss and starts the ending.
		strike(host, f, 0);
		assertTrue(f.Ending);
		assertTrue(tune.isReleased());
		SaveData saved = host.save();
		assertTrue(saved.soubiHave[14]);
		assertEquals(1e21f, saved.hp, 0f);
		assertEquals(1e25f, saved.power, 0f);
		assertEquals(1800, saved.level);
		// The win saves item 15 (index 14) but clears no stage: stageNow stays 14.
		assertEquals("no stage is cleared by the final", 14, saved.stageNow);
		assertFalse(saved.clearOrNot[14]);
		// The boss falls: finalfire and finaldown.ogg, then ending.mp3 under the credits.
		host.waitSeconds(2.1);
		assertTrue(f.finalFire.hasParent());
		assertTrue(f.finaldown.isPlaying());
		assertTrue(f.finalBoss.getAlpha() < 1);
		waitFor(host, 5, () -> f.Bossm != null);
		assertEquals("ending.mp3", f.Bossm.toString());
		assertTrue(f.Bossm.isPlaying());
		// The credit panels come in this order, each awaited up to 12 s.
		for (String panel : new String[] { "Graphics", "Effects", "Music&Sound1", "Music&Sound2", "Developed by",
				"Thanks for Playing", "Fin" }) {
			waitFor(host, 12, () -> host.screen().contains("Text \"" + panel + "\""));
		}
		host.waitSeconds(2.1);
		ButtonSprite back = backButton(f);
		Music ending = f.Bossm;
		// Tapped at its centre in scene coordinates, since the button sits inside a panel.
		host.tap(back.getSceneX() + back.getWidth() / 2, back.getSceneY() + back.getHeight() / 2);
		assertTrue(ending.isReleased());
		assertTrue(host.scene() instanceof StageSelectRenew);
		assertEquals(1, host.activity.getSceneArray().size());
	}

	@Test
	public void duringTheEndingPauseIsRefusedAndTheBackKeyLeaves() {
		Host host = openFinal(1e25f, 1e21f, 1800);
		Final f = fight(host);
		strike(host, f, 0);
		waitFor(host, 20, () -> host.screen().contains("Text \"Effects\""));
		// A pause tap during the ending is ignored.
		host.tap(80, 697);
		host.waitSeconds(1.2);
		assertFalse(f.pause);
		assertFalse(host.screen().contains("PAUSE"));
		Music ending = f.Bossm;
		assertTrue(ending.isPlaying());
		host.back();
		assertTrue(ending.isReleased());
		assertTrue(host.scene() instanceof StageSelectRenew);
		assertEquals(1, host.activity.getSceneArray().size());
		assertTrue(host.save().soubiHave[14]);
	}

	/** A save with stages 0-13 cleared; title, stage select (page 14: top15, bg8) and START. */
	private static Host openFinal(float power, float hp, int level) {
		Host host = new Host().toStageSelect(sv -> {
			// Unlocks stages 0 to 13, so the select opens on page 14.
			BattleTest.onStage(sv, 14);
			sv.setPower(power);
			sv.setHp(hp);
			sv.setLevel(level);
		});
		host.waitSeconds(1);
		String screen = host.screen();
		assertTrue(screen, screen.contains("top15.png") && screen.contains("bg8.png"));
		// Page 14's START is at (125,530), not the (240,560) of the other pages.
		host.tap(125, 530);
		assertTrue(host.screen(), host.scene() instanceof Final);
		return host;
	}

	/** Waits (bounded) for the fight to start after loading and the boss entry. */
	private static Final fight(Host host) {
		Final f = host.scene(Final.class);
		waitFor(host, 15, () -> f.isFighting);
		return f;
	}

	private static void waitFor(Host host, double seconds, java.util.function.BooleanSupplier state) {
		// Polls every 0.1 s, seconds times 10 times; the closing assert checks once more and
		// prints the screen.
		for (int i = 0; i < seconds * 10; i++) {
			if (state.getAsBoolean()) {
				return;
			}
			host.waitSeconds(0.1);
		}
		assertTrue("waited " + seconds + " s\n" + host.screen(), state.getAsBoolean());
	}

	private static IEntity firstSword(Final f) {
		for (int i = 0; i < f.getChildCount(); i++) {
			int tag = f.getChildByIndex(i).getTag();
			// The first note in child order, normal or gold.
			if (tag == Final.TAG_ONPU || tag == Final.TAG_ONPUGOLD) {
				return f.getChildByIndex(i);
			}
		}
		return null;
	}

	/** Waits frame by frame (bounded) until the first note (of the given tag, or any for 0) is in the ring, then taps the tap zone. */
	private static int strike(Host host, Final f, int wanted) {
		// 3000 frames is a 50 s bound.
		for (int i = 0; i < 3000; i++) {
			IEntity s = firstSword(f);
			// The ring here is x+64 between 25 and 105; (300,640) is inside the tap zone.
			if (s != null && s.getX() + 64 > 25 && s.getX() + 64 < 105 && (wanted == 0 || s.getTag() == wanted)) {
				host.tap(300, 640);
				return s.getTag();
			}
			host.waitSeconds(FRAME);
		}
		fail("no note in the ring");
		return 0;
	}

	/** Taps while the first note is still right of the ring (notes that reach the ring first are hit). */
	private static void missByTap(Host host, Final f) {
		for (int i = 0; i < 3000; i++) {
			IEntity s = firstSword(f);
			// x+64 above 130 is well right of the ring, so the tap is a miss.
			if (s != null && s.getX() + 64 > 130) {
				float hp = f.CurrentPlayerHP;
				host.tap(300, 640);
				assertEquals(hp - f.EnemyPower, f.CurrentPlayerHP, 1e18f);
				return;
			}
			// Notes that reach the ring first are hit, so they neither cost HP nor stay the first
			// note.
			if (s != null && s.getX() + 64 > 25 && s.getX() + 64 < 105) {
				host.tap(300, 640);
			}
			host.waitSeconds(FRAME);
		}
		fail("no note far from the ring");
	}

	private static void fillGauge(Host host, Final f) {
		// Up to 40 strikes until the gauge is armed.
		for (int i = 0; i < 40 && !f.MagicEnabled; i++) {
			strike(host, f, 0);
		}
		assertTrue(f.MagicEnabled);
	}

	private static ButtonSprite backButton(Final f) {
		for (int i = 0; i < f.getChildCount(); i++) {
			IEntity panel = f.getChildByIndex(i);
			for (int j = 0; j < panel.getChildCount(); j++) {
				// The back button is a child of a credit panel, tagged MENU_BACK.
				if (panel.getChildByIndex(j) instanceof ButtonSprite && panel.getChildByIndex(j).getTag() == Final.MENU_BACK) {
					return (ButtonSprite) panel.getChildByIndex(j);
				}
			}
		}
		fail("no back button");
		return null;
	}
}
