package com.teltatix.videoplayer2020;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a row's drag handle ask the screen's ItemTouchHelper to start dragging that row.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
