package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.galmeto.base.bean.live.LiveModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The followed anchors now live, in a row at the top of the follow page: avatar and nickname.
 */
public class LiveCornRecyclerAdapter extends CommonAdapter<LiveModel> {

    public LiveCornRecyclerAdapter(Context context, int layoutId, List<LiveModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, LiveModel live, int position) {
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_corn_avatar), live.getHost().getAvatar());
        holder.setText(R.id.tv_corn_name, live.getHost().getUsername());
    }
}
