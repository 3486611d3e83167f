/*
 * Fills each guardian ranking row with the place, the avatar, the nickname and the amount
 * formatted by Utility.formatAmount. The place is looked up in the backing list rather than taken
 * from the bind position.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.model.GuardianModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Rows of a guardian ranking: place, avatar, nickname and the amount given.
 */
public class GuardianRankAdapter extends CommonAdapter<GuardianModel> {

    public GuardianRankAdapter(Context context, int layoutId, List<GuardianModel> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, GuardianModel model, int position) {
        // indexOf finds the entry in mDatas; an entry equal to an earlier one shows that earlier
        // place.
        holder.setText(R.id.tv_rank, String.valueOf(mDatas.indexOf(model) + 1));
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_avatar), model.getAvatar());
        holder.setText(R.id.tv_nickname, model.getNickname());
        // Only the formatted amount is shown, with no prefix or unit added here.
        holder.setText(R.id.tv_value, Utility.formatAmount(model.getAmount()));
    }
}
