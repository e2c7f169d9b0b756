/* Stand-in for the AppC cloud ad SDK (an ad service): only the members the game calls; it shows no ad. */
package net.app_c.cloud.sdk;

import android.app.Activity;

public class AppCCloud {
	/** The cut-in ads. */
	public final CutinAd Ad = new CutinAd();

	public AppCCloud(final Activity activity) {
	}

	public AppCCloud start() {
		return this;
	}

	public void finish() {
	}

	public static class CutinAd {
		/** How often a cut-in was asked for; none is shown. */
		public int cutinCalls;

		public boolean isWebActivity() {
			return false;
		}

		public void initCutin() {
		}

		public void callCutin() {
			cutinCalls++;
		}
	}
}
