/*
 * Binds each nearby room to a row with the cover, the host's username and the distance text. The
 * layout resource is chosen by the caller.
 */
package com.calrovel.live.adapter;

import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.live.LiveModel;

import java.util.List;

/**
 * Rooms near the user: cover, host nickname and distance.
 */
public class NearbyAdapter extends BaseQuickAdapter<LiveModel, BaseViewHolder> {

    public NearbyAdapter(int layoutResId, List<LiveModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveModel live) {
        // The cover is the room's own image, not the host's avatar.
        GlideHelper.loadCover((ImageView) helper.getView(R.id.iv_nearby_cover), live.getCover());
        helper.setText(R.id.tv_nearby_name, live.getHost().getUsername());
        // A null distance shows as empty text.
        helper.setText(R.id.tv_nearby_distance, live.getDistance() == null ? "" : live.getDistance());
    }
}
