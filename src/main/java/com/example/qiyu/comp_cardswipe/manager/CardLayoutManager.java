/*
 * Lays out at most three items as a centred stack, adding the top item last so it draws above the
 * others. Each lower card is shrunk by 5 percent and pushed down by a fifteenth of its height. A
 * touch listener on the top card tells taps from swipes: a horizontal move of more than 40 px
 * hands the view to ItemTouchHelper, while a release without such a move is delivered as a click.
 */
package com.example.qiyu.comp_cardswipe.manager;

import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

/**
 * 布局Manager,定义Recycler布局原则，实现点击与滑动事件及其冲突
 * 布局管理器通过TouchListener定义了View子类滑动与点击的冲突规则（用户自定义）。
 */

public class CardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Static, so every instance shares it. It is set on ACTION_DOWN and cleared once the move
     * threshold is crossed, and it decides whether ACTION_UP counts as a click.
     */
    public static boolean isTouching =false;

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private View.OnTouchListener touchListener=new View.OnTouchListener() {

        private float downX=0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder viewHolder=recyclerView.getChildViewHolder(v);
            if(MotionEventCompat.getActionMasked(event)==MotionEvent.ACTION_DOWN){
                downX=event.getX();
                isTouching=true;//判定用户触摸事件,用于区分点击与滑动操作
            }
            if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_MOVE){
                // startSwipe is called on every move past 40 px, not once; the first call starts
                // the swipe.
                if(Math.abs(event.getX() - downX) > 40){
                    itemTouchHelper.startSwipe(viewHolder);
                    if(isTouching){
                        isTouching =false;
                    }
                }
            }

            // Returning true consumes the other events, so the view's own touch handling never
            // sees them; a tap's release returns false after performClick.
            if(MotionEventCompat.getActionMasked(event)==MotionEvent.ACTION_UP && isTouching){
                RecyclerView.ViewHolder holder=recyclerView.getChildViewHolder(v);
                holder.itemView.performClick();
                return false;
            }
            else{
                return true;
            }
        }
    };

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper itemTouchHelper) {
        this.recyclerView = requireNonNull(recyclerView);
        this.itemTouchHelper = requireNonNull(itemTouchHelper);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private<T> T requireNonNull(T obj){
        if(obj==null){
            throw new NullPointerException();
        }
        return obj;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass detaches all views to scrap and rebuilds the stack from scratch.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if(itemCount>2){
            // Positions go 2, 1, 0, so position 0 is added last and sits on top; onChildDraw
            // relies on this child order.
            for(int position=2;position>=0;position--) {
                View child = recycler.getViewForPosition(position);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                // w and h are the spare space, halved on each side to centre the card; a width of
                // 1080 and a child of 1000 give a left edge of 40.
                int w= getWidth() - getDecoratedMeasuredWidth(child);
                int h= getHeight() - getDecoratedMeasuredHeight(child);
                layoutDecoratedWithMargins(child, w/2, h/2, w/2 + getDecoratedMeasuredWidth(child), h/2 + getDecoratedMeasuredHeight(child));

                // Position 2 gets the same scale, 0.95, and offset, height / 15, as position 1, so
                // it hides exactly behind it until a relayout promotes it.
                if (position == 2) {
                    child.setScaleX(1 - 0.05f);
                    child.setScaleY(1 - 0.05f);
                    // Integer division: a height of 300 gives an offset of 20 px.
                    child.setTranslationY(child.getMeasuredHeight() * (position - 1) / 15);
                } else if (position > 0) {
                    child.setScaleX(1 - 0.05f * position);
                    child.setScaleY(1 - 0.05f * position);
                    child.setTranslationY(child.getMeasuredHeight() * position / 15);
                } else {
                    child.setOnTouchListener(touchListener);
                }
            }
        }else{
            // With two items or fewer, all are laid out the same way; with none, nothing is added.
            for(int i=itemCount-1;i>=0;i--) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                int w =  getWidth() - getDecoratedMeasuredWidth(child);
                int h = getHeight() - getDecoratedMeasuredHeight(child);
                layoutDecoratedWithMargins(child, w / 2, h / 2, w / 2 + getDecoratedMeasuredWidth(child), h / 2 + getDecoratedMeasuredHeight(child));
                if (i > 0) {
                    child.setScaleX(1 - 0.05f * i);
                    child.setScaleY(1 - 0.05f * i);
                    child.setTranslationY(child.getMeasuredHeight() * i / 15);
                } else {
                    child.setOnTouchListener(touchListener);
                }
            }
        }
    }



    /**
     * Matches the signature of LayoutManager's smoothScrollToPosition and delegates to a
     * LinearSmoothScroller aimed at the position.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


}
