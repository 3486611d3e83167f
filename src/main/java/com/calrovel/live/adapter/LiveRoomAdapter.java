/*
 * Binds MangerModel rows for room management: avatar, nickname, a role line, and three buttons
 * that each open FragmentMgrActivity with a different FRAGMENTNAME and the row's uid as
 * fragmentData. Whether the row's uid equals the signed-in user's id from UserInfoManager decides
 * the role text and whether btnManager is shown and enabled. The button's original text colours
 * are cached on the view as a tag so a recycled row can get them back when it switches to the
 * owner case.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrato.live.R;
import com.calrovel.live.activity.FragmentMgrActivity;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class LiveRoomAdapter extends CommonAdapter<MangerModel> {
    public LiveRoomAdapter(Context context, int layoutId, List<MangerModel> datas) {
        super(context, layoutId, datas);
    }
    @Override
    protected void convert(ViewHolder holder, final MangerModel liveModel ,final int position) {
        holder.setText(R.id.nickname,liveModel.getNickname());
        String avatar=liveModel.getAvatar();
       TextView btnManager=holder.getView(com.calrovel.live.R.id.btnManager);
       TextView tv_content=holder.getView(com.calrovel.live.R.id.content);
       ImageView ivHead  =holder.getView(com.calrovel.live.R.id.headImg);
        // Caches the layout's ColorStateList once per view, under the btnManager id as key, before
        // any bind replaces it with a single grey.
        if (btnManager.getTag(com.calrovel.live.R.id.btnManager) == null) {
            btnManager.setTag(com.calrovel.live.R.id.btnManager, btnManager.getTextColors());
        }
        GlideHelper.loadAvatar(ivHead,avatar);
        // getUid() must be non-null; the match is a plain string comparison with the current
        // user's id.
        if (liveModel.getUid().equals(UserInfoManager.INSTANCE.getUserIdtoString())){
            tv_content.setText(Html.fromHtml("我的身份是 <font color=\"#FE214D\"> "+ "房主"+ "</font>"));
            btnManager.setEnabled(true);
            // Restores the cached colours, undoing the grey that an earlier non-owner bind may
            // have set on this recycled view.
            btnManager.setTextColor((ColorStateList) btnManager.getTag(com.calrovel.live.R.id.btnManager));
            btnManager.setVisibility(View.VISIBLE);
        }else {
            tv_content.setText(Html.fromHtml("我的身份是 <font color=\"#FE214D\"> "+ "房间管理"+ "</font>"));
            // For other rows the button is disabled and GONE, so its listener set below is
            // attached but cannot be clicked.
            btnManager.setEnabled(false);
            btnManager.setTextColor(Color.parseColor("#484B59"));
            btnManager.setVisibility(View.GONE);
        }

        holder.setOnClickListener(com.calrovel.live.R.id.btnGag, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext comes from CommonAdapter; starting an activity from a non-Activity
                // context needs the NEW_TASK flag.
                Intent intent=new Intent(mContext,FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME","ManagerFragment1");
                intent.putExtra("fragmentData", liveModel.getUid());
                mContext.startActivity(intent);
            }
        });
        holder.setOnClickListener(com.calrovel.live.R.id.btnBlackList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME","ManagerFragment2");
                intent.putExtra("fragmentData", liveModel.getUid());
                mContext.startActivity(intent);
            }
        });
        holder.setOnClickListener(com.calrovel.live.R.id.btnManager, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,FragmentMgrActivity.class);
                intent.putExtra("FRAGMENTNAME","ManagerFragment3");
                intent.putExtra("fragmentData", liveModel.getUid());
                mContext.startActivity(intent);
            }
        });
    }
}
