/*
 * Makes a RecyclerView page item by item and reports page changes. FixPagerSnapHelper does the
 * snapping, and a child attach listener catches the first page. onScrollStateChanged reports a new
 * page when scrolling goes idle, and the detach listener reports pages that leave. attachOverlay
 * installs a listener that moves one shared overlay view into the selected page and out of the
 * released one. It also forwards scroll consumption and page events to a reload callback.
 * wrapPosition folds adapter positions back into the data size so a longer list can loop.
 */
package com.calrovel.live.room.viewpage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PagerLayoutManager extends LinearLayoutManager {
    private FixPagerSnapHelper snapHelper;
    private OnViewPagerListener pageListener;
    private RecyclerView recyclerView;
    /**
     * The page last reported as selected or initialized. Releases for any other position are
     * ignored by the overlay listener.
     */
    private int currentPosition = 0;
    /**
     * Holds the last delta on either axis. Its sign tells the detach listener which way the page
     * left.
     */
    private int lastScrollDy;
    IreloadInterface reloadCallback;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaches the snap helper and re-registers the attach listener each time the layout is
        // attached to a window. Removing the listener first keeps it from being added twice.
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        this.recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Finds the page the snap helper would settle on once scrolling stops.
                View viewIdle = snapHelper.findSnapView(this);
                if (viewIdle != null) {
                    int position = getPosition(viewIdle);
                    // Only reports when exactly one child is laid out, meaning a single full page
                    // is showing, and only when the position differs from the last one reported.
                    if (pageListener != null && getChildCount() == 1) {
                        if (position != currentPosition) {
                            currentPosition = position;
                            pageListener.onPageSelected(position, position == getItemCount() - 1, viewIdle);
                        }
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                View viewDraggingOrSettling = snapHelper.findSnapView(this);
                if (viewDraggingOrSettling != null) {
                    int position = getPosition(viewDraggingOrSettling);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Horizontal scrolls store dx in the same field, so the direction check works on either
        // axis.
        lastScrollDy = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDy = dy;
        if (reloadCallback != null) {
            // A callback result other than -1 replaces the normal scroll and becomes the consumed
            // distance. -1 falls through to LinearLayoutManager.
            if (reloadCallback.consumeScroll(dy) != -1) {
                return reloadCallback.consumeScroll(dy);
            }
        }
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    private void initSnapHelper() {
        this.snapHelper = new FixPagerSnapHelper();
    }

    /**
     * Wraps the first visible position into the data range.
     */
    public int getCurrentItemIndex() {
        int position = findFirstVisibleItemPosition();
        return wrapPosition(position);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.pageListener = listener;
    }

    //增加child
    public void attachOverlay(ViewGroup overlay, IreloadInterface reload2) {
        // Replaces any listener set through setOnViewPagerListener.
        reloadCallback = reload2;
        this.pageListener = new OnViewPagerListener() {
            @Override
            public void onInitComplete(View itemView) {
                ViewGroup viewGroup = (ViewGroup) itemView;
                // Index 0 places the overlay beneath the page's existing children.
                viewGroup.addView(overlay, 0);
                if (reload2 != null) {
                    // The first page is reported with -1000 as the position instead of a wrapped
                    // index.
                    reload2.onPageSelected(-1000, false, viewGroup);
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position, View itemView) {
                // Only the page last selected gives up the overlay, so a detached neighbor page
                // doesn't take it away.
                if (currentPosition != position) return;
                if (reload2 != null) {
                    reload2.onPageReleased(isNext, wrapPosition(position), itemView);
                }
                ViewGroup itemViewGroup = (ViewGroup) itemView;
                // The overlay is removed from this page and then from any other parent, so the
                // next addView won't fail because the view already has a parent.
                itemViewGroup.removeView(overlay);
                //一个view想要被添加到其它ViewGroup中，需要先将自己从老ViewGroup中移除
                if (overlay.getParent() != null && overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom, View itemView) {
                ViewGroup viewGroup = (ViewGroup) itemView;
                // Moves the shared overlay into the newly selected page and reports the wrapped
                // position.
                viewGroup.addView(overlay, 0);
                if (reload2 != null) {
                    reload2.onPageSelected(wrapPosition(position), isBottom, viewGroup);
                }
            }
        };

    }

    /**
     * Implemented by the owner of the overlay to receive page events and to take over vertical
     * scrolling.
     */
    public interface IreloadInterface {
        void onPageSelected(int i, boolean b, View view);

        void onPageReleased(boolean isNext, int position, View view);

        /**
         * Return -1 to let the layout scroll normally. Any other value is used as the consumed
         * distance.
         */
        int consumeScroll(int dy);
    }

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires when the first child attaches to an empty layout, which sets the starting
            // page.
            if (pageListener != null && getChildCount() == 1) {
                int position = getPosition(view);
                currentPosition = position;
                pageListener.onInitComplete(view);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A zero or positive last delta counts as moving to the next page, and a negative one
            // as moving back.
            if (lastScrollDy >= 0) {
                if (pageListener != null) {
                    pageListener.onPageRelease(true, getPosition(view), view);
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageRelease(false, getPosition(view), view);
                }
            }
        }
    };

    private int wrapPosition(int position) {
        //模拟循环播放，从第一条到最后一条再到第一条的场景
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        // Example: with 5 items, position 7 becomes 2 and position 3 is returned unchanged.
        int size = adapter.getData().size();
        if (position >= size) {
            position = position % size;
        }
        return position;
    }
}
