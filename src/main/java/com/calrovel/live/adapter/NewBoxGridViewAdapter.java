package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.live.BoxModel;

import java.util.List;

/**
 * One page (pageIndex) of the backpack grid: image, name and number of each prop, the selected
 * one marked.
 */
public class NewBoxGridViewAdapter extends BaseQuickAdapter<BoxModel.DataBean.PropBean, BaseViewHolder> {
    private final int pageIndex;
    private int selectedPosition = -1;

    public NewBoxGridViewAdapter(int layoutResId, List<BoxModel.DataBean.PropBean> data, int pageIndex, Context context) {
        super(layoutResId, data);
        this.pageIndex = pageIndex;
        mContext = context;
    }

    /** Marks position on this page when page is this adapter's page, else clears the mark. */
    public void setSelection(int page, int position) {
        selectedPosition = page == pageIndex ? position : -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, BoxModel.DataBean.PropBean prop) {
        GlideHelper.loadImage((ImageView) helper.getView(R.id.iv_box_img), prop.getImg());
        helper.setText(R.id.tv_box_name, prop.getProp());
        helper.setText(R.id.tv_box_num, "x" + prop.getNum());
        helper.itemView.setBackgroundResource(helper.getLayoutPosition() == selectedPosition ? R.drawable.shape_gift_selected : 0);
    }
}
