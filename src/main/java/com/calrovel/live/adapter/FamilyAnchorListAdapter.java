/*
 * Fills each row of a family's anchor ranking with the place, the avatar, the nickname and "魅力值:"
 * followed by the formatted numval. The place is looked up in the backing list rather than taken
 * from the bind position.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.model.RankingListModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Rows of a family's anchor ranking: place, avatar, nickname and charm value.
 */
public class FamilyAnchorListAdapter extends CommonAdapter<RankingListModel> {

    public FamilyAnchorListAdapter(Context context, int layoutId, List<RankingListModel> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, RankingListModel model, int position) {
        // indexOf finds the entry's place in mDatas; an entry equal to an earlier one shows that
        // earlier place.
        holder.setText(R.id.tv_rank, String.valueOf(mDatas.indexOf(model) + 1));
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_avatar), model.getAvatar());
        holder.setText(R.id.tv_nickname, model.getNickname());
        // For example, a numval passed through Utility.formatNumber is appended after the "魅力值:"
        // prefix.
        holder.setText(R.id.tv_value, "魅力值:" + Utility.formatNumber(model.getNumval()));
    }
}
