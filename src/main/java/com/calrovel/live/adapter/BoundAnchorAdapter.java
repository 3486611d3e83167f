package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.R;
import com.calrovel.live.model.BoundAnchorModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Anchors bound to the agent's guild: nickname, id and the time of binding. The row has no amount.
 */
public class BoundAnchorAdapter extends CommonAdapter<BoundAnchorModel> {

    public BoundAnchorAdapter(Context context, int layoutId, List<BoundAnchorModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, BoundAnchorModel anchor, int position) {
        holder.setText(R.id.tv_deduct_name, anchor.getNickname());
        holder.setText(R.id.tv_deduct_uid, "ID:" + anchor.getUid());
        holder.setText(R.id.tv_deduct_time, anchor.getTime());
        holder.setVisible(R.id.tv_deduct_value, false);
    }
}
