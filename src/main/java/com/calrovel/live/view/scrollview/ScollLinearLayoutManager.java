/*
 * Scrolls a RecyclerView to a position at a tunable pace. smoothScrollToPosition builds a
 * LinearSmoothScroller that takes its time per pixel from speedOffset divided by screen density,
 * and setSpeedOffset changes that value for later scrolls.
 */
package com.calrovel.live.view.scrollview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScollLinearLayoutManager extends LinearLayoutManager {

    private Context context;
    private float speedOffset =40f;


    public ScollLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A new scroller is built on each call, so it reads speedOffset as it stands at that
        // moment. With the default 40 on a density-2 screen, each pixel takes 40 / 2 = 20 ms.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            //控制速度的值
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                //这个值越大 速度越慢
                return speedOffset / displayMetrics.density;
            }
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    /**
     * 设置速度偏移量
     */
    public void setSpeedOffset(float speedOffset) {
        // Adds 0.3 per density unit to the given value: on a density-2 screen, setSpeedOffset(40)
        // stores 40.6.
        this.speedOffset = speedOffset+ context.getResources().getDisplayMetrics().density*0.3f;
    }

}
