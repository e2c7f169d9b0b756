/*
 * Declares one no-argument callback, onLoadFinished, that implementers provide and callers invoke.
 */
package com.game.aiyo.rhythmquest;

public interface LoadCallBack {

	public void onLoadFinished();

}
