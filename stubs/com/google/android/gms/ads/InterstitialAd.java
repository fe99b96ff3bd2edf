// Stand-in for the ad service's interstitial ad, which is not rebuilt here: it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public boolean isLoaded() {
		// Fixed false, unlike the real ad after loading.
		return false;
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
