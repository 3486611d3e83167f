/*
 * Binds each row of the online-member list. It loads the avatar, hides a second head image, and
 * picks one badge for the iconVip slot. The badge starts from the VIP level and is then overridden
 * in priority order: the manager mark, else the agent or vice-agent mark, and a medal image above
 * those. One UserMemberLevel, built from the adapter's context, serves every row.
 */
package com.calrovel.live.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.UserMemberLevel;
import com.galmeto.base.bean.live.MemberModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberOnlineAdapter extends CommonAdapter<MemberModel> {
    /**
     * Built once in the constructor and reused for every bound row.
     */
    private UserMemberLevel userLevel;
    public MemberOnlineAdapter(Context context, int layoutId, List<MemberModel> datas) {
        super(context, layoutId, datas);
        userLevel = new UserMemberLevel(context);
    }

    @Override
    protected void convert(ViewHolder holder, MemberModel item, int position) {
        GlideHelper.loadAvatar((ImageView)holder.getView(R.id.headImg),item.getAvatar());
        // Rows are recycled, so headImage1 is hidden again on every bind rather than relying on
        // the inflated default.
        holder.setVisible(R.id.headImage1,false);
        // Sets only a base image. Each branch below either replaces this image or hides the view.
        userLevel.setVipIcon((ImageView)holder.getView(R.id.iconVip),item.getVip_level());
        // The manager case wins outright, so agent, vice-agent and medal are not checked for
        // managers.
        if(item.isIsmanager()){
            holder.setVisible(R.id.iconVip,true);
            ((ImageView)holder.getView(R.id.iconVip)).setImageResource(R.drawable.icon_official_mark);
        }else {
            if (item.getMy_agent()){
                holder.setVisible(R.id.iconVip,true);
                ((ImageView)holder.getView(R.id.iconVip)).setImageResource(R.drawable.icon_family_mark);
            }
            // Runs after the agent check, so a member flagged as both agent and vice-agent ends
            // with the vice-agent mark.
            if (item.is_viceAgent()){
                holder.setVisible(R.id.iconVip,true);
                ((ImageView)holder.getView(R.id.iconVip)).setImageResource(R.drawable.chat_icon_fu);
            }
            // This medal check runs last, so a non-empty medal replaces the agent or vice-agent
            // mark; with no medal and neither mark, the icon is hidden.
            if(!TextUtils.isEmpty(item.getMedal_use())){
                holder.setVisible(R.id.iconVip,true);
                GlideHelper.loadImage((ImageView)holder.getView(R.id.iconVip), item.getMedal_use());
            }else if (!item.getMy_agent() && !item.is_viceAgent()) {
                holder.setVisible(R.id.iconVip,false);
            }
        }
    }

}
