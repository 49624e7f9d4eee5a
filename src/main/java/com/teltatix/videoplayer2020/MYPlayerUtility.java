package com.teltatix.videoplayer2020;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

/**
 * Small helpers shared by the player screens: icon tint, the favourite animations and the
 * duration text of song rows.
 */
public class MYPlayerUtility {

    /**
     * Tints a toggle icon (repeat, shuffle) with the theme's colorAccent when selected, white
     * otherwise.
     */
    public static void changeColorSet(Context context, ImageView imageView, boolean selected) {
        if (selected) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            imageView.setColorFilter(typedValue.data);
        } else {
            imageView.setColorFilter(Color.WHITE);
        }
    }

    /**
     * A quick turn while the view grows back from small. The drawable is left as it is: the caller
     * has already toggled the selected state.
     */
    public static void animateHeartButton(View v) {
        v.setRotation(0f);
        v.setScaleX(0.2f);
        v.setScaleY(0.2f);
        v.animate().rotation(360f).scaleX(1f).scaleY(1f).setDuration(400)
                .setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * Shows the circle and the heart over the art, lets them grow and fade out, then hides them
     * again at full size and opacity.
     */
    public static void animatePhotoLike(final View vBgLike, final View ivLike) {
        for (final View view : new View[]{vBgLike, ivLike}) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
            view.setScaleX(0.1f);
            view.setScaleY(0.1f);
            view.animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(600).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }

    /**
     * Formats milliseconds as "m:ss", or "h:mm:ss" from one hour upward, e.g. 65000 gives "1:05"
     * and 3725000 gives "1:02:05".
     */
    public static String getAudioDuration(long milliseconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
