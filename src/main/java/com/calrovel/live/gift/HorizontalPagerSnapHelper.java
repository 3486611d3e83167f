/*
 * Snaps a RecyclerView one page at a time, centering the target page on each axis the layout
 * manager can scroll. The first and last pages are the exception: they stay flush with the start
 * and end edges. attachToRecyclerView keeps the RecyclerView so that distanceToCenter and the
 * custom smooth scroller can use it. calculateDistanceToFinalSnap supplies the per-axis distance
 * that both the base snapping and that scroller apply. OrientationHelper instances are created
 * lazily and then reused.
 */
package com.calrovel.live.gift;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class HorizontalPagerSnapHelper extends PagerSnapHelper {

    @Nullable
    private OrientationHelper verticalHelper;
    @Nullable
    private OrientationHelper horizontalHelper;

    /**
     * Stored on attach; distanceToCenter reads adapter positions and item counts from it.
     */
    private RecyclerView recyclerView;


    /**
     * Returns the signed pixels between the page's center and the container's center. For example,
     * a page starting at 100 that is 400 wide has its center at 300; a container with 0 start
     * padding and 400 total space has its center at 200; the result is 100, a scroll of 100 pixels
     * toward the end.
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {

        // The first and last pages stay aligned to the edges instead of being centered
        if((helper.getDecoratedStart(targetView) == 0 && recyclerView.getChildAdapterPosition(targetView) == 0) ||
                (helper.getDecoratedEnd(targetView) == helper.getEndAfterPadding() &&
                        recyclerView.getChildAdapterPosition(targetView) == recyclerView.getAdapter().getItemCount() - 1)) {
            // Edge pages already sit in their resting place, so any running scroll is halted and
            // no snap distance is reported.
            recyclerView.stopScroll();
            return 0;
        }
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        // With clipToPadding, the center is measured inside the padding; otherwise, half of the
        // full end coordinate is used.
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }


    @SuppressWarnings("ConstantConditions")
    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // Created once and reused on later snaps.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }


    @SuppressWarnings("ConstantConditions")
    @NonNull
    private OrientationHelper getVerticalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }


    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Kept before super runs, so that snapping triggered after attachment can already use the
        // field.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        // An axis the layout manager cannot scroll always gets 0.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Returning null means no smooth snap scroller is used for this layout manager.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                if (recyclerView == null) {
                    return;
                }
                // Recomputes the snap distance once the target view is laid out, so the scroll
                // ends on the same center or edge alignment as the base snap.
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),
                        targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                // Edge pages yield dx and dy of 0, so the time is 0 and no action is updated.
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel; at 480 dpi this is about 0.21 ms per pixel, about 208 ms
                // for 1000 pixels before deceleration scaling.
                return 100f / displayMetrics.densityDpi;
            }
        };
    }
}
