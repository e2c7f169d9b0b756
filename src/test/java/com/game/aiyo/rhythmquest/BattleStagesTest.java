/*
 * Plays each of the 14 stages once, starting the stage select on page 13 with every earlier stage
 * unlocked. For each stage, counting down from 13, the left arrow is tapped until that stage is in
 * front, then START opens the battle. The test checks the scene class, background, tune and first
 * monster, lands one hit and checks its damage and the gauge, then uses back to return to the
 * select.
 */
package com.game.aiyo.rhythmquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each of the 14 stage classes opens from the stage select page and fights. */
@RunWith(RobolectricTestRunner.class)
public class BattleStagesTest {
	/**
	 * Indexed by stage number, like TUNES and FIRST_MONSTER.
	 */
	static final Class<?>[] STAGES = { MainScene.class, OneTwo.class, TwoOne.class, TwoTwo.class, ThreeOne.class,
			ThreeTwo.class, FourOne.class, FourTwo.class, FiveOne.class, FiveTwo.class, SixOne.class, SixTwo.class,
			SevenOne.class, SevenTwo.class };
	static final String[] TUNES = { "bgm", "bgm", "2_1", "2_1", "stage3", "stage3", "stage4", "stage4", "stage5",
			"stage5", "stage6", "stage6", "stage7", "stage7" };
	/**
	 * Monsters are numbered ten per stage, so stage 3's first is mon31.
	 */
	static final int[] FIRST_MONSTER = { 1, 11, 21, 31, 41, 51, 61, 71, 81, 91, 101, 111, 121, 131 };

	@Test
	public void eachStageOpensFromItsPageAndLandsAHit() {
		Host host = new Host().toStageSelect(sv -> {
			sv.setLevel(2);
			sv.setHp(100000);
			// Stages 0 to 12 are cleared, so the select opens on page 13.
			BattleTest.onStage(sv, 13);
		});
		for (int stage = 13; stage >= 0; stage--) {
			host.waitSeconds(0.5);
			// The loop expects the select to reopen on page 13 after each back, so it taps the
			// arrow 13 minus stage times; stage 10 takes three taps.
			for (int page = 13; page > stage; page--) {
				host.tap(80, 560); // left arrow
				host.waitSeconds(0.4);
			}
			StageSelectRenew select = (StageSelectRenew) host.scene();
			assertEquals(stage, select.frontStage);
			host.tap(240, 560); // START
			MainScene s = BattleTest.fighting(host, 7);
			assertEquals(STAGES[stage], s.getClass());
			List<Scene> scenes = host.activity.getSceneArray();
			assertSame("appended to the scene list", s, scenes.get(scenes.size() - 1));
			String screen = host.screen();
			// Two stages share each background: stage 5 shows bg3.png.
			assertTrue(screen, screen.contains("Sprite bg" + (stage / 2 + 1) + ".png at (0,0)"));
			assertTrue(s.m.toString(), s.m.isPlaying() && s.m.toString().endsWith(TUNES[stage] + ".mp3"));
			String monster = ((Sprite) BattleTest.monster(s)).getTextureRegion().toString();
			assertTrue(monster, monster.endsWith("mon" + FIRST_MONSTER[stage] + ".png"));
			float hp = s.MonsterCurrentHP;
			int tag = BattleTest.hit(host, s);
			// A gold note (tag 13) takes twice the power, a normal one once; the tolerance is a
			// millionth of the monster's HP before the hit.
			assertEquals(STAGES[stage].getSimpleName(), hp - (tag == 13 ? 2 : 1) * s.PlayerPower, s.MonsterCurrentHP,
					hp * 1e-6);
			assertTrue(host.screen().contains(tag == 13 ? "Critical!!" : "Text \"Hit\""));
			assertEquals(1, s.MagicCount);
			host.back();
			assertTrue(host.scene() instanceof StageSelectRenew);
		}
	}
}
