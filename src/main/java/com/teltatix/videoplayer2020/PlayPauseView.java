package com.teltatix.videoplayer2020;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Play/pause button. It shows the play glyph until Play() is called, then the pause glyph until
 * Pause(). It only draws the state; the caller starts and pauses the player.
 */
public class PlayPauseView extends ImageView {

    public PlayPauseView(Context context) {
        super(context);
        Pause();
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Pause();
    }

    public PlayPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Pause();
    }

    /**
     * Playing state: the button offers to pause.
     */
    public void Play() {
        setImageResource(android.R.drawable.ic_media_pause);
    }

    /**
     * Paused state: the button offers to play.
     */
    public void Pause() {
        setImageResource(android.R.drawable.ic_media_play);
    }
}
