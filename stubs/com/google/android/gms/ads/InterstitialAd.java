// Stand-in for the Google Mobile Ads SDK (play-services-ads); ads are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The request is never answered, so the ad stays unloaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show: the ad never loads. */
    public void show() {
    }
}
