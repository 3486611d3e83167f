/*
 * Fills one row per AnchorStarConfigBean with its star name, days, formatted all_points and
 * vip_num.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.AnchorStarLevelModel;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 主播等级
 */
public class AnchorStarLevelAdapter extends CommonAdapter<AnchorStarLevelModel.AnchorStarConfigBean> {
    public AnchorStarLevelAdapter(Context context, int layoutId, List<AnchorStarLevelModel.AnchorStarConfigBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, final AnchorStarLevelModel.AnchorStarConfigBean model, int position) {
        // All four TextViews must exist in the layout passed as layoutId, because getView looks
        // each one up by id.
        TextView tv_anchor_level = holder.getView(R.id.tv_anchor_level);
        TextView tv_anchor_day = holder.getView(R.id.tv_anchor_day);
        TextView tv_anchor_rechage = holder.getView(R.id.tv_anchor_rechage);
        TextView tv_anchor_vip = holder.getView(R.id.tv_anchor_vip);
        tv_anchor_level.setText(model.getStarName());
        // Days and vip_num get the suffixes 天 and 个 appended, while all_points goes through
        // Utility.formatNumber instead.
        tv_anchor_day.setText(model.getDays()+"天");
        tv_anchor_rechage.setText(Utility.formatNumber(model.getAll_points()));
        tv_anchor_vip.setText(model.getVip_num()+"个");

    }
}
