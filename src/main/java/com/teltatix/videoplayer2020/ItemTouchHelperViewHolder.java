/*
 * Restyles a view holder when it is selected and when cleared.
 */
package com.teltatix.videoplayer2020;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
