/*
 * Binds each income record to the nickname, "ID:" plus the uid, the time, and the gain followed by
 * "星光".
 */
package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.R;
import com.calrovel.live.model.GiftDeductModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Income records: the anchor's nickname and id, the starlight earned and the time.
 */
public class GiftDeductAdapter extends CommonAdapter<GiftDeductModel> {

    public GiftDeductAdapter(Context context, int layoutId, List<GiftDeductModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GiftDeductModel deduct, int position) {
        holder.setText(R.id.tv_deduct_name, deduct.getNickname());
        holder.setText(R.id.tv_deduct_uid, "ID:" + deduct.getUid());
        holder.setText(R.id.tv_deduct_time, deduct.getTime());
        // The value view, which BoundAnchorAdapter hides on the same ids, is shown explicitly
        // here.
        holder.setVisible(R.id.tv_deduct_value, true);
        // For example, a gain of 120 shows as "120星光".
        holder.setText(R.id.tv_deduct_value, deduct.getGain() + "星光");
    }
}
