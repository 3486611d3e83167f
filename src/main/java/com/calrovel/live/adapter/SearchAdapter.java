/*
 * Binds search results. Each row shows the nickname, avatar, a level badge, a follow icon and a
 * private-room marker, and wires two taps. Tapping follow sends a follow request for the row's uid
 * with the signed-in user's id and token; on success the model is marked followed and the whole
 * list rebinds, which switches the icon. Tapping the avatar passes the uid to the callback given
 * at construction.
 */
package com.calrovel.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alrato.live.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.SearchModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.UserMemberLevel;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * One row per search result, with follow and avatar actions. R.id.nickname resolves against
 * com.alrato.live.R; every other id is fully qualified to com.calrovel.live.R.
 */
public class SearchAdapter extends CommonAdapter<SearchModel> {

    private Context context;
    /**
     * Shared HttpAction instance, fetched once at construction and used for every follow tap.
     */
    private HttpAction httpAction;
    private UserMemberLevel userMemberLevel;
    private AdapterCallBack callBack;

    public SearchAdapter(Context context, int layoutId, List<SearchModel> datas, AdapterCallBack callBack) {
        super(context, layoutId, datas);
        userMemberLevel = new UserMemberLevel(context);
        httpAction = HttpAction.getInstance();
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, final SearchModel model, int position) {
        holder.setText(R.id.nickname, model.getNickname());
        String headImg = model.getAvatar();
        GlideHelper.loadAvatar((ImageView)holder.getView(com.calrovel.live.R.id.headImg), headImg);
        // getLevel must not be null, since equals is called on it. Level "0" hides the badge.
        if(model.getLevel().equals("0")){
            holder.setVisible(com.calrovel.live.R.id.iv_treasure, false);
        }else{
            holder.setVisible(com.calrovel.live.R.id.iv_treasure, true);
            // The drawable is looked up by name, for example level "3" gives
            // level_treasure_icon_3.
            holder.setImageResource(com.calrovel.live.R.id.iv_treasure, ScreenUtils.getResourceId(context, "drawable", "level_treasure_icon_" + model.getLevel()));
        }

        // The icon follows the model's follow flag on every bind, so rows rebound after a
        // successful follow show the followed icon.
        if(!model.isFollow()){
            holder.setImageResource(com.calrovel.live.R.id.btnFollow, com.calrovel.live.R.drawable.search_follow_icon);
        }else{
            holder.setImageResource(com.calrovel.live.R.id.btnFollow, com.calrovel.live.R.drawable.search_followed_icon);
        }

        // The room and its password are null-checked first. Only the string "1" marks a private
        // room; any other value, including a missing room, hides the marker.
        if (model.getAvroom()!= null && model.getAvroom().getRoom_password() != null && model.getAvroom().getRoom_password().equals("1")) {
            holder.getView(com.calrovel.live.R.id.iv_private_room).setVisibility(View.VISIBLE);
        }else {
            holder.getView(com.calrovel.live.R.id.iv_private_room).setVisibility(View.GONE);
        }
        // Each bind sets a new listener that captures this row's model, so a recycled view always
        // acts on the item it now shows.
        holder.setOnClickListener(com.calrovel.live.R.id.btnFollow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only onSuccess is overridden, so a failed request leaves the icon unchanged.
                httpAction.followAction(AppConfig.FOLLOW_URL, "follow", model.getUid(), "", UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // post runs the change on the view's UI thread, whichever thread
                        // delivers onSuccess. The model is marked, so whichever row shows it now
                        // or later binds the followed icon.
                        holder.getView(com.calrovel.live.R.id.btnFollow).post(new Runnable() {
                            @Override
                            public void run() {
                                model.setFollow(true);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        holder.setOnClickListener(com.calrovel.live.R.id.headImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The callback is optional; without one, an avatar tap does nothing.
                if (callBack != null) {
                    callBack.onItemCallback(model.getUid());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }



}
