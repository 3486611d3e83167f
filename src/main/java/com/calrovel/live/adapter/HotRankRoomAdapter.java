/*
 * Binds each hot-ranked room to a row: the place, the host's avatar and username, and the room's
 * accumulated points formatted by Utility.formatNumber. The place comes from the holder's layout
 * position. The layout is fixed by the constructor.
 */
package com.calrovel.live.adapter;

import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.live.LiveModel;

import java.util.List;

/**
 * The hot ranking of rooms: place, host avatar and nickname, and the room's heat.
 */
public class HotRankRoomAdapter extends BaseQuickAdapter<LiveModel, BaseViewHolder> {

    /**
     * The row layout is fixed here, so callers pass only the list.
     */
    public HotRankRoomAdapter(List<LiveModel> data) {
        super(R.layout.item_hot_rank_room, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveModel live) {
        // The layout position is zero-based, so the first row shows "1".
        helper.setText(R.id.tv_hot_rank_num, String.valueOf(helper.getLayoutPosition() + 1));
        GlideHelper.loadAvatar((ImageView) helper.getView(R.id.iv_hot_rank_avatar), live.getHost().getAvatar());
        helper.setText(R.id.tv_hot_rank_name, live.getHost().getUsername());
        // Heat is the accumulated points of the room.
        helper.setText(R.id.tv_hot_rank_heat, Utility.formatNumber(live.getAccumulatePoints()));
    }
}
