/*
 * Renders ranking rows from a shared list. convert derives each row's place from the model's index
 * in that list, and picks the label and the value from rankType, which is fixed at construction.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.model.RankingListModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.RankLevelView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The ranking rows below the top three (all rows for "family"): place, avatar, nickname, level
 * and the value the list is ranked by, labelled as the header labels it.
 */
public class NewRankingListAdapter extends CommonAdapter<RankingListModel> {
    private final String rankType;

    public NewRankingListAdapter(Context context, int layoutId, List<RankingListModel> data, String rankType) {
        super(context, layoutId, data);
        this.rankType = rankType;
    }

    @Override
    protected void convert(ViewHolder holder, RankingListModel model, int position) {
        // indexOf returns the first equal entry. Places start at 4 because these rows follow the
        // top three: index 0 shows 4, while for family index 0 shows 1.
        int place = "family".equals(rankType) ? mDatas.indexOf(model) + 1 : mDatas.indexOf(model) + 4;
        ((TextView) holder.getView(R.id.tv_rank_place)).setText(String.valueOf(place));
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_rank_avatar), model.getAvatar());
        ((TextView) holder.getView(R.id.tv_rank_nickname)).setText(model.getNickname());
        ((RankLevelView) holder.getView(R.id.rank_level)).setLevel(model.getLevel());
        String label = "recharge".equals(rankType) ? "距上一名:" : "spend".equals(rankType) ? "幸运值:" : "魅力值:";
        // Only recharge shows getDiff_numval. Spend gets its own label with getNumval, and charm,
        // family and any other type fall to the last label and show getNumval.
        String value = "recharge".equals(rankType) ? model.getDiff_numval() : model.getNumval();
        ((TextView) holder.getView(R.id.tv_rank_value)).setText(label + Utility.formatNumber(value));
    }
}
