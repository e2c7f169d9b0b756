/*
 * Drives the stage battle through the Host harness from the title as a player would. start seeds
 * the save and taps START, fighting waits out the loading, and await, hit and tapEarly poll frame
 * by frame until the oldest note is at a chosen x before tapping the zone. The tests cover
 * loading, note scrolling and timing, the effects of several items, magic and heal, level ups,
 * monster waves and the boss, pause, game over with retry, and saving on back or on leaving the
 * app. Item numbers go in setSoubiNow, and the matching soubiHave index is one lower.
 */
package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stage battle (MainScene), played from the title as a player goes. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	/**
	 * Centre of the tap zone; the taps at (199,640), (330,520) and (330,770) fall outside it.
	 */
	static final float ZONE_X = 330, ZONE_Y = 640;
	/**
	 * Taken when the test object is made, so the locale set by pauseStopsNotesUntilResume is
	 * undone after each test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** Seeds the save (level 2 unless changed), launches, passes the title and taps START. */
	static Host start(Consumer<SaveData> seed) {
		TestC.count = 0;
		Host host = new Host().toStageSelect(sv -> {
			// Set before the seed runs, so a seed can change the level.
			sv.setLevel(2);
			seed.accept(sv);
		});
		host.waitSeconds(0.5);
		host.tap(240, 560);
		return host;
	}

	/** Unlocks stages up to the given one, which the stage select then shows first. */
	static void onStage(SaveData sv, int stage) {
		sv.setStageNow(stage);
		// Marks every stage before the given one cleared: stage 2 marks 0 and 1.
		for (int i = 0; i < stage; i++) {
			sv.clearOrNot[i] = true;
		}
	}

	/** Waits, within a bound, until the running battle is past loading. */
	static MainScene fighting(Host host, double bound) {
		// Polls every 0.1 s; a bound of 7 s covers the first-load hold, which ends about 5.5 s
		// after START.
		for (double t = 0; t < bound; t += 0.1) {
			if (host.scene() instanceof MainScene && !((MainScene) host.scene()).isLoading) {
				return (MainScene) host.scene();
			}
			host.waitSeconds(0.1);
		}
		// The screen dump shows what was on screen instead.
		throw new AssertionError("no fight within " + bound + " s:\n" + host.screen());
	}

	static IEntity oldestNote(Scene s) {
		for (int i = 0; i < s.getChildCount(); i++) {
			int tag = s.getChildByIndex(i).getTag();
			// Tags 1 and 13 are the normal and gold notes; the first in child order is taken as
			// the oldest.
			if (tag == 1 || tag == 13) {
				return s.getChildByIndex(i);
			}
		}
		return null;
	}

	/** Polls frames, within a bound, until the fight runs and its oldest note is where asked; returns it. */
	static IEntity await(Host host, MainScene s, Predicate<IEntity> where) {
		// 900 frames of 1/60 s is a 15 s bound.
		for (int frame = 0; frame < 900; frame++) {
			IEntity note = oldestNote(s);
			// isFighting is required, so notes seen while a monster fades out are not taken.
			if (note != null && s.isFighting && where.test(note)) {
				return note;
			}
			host.waitSeconds(1 / 60.0);
		}
		throw new AssertionError("no such note:\n" + host.screen());
	}

	/** Taps the zone once the oldest note's x+64 is well inside the ring; returns its tag. */
	static int hit(Host host, MainScene s) {
		// x+64 between 30 and 100 means the note's x is between -34 and 36.
		IEntity note = await(host, s, n -> n.getX() + 64 > 30 && n.getX() + 64 < 100);
		host.tap(ZONE_X, ZONE_Y);
		// A hit takes the note off the scene.
		assertFalse("the hit note is gone", note.hasParent());
		return note.getTag();
	}

	/** Taps the zone while the oldest note is far right of the ring. */
	static void tapEarly(Host host, MainScene s) {
		// x between 200 and 480 is well right of the ring, so the tap counts as a miss.
		await(host, s, n -> n.getX() > 200 && n.getX() < 480);
		host.tap(ZONE_X, ZONE_Y);
	}

	/**
	 * Counts only direct children of the scene whose text matches exactly.
	 */
	static int count(Scene s, String text) {
		int n = 0;
		for (int i = 0; i < s.getChildCount(); i++) {
			IEntity c = s.getChildByIndex(i);
			if (c instanceof Text && ((Text) c).getText().toString().equals(text)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void loadingBlinksThenTheFightAppears() {
		Host host = start(sv -> { });
		MainScene s = host.scene(MainScene.class);
		// The new battle is appended last to the scene list.
		assertSame(s, host.activity.getSceneArray().get(host.activity.getSceneArray().size() - 1));
		host.waitSeconds(0.3);
		assertTrue(host.screen(), host.screen().contains("Sprite loading.png"));
		float alpha = s.nowLoading.getAlpha();
		host.waitSeconds(0.3);
		// More than 0.05 of alpha change in 0.3 s shows the blink.
		assertNotEquals("loading.png blinks", alpha, s.nowLoading.getAlpha(), 0.05f);
		host.waitSeconds(4.6); // 5.2 s after START: still held (load at 0.5 s, then 5 s)
		assertTrue(s.isLoading);
		assertFalse(host.screen().contains("bg1.png"));
		// 5.7 s after START, past the 5.5 s mark where the hold ends.
		host.waitSeconds(0.5);
		assertFalse(s.isLoading);
		String screen = host.screen();
		assertFalse(screen, screen.contains("loading.png"));
		for (String part : new String[] { "Sprite bg1.png at (0,0) 480x320", "Text \"LEVEL:2\"", "Text \"EXP  :\"",
				"Text \"MAGIC:\"", "Text \"HP   :\"", "BlueBar.png", "OrangeBar.png", "GreenBar.png",
				"Sprite en3.png at (15,390) 100x100", "Sprite line.png at (0,350)", "Sprite line.png at (0,490)",
				"Animated chara1move.png", "Sprite mon1.png" }) {
			assertTrue(part + "\n" + screen, screen.contains(part));
		}
		assertTrue(s.chara.isAnimationRunning());
		assertTrue(s.m.isPlaying());
		assertTrue(s.m.toString().endsWith("bgm.mp3"));
		assertEquals(3000, s.MonsterCurrentHP, 0);
	}

	@Test
	public void notesScrollAndTapsInTheZoneHitOrMiss() {
		Host host = start(sv -> { sv.setHp(100000); sv.setPower(10); }); // no kill within 60 hits
		MainScene s = fighting(host, 7);
		IEntity note = await(host, s, n -> true);
		assertTrue(((Sprite) note).getTextureRegion().toString().matches(".*sworddd2?\\.png"));
		assertEquals(365, note.getY(), 0);
		assertEquals(0.5f, ((Sprite) note).getScaleX(), 0);
		// Spawned at 550 and moved a few frames since, so x is in (530, 550].
		assertTrue("spawned at 550: " + note.getX(), note.getX() <= 550 && note.getX() > 530);
		float x = note.getX();
		host.waitSeconds(0.1);
		// 0.1 s is about six frames: the distance moved is a multiple of 5 and at least 20, that
		// is four frames.
		assertTrue("scrolls left 5 a frame", (x - note.getX()) % 5 == 0 && x - note.getX() >= 20);
		// a tap in the zone while the oldest note is far from the ring: Miss, HP - EnemyPower
		float hp = s.CurrentPlayerHP;
		int misses = count(s, "Miss");
		tapEarly(host, s);
		assertEquals(hp - s.EnemyPower, s.CurrentPlayerHP, 0.01);
		assertEquals(misses + 1, count(s, "Miss"));
		// taps outside the zone do nothing, even with a note in the ring
		IEntity inRing = await(host, s, n -> n.getX() + 64 > 80 && n.getX() + 64 < 110);
		float monster = s.MonsterCurrentHP;
		hp = s.CurrentPlayerHP;
		host.tap(199, 640);
		host.tap(330, 520);
		host.tap(330, 770);
		assertTrue(inRing.hasParent());
		assertEquals(monster, s.MonsterCurrentHP, 0);
		assertEquals(hp, s.CurrentPlayerHP, 0);
		assertEquals(0, s.MagicCount);
		// hits until both a normal and a gold note landed
		boolean normal = false, gold = false;
		// Bounded at 150 hits so a run without a gold note fails instead of looping.
		for (int n = 0; n < 150 && !(normal && gold); n++) {
			monster = s.MonsterCurrentHP;
			int magic = s.MagicCount, exp = s.levelUpCount;
			if (hit(host, s) == 1) {
				normal = true;
				assertEquals(monster - s.PlayerPower, s.MonsterCurrentHP, 0.01);
				assertTrue(host.screen().contains("Text \"Hit\""));
			} else {
				gold = true;
				assertEquals(monster - 2 * s.PlayerPower, s.MonsterCurrentHP, 0.01);
				assertTrue(host.screen().contains("Text \"Critical!!\""));
			}
			// The gauge stops at 10; the experience count wraps at 20, so 19 becomes 0.
			assertEquals(Math.min(10, magic + 1), s.MagicCount);
			assertEquals((exp + 1) % 20, s.levelUpCount);
		}
		assertTrue("a normal and a gold note were hit", normal && gold);
		// a note that scrolls past x -20: Miss
		IEntity passing = await(host, s, n -> true);
		hp = s.CurrentPlayerHP;
		// 300 frames, 5 s, for the note to scroll off.
		for (int f = 0; f < 300 && passing.hasParent(); f++) {
			host.waitSeconds(1 / 60.0);
		}
		assertFalse(passing.hasParent());
		// At most, since other notes may also pass while waiting.
		assertTrue(s.CurrentPlayerHP <= hp - s.EnemyPower + 0.01);
	}

	@Test
	public void itemSevenTurnsSomeMissesIntoCounters() {
		Host host = start(sv -> { sv.setHp(1000000); sv.setSoubiNow(7); sv.soubiHave[6] = true; });
		MainScene s = fighting(host, 7);
		int counters = 0, misses = 0;
		// Repeats early taps, at most 80, until both a counter and a miss have been seen.
		for (int n = 0; n < 80 && (counters == 0 || misses == 0); n++) {
			float hp = s.CurrentPlayerHP, monster = s.MonsterCurrentHP;
			int magic = s.MagicCount;
			tapEarly(host, s);
			// A drop in HP marks a miss, which leaves the monster untouched; otherwise item 7
			// turned it into a counter.
			if (s.CurrentPlayerHP < hp) {
				misses++;
				assertEquals(monster, s.MonsterCurrentHP, 0);
			} else {
				counters++;
				assertEquals(monster - s.PlayerPower, s.MonsterCurrentHP, 0.01);
				assertEquals(magic + 1, s.MagicCount);
				assertTrue(host.screen().contains("Text \"Counter!!\""));
			}
		}
		assertTrue(counters + " counters, " + misses + " misses", counters > 0 && misses > 0);
	}

	@Test
	public void tenHitsArmMagicAndHeal() {
		Host host = start(sv -> { sv.setHp(300); sv.setPower(10); });
		MainScene s = fighting(host, 7);
		float monster = s.MonsterCurrentHP;
		host.tap(80, 617); // magic, gauge empty
		host.tap(80, 552); // heal, gauge empty
		assertEquals(monster, s.MonsterCurrentHP, 0);
		tapEarly(host, s); // one miss: 200 of 300
		float hp = s.CurrentPlayerHP;
		// With the gauge empty, heal changes nothing.
		host.tap(80, 552);
		assertEquals(hp, s.CurrentPlayerHP, 0);
		for (int n = 0; n < 9; n++) {
			hit(host, s);
		}
		// Nine hits leave the gauge one short, so the magic button stays at 0.2 alpha.
		assertFalse(s.MagicEnabled);
		assertEquals(0.2f, s.MagicButton.getAlpha(), 0);
		hit(host, s);
		assertTrue(s.MagicEnabled);
		assertEquals(1f, s.MagicButton.getAlpha(), 0);
		assertEquals(1f, s.CareButton.getAlpha(), 0);
		// A full gauge draws the bar at its full width, MagicMax.
		assertEquals(s.MagicMax, s.MagicBar.getWidth(), 0.1);
		monster = s.MonsterCurrentHP;
		host.tap(80, 617);
		assertEquals("fire: 4 x power", monster - 4 * s.PlayerPower, s.MonsterCurrentHP, 0.01);
		assertTrue(host.screen().contains("fire.png"));
		assertFalse(s.MagicEnabled);
		assertEquals(0, s.MagicCount);
		assertEquals(0.2f, s.CareButton.getAlpha(), 0);
		hp = s.CurrentPlayerHP;
		host.tap(80, 552);
		assertEquals(hp, s.CurrentPlayerHP, 0);
		// Ten more hits refill the gauge; HP is still 200 of 300, below the 270 that is 90%, so a
		// heal of 30 shows.
		for (int n = 0; n < 10; n++) {
			hit(host, s);
		}
		hp = s.CurrentPlayerHP;
		assertTrue(hp < 0.9f * s.PlayerHP);
		host.tap(80, 552);
		assertEquals("10% of max", hp + 0.1f * s.PlayerHP, s.CurrentPlayerHP, 0.01);
		assertFalse(s.MagicEnabled);
		// Heal spends the gauge and the bar shrinks to 0.01 wide.
		assertEquals(0.01f, s.MagicBar.getWidth(), 0.001);
	}

	@Test
	public void healIsSeventeenPercentWithItemFourAndNoneWithItemEleven() {
		Host host = start(sv -> { sv.setHp(300); sv.setPower(10); sv.setSoubiNow(4); sv.soubiHave[3] = true; });
		MainScene s = fighting(host, 7);
		tapEarly(host, s);
		for (int n = 0; n < 10; n++) {
			hit(host, s);
		}
		float hp = s.CurrentPlayerHP;
		host.tap(80, 552);
		// With item 4 a heal gives 17% of max, 51 for 300 HP.
		assertEquals(hp + 0.17f * s.PlayerHP, s.CurrentPlayerHP, 0.01);
		host.pause(); // the first app leaves, so its frames stop

		// A second launch with item 11: the heal button stays dim and its tap leaves HP and the
		// gauge as they were.
		host = start(sv -> { sv.setHp(300); sv.setPower(10); sv.setSoubiNow(11); sv.soubiHave[10] = true; });
		s = fighting(host, 7);
		tapEarly(host, s);
		for (int n = 0; n < 10; n++) {
			hit(host, s);
		}
		assertTrue(s.MagicEnabled);
		assertEquals(0.2f, s.CareButton.getAlpha(), 0);
		hp = s.CurrentPlayerHP;
		host.tap(80, 552);
		assertEquals(hp, s.CurrentPlayerHP, 0);
		assertTrue("the gauge stays full", s.MagicEnabled);
	}

	@Test
	public void twentyHitsLevelUpFifteenWithItemThirteen() {
		// Without an item a level up takes 20 hits; item 13 brings it down to 15.
		for (int item : new int[] { 0, 13 }) {
			Host host = start(sv -> { sv.setHp(100000); sv.setPower(10); sv.setSoubiNow(item); });
			MainScene s = fighting(host, 7);
			int hits = item == 13 ? 15 : 20;
			// All but the last hit, so the level is still 2 and the level-up text is hidden.
			for (int n = 1; n < hits; n++) {
				hit(host, s);
			}
			assertEquals(2, s.level);
			assertEquals(0f, s.levelUpText.getAlpha(), 0);
			float maxHp = s.PlayerHP, power = s.PlayerPower;
			hit(host, s);
			assertEquals(3, s.level);
			assertTrue(host.screen(), host.screen().contains("Text \"LevelUP!!\""));
			assertTrue(host.screen().contains("Text \"LEVEL:3\""));
			// A level up multiplies max HP and power by 1.02.
			assertEquals(maxHp * 1.02f, s.PlayerHP, 0.01);
			assertEquals(power * 1.02f, s.PlayerPower, 0.0001);
			assertEquals(0, s.levelUpCount);
			// Stops this launch's frames before the next loop starts a new one.
			host.pause();
		}
	}

	@Test
	public void criticalWithItemThreeIsTripleAndTheBarKeepsStep() {
		Host host = start(sv -> { sv.setHp(100000); sv.setPower(10); sv.setSoubiNow(3); sv.soubiHave[2] = true; });
		MainScene s = fighting(host, 7);
		// Hits up to 150 notes until a gold one comes.
		for (int n = 0; n < 150; n++) {
			float monster = s.MonsterCurrentHP;
			if (hit(host, s) == 13) {
				assertEquals(monster - 3 * s.PlayerPower, s.MonsterCurrentHP, 0.01);
				// The HP bar's share of its full width equals the monster's share of its HP.
				assertEquals("the bar shows the HP left", s.MonsterCurrentHP / s.MonsterHP,
						s.EnemyHPBar.getWidth() / s.EnemyHPBarX, 0.001);
				return;
			}
		}
		fail("no gold note in 150");
	}

	@Test
	public void wavesThenBossThenWinSavesAndBackOffersTheNextStage() {
		// Item 15 doubles power, so 1e6 becomes 2e6 and each monster falls to one hit.
		Host host = start(sv -> { sv.setHp(100000); sv.setPower(1e6f); sv.setSoubiNow(15); sv.soubiHave[14] = true; });
		MainScene s = fighting(host, 7);
		assertEquals(2e6f, s.PlayerPower, 0);
		// Nine waves: each kill fades the monster out over about 2 s, then mon2 up to mon10 appear
		// as KillCount goes 2 to 10.
		for (int wave = 1; wave <= 9; wave++) {
			IEntity monster = monster(s);
			hit(host, s);
			assertFalse(s.isFighting);
			host.waitSeconds(1);
			assertTrue("fades out", monster.getAlpha() < 1);
			host.waitSeconds(1.1);
			assertFalse(monster.hasParent());
			assertEquals(wave + 1, s.KillCount);
			assertTrue(s.isFighting);
			String next = ((Sprite) monster(s)).getTextureRegion().toString();
			assertTrue(next, next.endsWith("mon" + (wave + 1) + ".png"));
		}
		// After the tenth monster appears, the stage tune is gone and the boss tune plays, with
		// scroll speed 6 and a boss of 21360 HP.
		assertNull(s.m);
		assertTrue(s.Bossm.isPlaying());
		assertTrue(s.Bossm.toString().endsWith("boss.mp3"));
		assertEquals(6, s.scrollSpeed, 0);
		assertEquals(21360, s.MonsterHP, 0);
		hit(host, s);
		host.waitSeconds(1.2);
		String screen = host.screen();
		assertTrue(screen, screen.contains("Text \"YOU WIN!!\""));
		SaveData saved = host.save();
		// A drop is not always given; the item image and text show exactly when the save holds
		// item 1.
		boolean drop = saved.soubiHave[0];
		assertEquals(screen, drop, screen.contains("udewa1.png") && screen.contains("アイテムを入手した！"));
		// The save holds the seeded 100000 HP and 1e6 power, not the doubled values.
		assertEquals("bonus of item 15 divided out", 100000, saved.hp, 0.5);
		assertEquals(1e6f, saved.power, 1);
		assertEquals(2, saved.level);
		assertTrue(saved.clearOrNot[0]);
		// Winning stage 0 clears it and moves stageNow to 1.
		assertEquals(1, saved.stageNow);
		assertTrue(saved.soubiHave[14]);
		host.tap(240, 285); // Back
		host.waitSeconds(0.5);
		assertTrue(host.scene() instanceof StageSelectRenew);
		assertEquals(1, ((StageSelectRenew) host.scene()).frontStage);
		// The select opens on the next stage, page 1, with top2.png.
		assertTrue(host.screen(), host.screen().contains("top2.png"));
	}

	/**
	 * Tag 5 marks the monster sprite.
	 */
	static IEntity monster(Scene s) {
		for (int i = 0; i < s.getChildCount(); i++) {
			if (s.getChildByIndex(i).getTag() == 5) {
				return s.getChildByIndex(i);
			}
		}
		return null;
	}

	@Test
	public void pauseStopsNotesUntilResume() {
		// A Japanese locale for this run; restoreLocale sets the old one back.
		Host.setLocale("ja_JP");
		Host host = start(sv -> { sv.setHp(100000); onStage(sv, 2); });
		MainScene s = fighting(host, 7);
		assertEquals(TwoOne.class, s.getClass()); // loads its boss tune up front
		IEntity note = await(host, s, n -> true);
		int cutins = MainActivity.appCCloud.Ad.cutinCalls;
		host.tap(80, 697);
		assertTrue(s.pause);
		// Pausing calls the cut-in exactly once.
		assertEquals(cutins + 1, MainActivity.appCCloud.Ad.cutinCalls);
		assertFalse(s.m.isPlaying());
		// The PAUSE text is only looked for after 1.2 s.
		host.waitSeconds(1.2);
		assertTrue(host.screen(), host.screen().contains("Text \"PAUSE\""));
		float x = note.getX();
		int children = s.getChildCount();
		host.waitSeconds(1);
		assertEquals(x, note.getX(), 0);
		// An unchanged child count means no note was spawned while paused.
		assertEquals("no new note", children, s.getChildCount());
		host.tap(240, 280); // resume button
		assertFalse(s.pause);
		assertTrue(s.m.isPlaying());
		assertFalse("no boss tune over the stage tune", s.Bossm.isPlaying());
		assertFalse(host.screen().contains("PAUSE"));
		host.waitSeconds(0.1);
		assertTrue(note.getX() < x || !note.hasParent());
	}

	@Test
	public void gameOverAfterTheRevivalThenRetryAndBack() {
		Host host = start(sv -> { sv.setHp(150); sv.setSoubiNow(6); sv.soubiHave[5] = true; });
		MainScene s = fighting(host, 7);
		assertTrue(s.seireinokago);
		for (int n = 0; n < 10 && s.seireinokago; n++) {
			tapEarly(host, s); // misses: 150, 50, then below 0
		}
		assertFalse(s.seireinokago);
		assertTrue("item 6 revives", s.isFighting);
		// The revival restores half of the 150 max HP, 75.
		assertEquals("at half HP", 75, s.CurrentPlayerHP, 0.01);
		for (int n = 0; n < 10 && s.isFighting; n++) {
			tapEarly(host, s);
		}
		assertFalse(s.isFighting);
		host.waitSeconds(1.2);
		String screen = host.screen();
		for (String part : new String[] { "Text \"GAME OVER\"", "retrybtn.png", "backbtn.png" }) {
			assertTrue(screen, screen.contains(part));
		}
		SaveData saved = host.save();
		// Game over saves the stats the fight began with: 150 HP, power 100, level 2.
		assertEquals(150, saved.hp, 0);
		assertEquals(100, saved.power, 0);
		assertEquals(2, saved.level);
		host.tap(240, 285); // Retry
		MainScene fresh = host.scene(MainScene.class);
		assertNotEquals(s, fresh);
		assertSame(fresh, host.activity.getSceneArray().get(host.activity.getSceneArray().size() - 1));
		assertEquals(MainScene.class, fresh.getClass());
		// A retry holds loading only 1 s: still loading at 1.3 s, done by 1.7 s.
		host.waitSeconds(1.3);
		assertTrue(fresh.isLoading);
		host.waitSeconds(0.4);
		assertFalse("1 s hold on a retry", fresh.isLoading);
		// Without taps, notes pass and cost HP until the fight ends, within 15 s.
		for (int t = 0; t < 150 && fresh.isFighting; t++) {
			host.waitSeconds(0.1); // notes scroll past: Miss, Miss
		}
		assertFalse(fresh.isFighting);
		host.waitSeconds(1.2);
		// After game over Retry sits at y 285 and Back at y 385.
		host.tap(240, 385); // Back
		host.waitSeconds(0.5);
		assertTrue(host.scene() instanceof StageSelectRenew);
	}

	@Test
	public void backKeyAndLeavingTheAppSaveTheFight() {
		Host host = start(sv -> { sv.setHp(100000); sv.setPower(10); onStage(sv, 2); });
		host.back(); // ignored while loading
		assertTrue(host.scene() instanceof MainScene);
		MainScene s = fighting(host, 7);
		for (int n = 0; n < 20; n++) {
			hit(host, s);
		}
		// Twenty hits from level 2 reach level 3.
		assertEquals(3, s.level);
		host.tap(80, 697); // pause: back ignored
		host.back();
		assertSame(s, host.scene());
		host.waitSeconds(1.2);
		host.tap(240, 280);
		host.back();
		assertTrue(host.scene() instanceof StageSelectRenew);
		SaveData saved = host.save();
		assertEquals(3, saved.level);
		// One level up: power 10 times 1.02 is 10.2, HP 100000 times 1.02 is 102000.
		assertEquals(10.2f, saved.power, 0.001);
		assertEquals(102000, saved.hp, 0.5);
		// again, and the app leaves during the fight
		host.waitSeconds(0.5);
		// START again: the front stage is still 2, so TwoOne opens.
		host.tap(240, 560);
		s = fighting(host, 7);
		assertEquals(TwoOne.class, s.getClass());
		assertEquals(3, s.level);
		for (int n = 0; n < 20; n++) {
			hit(host, s);
		}
		// Leaving the app mid-fight saves: twenty more hits made level 4, and the saved stats
		// equal the scene's.
		host.pause();
		assertFalse(s.m.isPlaying());
		saved = host.save();
		assertEquals(4, saved.level);
		assertEquals(s.PlayerPower, saved.power, 0.001);
		assertEquals(s.PlayerHP, saved.hp, 0.5);
		host.resume();
		assertTrue(s.m.isPlaying());
		// Coming back restarts only the stage tune, not TwoOne's boss tune.
		assertFalse(s.Bossm.isPlaying());
	}
}
