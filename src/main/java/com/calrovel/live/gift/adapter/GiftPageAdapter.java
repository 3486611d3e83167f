package com.calrovel.live.gift.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrovel.live.R;
import com.galmeto.base.bean.live.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item is one page of gifts, and each page is shown as a four-column grid backed by its own
 * GiftViewAdapter.
 */
public class GiftPageAdapter extends BaseQuickAdapter<List<GiftModel>, BaseViewHolder> {

    /**
     * One adapter per page view; each holds the gifts of the page its view is bound to now.
     */
    private List<GiftViewAdapter> viewAdapters = new ArrayList<>();
    private OnClickListener clickListener;
    private GridLayoutManager layoutManager;

    //构造方法，传入数据
    public GiftPageAdapter(Context context, int resId, List<List<GiftModel>> data) {
        super(resId, data);
        this.context = context;
    }

    private Context context;
    private GiftViewAdapter giftViewAdapter;

    @Override
    protected void convert(final BaseViewHolder holder, List<GiftModel> item) {
        RecyclerView colorRecycleView = (RecyclerView) holder.getView(R.id.recyclerview);

        // Setup runs only on the first bind of a page view; later binds of the same view keep its
        // grid and only replace its data.
        if (colorRecycleView.getAdapter() == null) {

            //设置RecycleView 管理器
            colorRecycleView.setLayoutManager(new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false));
            //设置RecycleView Adapter
            GiftViewAdapter giftViewAdapter = new GiftViewAdapter(context, R.layout.new_item_gridview);
            if (!viewAdapters.contains(giftViewAdapter)) {
                viewAdapters.add(giftViewAdapter);
            }
            giftViewAdapter.setNewData(item);
            colorRecycleView.setAdapter(giftViewAdapter);
            giftViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The page index is read at click time, not bind time. clickListener must be
                    // set before the first click, and this adapter always passes true for
                    // isNormalPrice.
                    clickListener.onItemClicked(holder.getLayoutPosition(), position, true);
                }
            });
        } else {
            ((GiftViewAdapter) colorRecycleView.getAdapter()).setNewData(item);
        }
    }

    /**
     * With no page bound yet, or with the page not shown in any view, this does nothing; a
     * pagePosition past the pages throws IndexOutOfBoundsException.
     */
    public void refreshItem(int pagePosition, int position) {
        if (viewAdapters.size() == 0) {
            return;
        }
        List<GiftModel> page = getData().get(pagePosition);
        for (GiftViewAdapter viewAdapter : viewAdapters) {
            if (viewAdapter.getData() == page) {
                viewAdapter.notifyItemChanged(position);
            }
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;

    }

    //自定义接口 ，回调监听
    public interface OnClickListener {
        void onItemClicked(int adapterPosition, int position, boolean isNormalPrice);
    }
}
