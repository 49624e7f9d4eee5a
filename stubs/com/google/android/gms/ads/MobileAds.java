// Stand-in for the Google Mobile Ads SDK (play-services-ads); ads are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to start: no ad ever loads. */
    public static void initialize(Context context, String appId) {
    }
}
