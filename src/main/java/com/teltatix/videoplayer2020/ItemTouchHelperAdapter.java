/*
 * Edits an adapter's list when a row is moved or swiped away.
 */
package com.teltatix.videoplayer2020;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
