/*
 * Binds SystemNavModel rows to the given layout through CommonAdapter, setting only each row's
 * title.
 */
package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.R;
import com.calrovel.live.model.SystemNavModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * System messages, one title a row; a tap opens the message's page.
 */
public class SystemNavAdapter extends CommonAdapter<SystemNavModel> {

    public SystemNavAdapter(Context context, int layoutId, List<SystemNavModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SystemNavModel nav, int position) {
        // The title is reset on every bind, so a recycled row shows its own model's text.
        holder.setText(R.id.tv_nav_title, nav.getTitle());
    }
}
