/*
 * Lays out backpack props as pages, each page holding a four-column grid driven by its own
 * PackViewAdapter. convert builds or reuses the grid of a page view, then bindPage records which
 * inner adapter shows which page index. removeItem and refreshItem use that record so a change
 * reaches the visible grid. For removeItem, when no grid shows the page, the change goes to the
 * page's data list instead. Clicks in a grid go to the OnClickListener with the page position and
 * the item position.
 */
package com.calrovel.live.gift.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrovel.live.R;
import com.galmeto.base.bean.live.PropModel;

import java.util.ArrayList;
import java.util.List;

public class PackPageAdapter extends BaseQuickAdapter<List<PropModel.PropBean>, BaseViewHolder> {

    /**
     * The entry at each page index is the adapter currently showing that page, or null when no
     * view shows it; removeItem and refreshItem use that page index.
     */
    private List<PackViewAdapter> viewAdapters = new ArrayList<>();
    /**
     * Must be set before any item is clicked, because the click callback calls it without a null
     * check.
     */
    private OnClickListener clickListener;
    private GridLayoutManager layoutManager;

    //构造方法，传入数据
    public PackPageAdapter(Context context, int resId, List<List<PropModel.PropBean>> data) {
        super(resId, data);
        this.context = context;
    }
    /**
     * When the page is shown, its inner adapter removes the entry and updates the grid. Otherwise
     * the item is taken out of the page list, so the next bind leaves it out. A position past
     * getData() or an idx past the page throws IndexOutOfBoundsException.
     */
    public void removeItem(int position ,int idx){
        PackViewAdapter viewAdapter = position < viewAdapters.size() ? viewAdapters.get(position) : null;
        if (viewAdapter == null) {
            getData().get(position).remove(idx);
            return;
        }
        viewAdapter.remove(idx);
    }
    private Context context;

    @Override
    protected void convert(final BaseViewHolder holder, List<PropModel.PropBean> item) {
        RecyclerView colorRecycleView = (RecyclerView) holder.getView(R.id.recyclerview);
        // The grid is set only on the first bind of a page view; every bind sets the page's data.
        if (colorRecycleView.getAdapter() == null) {
            //设置RecycleView 管理器
            colorRecycleView.setLayoutManager(new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false));
            //设置RecycleView Adapter
            PackViewAdapter giftViewAdapter = new PackViewAdapter(context, R.layout.new_item_boxview);

            giftViewAdapter.setNewData(item);

            colorRecycleView.setAdapter(giftViewAdapter);
            giftViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // holder.getLayoutPosition() is read at click time, so it names the page the
                    // view shows then, not the page shown when the listener was made.
                    clickListener.onItemClicked(holder.getLayoutPosition(), position);
                }
            });
        } else {
            ((PackViewAdapter) colorRecycleView.getAdapter()).setNewData(item);
        }
        // Runs after both branches because a reused page view may now show a different page index.
        bindPage(holder.getLayoutPosition(), (PackViewAdapter) colorRecycleView.getAdapter());
    }

    /**
     * Keeps each adapter at one index at most. For example, when the adapter showing page 0 is
     * rebound to page 2, its old slot 0 becomes null, the list is padded to size 3, and slot 2
     * gets the adapter, giving [null, null, adapter].
     */
    private void bindPage(int page, PackViewAdapter adapter) {
        int old = viewAdapters.indexOf(adapter);
        if (old >= 0) {
            viewAdapters.set(old, null);
        }
        while (viewAdapters.size() <= page) {
            viewAdapters.add(null);
        }
        viewAdapters.set(page, adapter);
    }

    /**
     * With that page not bound to a view this does nothing.
     */
    public void refreshItem(int pagePosition, int position) {
        if (viewAdapters.size() == 0) {
            return;
        }
        PackViewAdapter viewAdapter = pagePosition < viewAdapters.size() ? viewAdapters.get(pagePosition) : null;
        if (viewAdapter != null) {
            viewAdapter.notifyItemChanged(position);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;

    }

    public interface OnClickListener {
        void onItemClicked(int adapterPosition, int position);
    }
}
