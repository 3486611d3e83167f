/*
 * Binds each online member to a row cell, loading the avatar through GlideHelper and setting a
 * level badge bitmap. The badge comes from the adapter's single UserMemberLevel.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.UserMemberLevel;
import com.galmeto.base.bean.live.MamberModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The row of online members at the top of the room: each member's avatar over the level badge.
 */
public class GridViewAdapter1 extends CommonAdapter<MamberModel> {
    /**
     * Built once from the constructor's context and shared by all cells.
     */
    private final UserMemberLevel memberLevel;

    public GridViewAdapter1(Context context, int layoutId, List<MamberModel> datas) {
        super(context, layoutId, datas);
        memberLevel = new UserMemberLevel(context);
    }

    @Override
    protected void convert(ViewHolder holder, MamberModel member, int position) {
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_member_avatar), member.getAvatar());
        // The badge is whatever bitmap getLevelBitmap returns for the member's level, set on every
        // bind.
        holder.setImageBitmap(R.id.iv_member_level, memberLevel.getLevelBitmap(member.getLevel()));
    }
}
