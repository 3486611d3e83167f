/*
 * Drives horizontal swiping of the top card in a stack; swipes are allowed only under
 * CardLayoutManager, whose touch listener starts them. While a card is dragged, onChildDraw tilts
 * it and raises the cards beneath in step with the drag ratio. A finished swipe removes the model
 * from the list, refreshes the adapter and notifies the listener, including when the list empties.
 */
package com.example.qiyu.comp_cardswipe.daoimp;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.example.qiyu.comp_cardswipe.dao.OnSwipeListener;
import com.example.qiyu.comp_cardswipe.manager.CardLayoutManager;

import java.util.List;

/**
 * 滑动具体业务实现类,定制通用实现
 */

public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback{
    private final RecyclerView.Adapter adapter;
    /**
     * Removal indexes this list by layout position, so it must hold the items in the adapter's
     * order.
     */
    private List<T> items;
    private OnSwipeListener<T> swipeListener;

    public CardItemTouchHelperCallback(@NonNull RecyclerView.Adapter adapter, @NonNull List<T> dataList){
        this.adapter=requireNonNull(adapter);
        this.items=requireNonNull(dataList);
    }

    public CardItemTouchHelperCallback(@NonNull RecyclerView.Adapter adapter, @NonNull List<T> dataList, OnSwipeListener<T> swipeListener){
        this.adapter=requireNonNull(adapter);
        this.items=requireNonNull(dataList);
        this.swipeListener=swipeListener;
    }

    /**
     * Declares its own T, shadowing the class's, so the same check serves both the adapter and the
     * list.
     */
    private<T> T requireNonNull(T obj){
        if(obj == null)
            throw new NullPointerException();
        return obj;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Clears the tilt that onChildDraw applied, so a reused item view does not stay rotated.
        viewHolder.itemView.setRotation(0);
    }

    public void setOnSwipeListener(OnSwipeListener<T> swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return super.getMoveThreshold(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // No drag directions; left and right swipes are allowed only under CardLayoutManager, and
        // none otherwise.
        return makeMovementFlags(0,
                recyclerView.getLayoutManager() instanceof CardLayoutManager ?
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
    }



    /**
     * ItemTouchHelper never starts swipes on its own; CardLayoutManager calls startSwipe once a
     * finger moves more than 40 px.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView=viewHolder.itemView;
        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
            // The ratio is dX over the width times the swipe threshold. With width 1000, threshold
            // 0.5 and dX 250 it is 0.5, a tilt of 7.5 degrees; the clamp caps the tilt at 15.
            float ratio=dX / getSwipeDistance(recyclerView, viewHolder);
            if(ratio > 1){
                ratio=1;
            }else if(ratio < -1){
                ratio=-1;
            }
            itemView.setRotation(15 * ratio);
            int childCount=recyclerView.getChildCount();
            // Children are added bottom first, so the last child is the dragged card. With three
            // children the bottom one, index 0, is skipped and stays hidden behind the middle one;
            // otherwise every card below the top is adjusted.
            if(childCount > 2){
                for(int position=1;position < childCount - 1;position++){
                    View view=recyclerView.getChildAt(position);
                    int level=childCount - position - 1;
                    view.setScaleX(1 - 0.05f * level + Math.abs(ratio) * 0.05f);
                    view.setScaleY(1 - 0.05f * level + Math.abs(ratio) * 0.05f);
                    // At level 1 and ratio 1, scale reaches 1 and the offset reaches 0, so the
                    // next card takes the top card's place; with height 300 and ratio 0.5 the
                    // offset is 10 px.
                    view.setTranslationY((level - Math.abs(ratio)) * itemView.getMeasuredHeight() / 15);
                }
            }else{
                for(int position=0;position < childCount - 1;position++){
                    View view=recyclerView.getChildAt(position);
                    int level=childCount - position - 1;
                    view.setScaleX(1 - 0.05f * level + Math.abs(ratio) * 0.05f);
                    view.setScaleY(1 - 0.05f * level + Math.abs(ratio) * 0.05f);
                    view.setTranslationY((level - Math.abs(ratio)) * itemView.getMeasuredHeight() / 15);
                }
            }

            // A zero ratio has no side, so it is reported as UP.
            if(swipeListener != null){
                if(ratio != 0){
                    swipeListener.onSwiping(viewHolder, ratio,
                            ratio < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
                }else{
                    swipeListener.onSwiping(viewHolder, ratio, ItemTouchHelper.UP);
                }
            }
        }
    }

    private float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The layout manager attaches the touch listener to the top card and never detaches it, so
        // it is cleared here before the view is reused.
        viewHolder.itemView.setOnTouchListener(null);
        int position=viewHolder.getLayoutPosition();
        T model=items.remove(position);
        // A full change notification makes the layout manager restack the remaining cards.
        adapter.notifyDataSetChanged();
        if(swipeListener != null){
            swipeListener.onSwiped(viewHolder, model,
                    direction == ItemTouchHelper.LEFT ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
        }
        // Checked after the removal, so it fires when the last card is swiped.
        if(adapter.getItemCount() == 0){
            if(swipeListener != null){
                swipeListener.onSwipedClear();
            }
        }
    }
}
