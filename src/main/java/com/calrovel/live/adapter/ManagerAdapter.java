/*
 * Binds MangerModel rows with nickname, an ID line, a join time line, the avatar and a btnFollow
 * button whose click hands the row's uid to the AdapterCallBack given at construction.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrato.live.R;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ManagerAdapter extends CommonAdapter<MangerModel> {
    private AdapterCallBack callback;
    public ManagerAdapter(Context context, int layoutId, List<MangerModel> datas,AdapterCallBack callback) {
        super(context, layoutId, datas);
        this.mContext=context;
        this.callback=callback;
    }
    @Override
    protected void convert(ViewHolder holder, final MangerModel liveModel , final int position) {
        holder.setText(R.id.nickname,liveModel.getNickname());
        ((TextView) holder.getView(com.calrovel.live.R.id.userId)).setText(TextUtils.concat(Html.fromHtml("<font color='" + ContextCompat.getColor(mContext, com.calrovel.live.R.color.font_b) + "'> ID </font>"), String.valueOf(liveModel.getUid())));
        // join_time must be a numeric string: Long.parseLong throws NumberFormatException on null
        // or non-digit input, which aborts the bind.
        String duration = Utility.formatTime(Long.parseLong(liveModel.getJoin_time()));
        // The add_time string is formatted with a colour int, parsed as HTML, turned into plain
        // text, and the formatted duration is appended.
        holder.setText(com.calrovel.live.R.id.content, String.valueOf(Html.fromHtml(String.format(mContext.getString(com.calrovel.live.R.string.add_time), ContextCompat.getColor(mContext,com.calrovel.live.R.color.color_929292))) + duration));
        String avatar=liveModel.getAvatar();
        GlideHelper.loadAvatar((ImageView) holder.getView(com.calrovel.live.R.id.headImg),avatar);
        holder.setOnClickListener(com.calrovel.live.R.id.btnFollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the button does nothing.
                if (callback!=null){
                    callback.onItemCallback(liveModel.getUid());
                }
            }
        });
    }
}
