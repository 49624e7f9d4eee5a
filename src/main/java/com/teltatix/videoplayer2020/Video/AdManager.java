package com.teltatix.videoplayer2020.Video;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Process-wide holder of the interstitial ad that the splash screen preloads.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Creates the interstitial on the application context, since the splash finishes soon after,
     * and starts loading it.
     */
    public void createAd(Context ctx) {
        interstitialAd = new InterstitialAd(ctx.getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Null until createAd has run, which happens only on the splash screen.
     */
    public InterstitialAd getAd() {
        return interstitialAd;
    }
}
