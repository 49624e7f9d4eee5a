package com.teltatix.videoplayer2020;

import android.view.View;

/**
 * Receives click and long-click events with the position of the item involved.
 */
public interface ClickListener{

    /**
     * Called when the view is clicked.
     *
     * @param view     view that is clicked.
     * @param position of the clicked item.
     */
    void onClick(View view, int position);

    /**
     * Called when the view is long clicked.
     *
     * @param view     view that is long clicked.
     * @param position of the long clicked item.
     */
    void onLongClick(View view, int position);
}
