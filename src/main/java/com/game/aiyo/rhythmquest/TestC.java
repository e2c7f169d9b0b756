/*
 * Holds two public static int counters, both starting at zero and shared by all code in the
 * process.
 */
package com.game.aiyo.rhythmquest;

public class TestC {
	public static int count = 0;
	public static int adCount = 0;
}
