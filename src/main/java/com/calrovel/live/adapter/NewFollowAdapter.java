/*
 * Binds each NewFollowModel of a suggestion list to one cell of the given layout. CommonAdapter
 * inflates layoutId and calls convert for every row it binds, so each call must set every view
 * because rows are recycled.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.model.NewFollowModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Cells of the follow suggestions: avatar and nickname, with a tick while the anchor is chosen.
 */
public class NewFollowAdapter extends CommonAdapter<NewFollowModel> {

    public NewFollowAdapter(Context context, int layoutId, List<NewFollowModel> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, NewFollowModel model, int position) {
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_avatar), model.getAvatar());
        holder.setText(R.id.tv_nickname, model.getNickname());
        // Set on every bind, so a recycled cell never keeps an earlier row's tick.
        holder.setVisible(R.id.iv_choice, model.isChoice());
    }
}
