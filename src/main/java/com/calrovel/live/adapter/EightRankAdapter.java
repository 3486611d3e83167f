/*
 * Fills each ranking row with the rank, the avatar, the nickname and the points of the bound
 * entry. The rank comes from the adapter position alone, so it follows the order of the list as
 * supplied.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.model.EightRankModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The hourly ranking of anchors: rank (the row's place), avatar, nickname and points.
 */
public class EightRankAdapter extends CommonAdapter<EightRankModel.RankingListBean> {

    public EightRankAdapter(Context context, int layoutId, List<EightRankModel.RankingListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, EightRankModel.RankingListBean rank, int position) {
        // The position is zero-based, so the first row shows "1".
        holder.setText(R.id.tv_rank_num, String.valueOf(position + 1));
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_rank_avatar), rank.getAvatar());
        holder.setText(R.id.tv_rank_name, rank.getNickname());
        // Points are shown exactly as the model gives them, with no formatting.
        holder.setText(R.id.tv_rank_points, rank.getPoints());
    }
}
