/* Stand-in for the Google Mobile Ads SDK (an ad service): only the members the game calls; no ad is ever served here. */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
