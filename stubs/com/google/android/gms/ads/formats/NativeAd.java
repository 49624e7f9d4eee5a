// Stand-in for the Google Mobile Ads SDK (play-services-ads); ads are not rebuilt.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** An image asset of a native ad. */
    public static abstract class Image {

        public abstract Drawable getDrawable();
    }
}
