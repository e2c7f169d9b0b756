/* Stand-in for the Google Mobile Ads SDK (an ad service): only the members the game calls; no ad is ever served here. */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads here, so isLoaded() stays false and show() is never reached. */
public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(final Context context) {
	}

	public void setAdUnitId(final String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(final AdRequest adRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
		throw new IllegalStateException("No interstitial ad is loaded");
	}
}
