package com.calrovel.live.room.viewpage;

import android.view.View;

/**
 * Page events of PagerLayoutManager: the first page laid out, a page scrolled away (isNext tells
 * the direction) and a page settled on.
 */
public interface OnViewPagerListener {
    void onInitComplete(View itemView);

    void onPageRelease(boolean isNext, int position, View itemView);

    void onPageSelected(int position, boolean isBottom, View itemView);
}
