/*
 * Chat list RecyclerView that keeps an enclosing view from taking over its gestures. While a touch
 * lands inside its on-screen bounds, down and move ask the parent not to intercept, and up or
 * cancel hand interception back. dispatchTouchEvent checks the event's raw screen point with
 * isPointInView before doing any of this, and passes every event on to RecyclerView either way.
 * updateEdgeState compares against the touchStartY that an in-bounds down records.
 */
package com.calrovel.live.room.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ChatLineRecyclerView extends RecyclerView {

    /**
     * Recorded from getY() on each in-bounds down, so it is in this view's local coordinates. In
     * updateEdgeState a moveY larger than this means the finger moved down.
     */
    private float touchStartY = 0;  // 按下的Y坐标
    private int lastVisiblePosition,firstVisiblePosition;  // 最后一个和第一个可见的position
    private boolean edgeReached = false;   // 是否到了 顶部或底部


    public ChatLineRecyclerView(Context context) {
        this(context, null);

    }

    /**
     * 根据列表状态 设置 edgeReached
     */
    private void updateEdgeState(float moveY) {
        edgeReached = false;
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
         firstVisiblePosition=manager.findFirstVisibleItemPosition();
        lastVisiblePosition=manager.findLastVisibleItemPosition();
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();
        if (visibleItemCount > 0) {   // 子view要可见
            // The cast needs a LinearLayoutManager to be set. Example: with 3 items, all visible,
            // the last position 2 equals total-1 and neither direction can scroll. An upward drag
            // then passes the first test and a downward drag the second. The top branch below is
            // reached only when the last item is not visible.
            if (lastVisiblePosition == totalItemCount - 1) {   // 列表已经滑到了底部
                if (!canScrollVertically(1) && moveY < touchStartY) {  // 不可以再继续向下拉
                    edgeReached = true;
                }else if (!canScrollVertically(-1) && moveY>touchStartY){
                    edgeReached=true;
                }
            } else if (firstVisiblePosition == 0) {  // 列表已经滑到了顶部

                if (!canScrollVertically(-1) && moveY > touchStartY) {  // 不可以继续向上拉
                    edgeReached = true;
                }

            }

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-based, which matches getLocationOnScreen. Points outside the
        // view are passed on without touching the parent's intercept state.
        if (!isPointInView(this, (int) ev.getRawX(), (int) ev.getRawY())) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                //不允许父控件拦截子控件的点击事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //只要做了移动操作，就表示该事件需要自己处理
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 父控件允许拦截子控件的点击事件。
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:

                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public ChatLineRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChatLineRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);



    }

    private boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // 获取view在整个屏幕中的位置
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Bounds are inclusive and use the measured size. A view at screen (0, 800) measured 600
        // by 400 accepts (300, 1200) but not (300, 1201).
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // 判断点是否在view的区域内
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }


}
