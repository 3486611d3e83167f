/*
 * Receives card swipe events: each finished swipe with its item and direction, the drag progress
 * while a card is moving, and the moment no cards remain.
 */
package com.example.qiyu.comp_cardswipe.dao;

import android.support.v7.widget.RecyclerView;

public interface OnSwipeListener<T> {
    void onSwiped(RecyclerView.ViewHolder viewHolder, T model, int direction);

    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    void onSwipedClear();
}
