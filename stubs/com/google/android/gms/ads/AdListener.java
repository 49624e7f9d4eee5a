// Stand-in for the Google Mobile Ads SDK (play-services-ads); ads are not rebuilt.
package com.google.android.gms.ads;

/** Ad events; with the stand-in none of them is ever called. */
public abstract class AdListener {

    public AdListener() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }
}
