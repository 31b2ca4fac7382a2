// Stand-in for the Google Mobile Ads interstitial: no ad is ever served, so isLoaded() is false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Shows nothing here, unlike the real interstitial.
	 */
	public void show() {
	}
}
