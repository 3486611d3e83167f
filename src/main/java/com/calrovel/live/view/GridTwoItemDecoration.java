package com.calrovel.live.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps for a two-column grid: half of GAP_DP on each side of an item (a full gap between the
 * columns, half a gap at the outer edges) and a full gap under each row. A full-width item (span
 * size 2, such as a header) gets none.
 */
public class GridTwoItemDecoration extends RecyclerView.ItemDecoration {
    private static final int GAP_DP = 6;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams
                && ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize() >= 2) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int gap = (int) (GAP_DP * view.getResources().getDisplayMetrics().density);
        outRect.set(gap / 2, 0, gap / 2, gap);
    }
}
