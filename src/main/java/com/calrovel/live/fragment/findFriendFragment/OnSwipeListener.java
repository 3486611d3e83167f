/*
 * Callback contract for swiped RecyclerView rows: drag progress, a finished swipe with its item,
 * and clearing.
 */
package com.calrovel.live.fragment.findFriendFragment;

import android.support.v7.widget.RecyclerView;

public interface OnSwipeListener<T> {

    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, int direction);

    void onSwiped(RecyclerView.ViewHolder viewHolder, T o, int direction);

    void onSwipedClear();

}
