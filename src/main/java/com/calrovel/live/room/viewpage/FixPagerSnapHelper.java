/*
 * Snaps a paging RecyclerView so the target item's center lines up with the container's center.
 * When the first item already sits at the start, or the last item sits at the end, it stops the
 * scroll and snaps by zero. attachToRecyclerView keeps a reference to the RecyclerView, and the
 * distance check and snap scroller both read it, so attachment must come before snapping. The snap
 * scroller uses a fixed speed and the same distance calculation.
 */
package com.calrovel.live.room.viewpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class FixPagerSnapHelper extends PagerSnapHelper {

    @Nullable
    private OrientationHelper verticalHelper;
    @Nullable
    private OrientationHelper horizontalHelper;
    /**
     * Set in attachToRecyclerView. Can be null after detaching, which the scroller checks for.
     */
    private RecyclerView recyclerView;

    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // An edge item that is already flush is left in place: returning 0 and stopping the scroll
        // keeps the list from being pulled back toward the center at either end.
        if ((helper.getDecoratedStart(targetView) == 0 && recyclerView.getChildAdapterPosition(targetView) == 0) ||
                (helper.getDecoratedEnd(targetView) == helper.getEndAfterPadding() && recyclerView.getChildAdapterPosition(targetView) == recyclerView.getAdapter().getItemCount() - 1)) {
            recyclerView.stopScroll();
            return 0;
        }
        // Example: a child starting at 100 and measuring 400 has its center at 300. In a container
        // from 0 with 1000 of space the center is 500, so the result is -200 and the content moves
        // back 200 pixels.
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding()
                    + helper.getTotalSpace() / 2;
        } else {
            // Without clip-to-padding the center is half the full end coordinate, and padding is
            // ignored.
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }


    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // Built lazily once and reused, so it stays tied to the first layout manager passed in.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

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
        // Stored before super attaches, and kept as passed even when null.
        this.recyclerView=recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // Holds x in index 0 and y in index 1. An axis the layout can't scroll gets 0.
        int[] out = new int[2];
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

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // The smooth scroller needs scroll vectors to find its target; without them no snap
        // scroller is created.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 40 ms to cover one inch. At 480 dpi that is about 0.083 ms per pixel.
                float MILLISECONDS_PER_INCH = 40f / displayMetrics.densityDpi;
                return MILLISECONDS_PER_INCH;
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {

                if (recyclerView == null) {
                    // The associated RecyclerView was detached before the scroll operation started.
                    // Return without updating the coordinates of the Target's action structure so
                    // that nothing gets executed.
                    return;
                }


                // Reuses the centering logic, so fling targets get the same edge behavior as
                // ordinary snaps.
                final int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),
                        targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                // A zero time means no distance is left, so the action is not updated.
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }
        };
    }

}
