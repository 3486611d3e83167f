/*
 * Hosts the room chat list: a ChatLineRecyclerView with a vertical, bottom-stacked
 * LinearLayoutManager and an adapter over the messages list. sendMessage and sendMessageWithExtras
 * build a ChatLineModel from the signed-in user and the App flags, serialize a MsgModel to JSON in
 * model.msg, and hand it to addMessage. addMessage filters the model, appends it, notifies the
 * insertion, scrolls to the end, then parses msg back to detect a super-admin message for the
 * listener. Item callbacks from the adapter reach the listener through onItemCallback.
 */
package com.calrovel.live.room.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrovel.live.R;
import com.calrovel.live.adapter.ChatMsgOhterAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;

public class ChatLineView extends RelativeLayout implements AdapterCallBack {

    protected ChatLineRecyclerView recyclerView;
    protected ChatMsgOhterAdapter adapter;
    /**
     * Backing list handed to the adapter in the constructor. addMessage appends to it and
     * clearMessages empties it in place.
     */
    protected ArrayList<ChatLineModel> messages = new ArrayList<>();
    protected Context context;
    protected LinearLayoutManager layoutManager;
    protected OnChatLineChangeListener changeListener;

    public ChatLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = View.inflate(getContext(), R.layout.live_room_chatline, null);
        addView(view);

        recyclerView = (ChatLineRecyclerView) view.findViewById(R.id.rcvChatLine);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // stackFromEnd keeps a short chat pinned to the lower edge, so new lines appear at the
        // bottom.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMsgOhterAdapter(context, R.layout.item_chat_line, messages, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //发送消息
    public void sendMessage(int userAction, String extra,String uid) {
        // Sender fields come from the signed-in user. The same data is also serialized as MsgModel
        // JSON into model.msg, which addMessage parses back to look for the super-admin marker.
        UserInfoModel userInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel model = new ChatLineModel();
        model.userAction = userAction;
        model.userId = userInfo.getUid();
        model.headPic = userInfo.getAvatar();
        model.nickName = userInfo.getNickname();
        model.vipLevel = userInfo.getVip_level();
        model.isNewAgent = App.isNewAgent ? 1 : 0;
        model.isPotential = App.isPotential ? 1 : 0;
        model.normal_Msg = extra;
        MsgModel msgModel;
        msgModel = new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip_level(), extra, userInfo);
        model.msg = JsonUtil.getInstance().toJson(msgModel);
        addMessage(model,uid);
    }

    //清空消息
    public void clearMessages() {
        if ((messages != null)) {
            messages.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    //设置监听
    public void setOnChatLineChangeListener(OnChatLineChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void onItemCallback(String nickName) {
        if (changeListener != null) {
            changeListener.onMessage(nickName);
        }
    }


    public interface OnChatLineChangeListener {

        /**
         * 消息条目回调
         * @param nickName 用户的昵称，
         */

        void onMessage(String nickName);

        //收到超管信息
        void onSuperAdminMessage();
    }



    /**
     * Works like sendMessage, but the MsgModel is built from extra, extra2, color, zdname and gid
     * instead of from the user object.
     */
    public void sendMessageWithExtras(int userAction, String extra, String extra2,String color, String zdname, String gid,String uid) {
        UserInfoModel userInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel model = new ChatLineModel();
        model.userAction = userAction;
        model.userId = userInfo.getUid();
        model.headPic = userInfo.getAvatar();
        model.nickName = userInfo.getNickname();
        model.vipLevel = userInfo.getVip_level();
        model.isNewAgent = App.isNewAgent ? 1 : 0;
        model.isPotential = App.isPotential ? 1 : 0;
        model.normal_Msg = extra;
        MsgModel msgModel = new MsgModel(String.valueOf(userInfo.getLevel()), userInfo.getVip_level(), extra,extra2,color,zdname,gid);
        model.msg = JsonUtil.getInstance().toJson(msgModel);
        addMessage(model,uid);
    }

    //增加消息
    public void addMessage(ChatLineModel model,String uid) {
        try {
            // uid must not be null: only ArrayIndexOutOfBoundsException is caught, so a
            // NullPointerException here escapes. A model whose user id, as a string, equals uid is
            // dropped before anything else.
            if (uid.equals(String.valueOf( model.userId))){
                return;
            }
            if (messages != null) {
                ChatLineModel m;
                if (messages.size() > 0) {
                    m = messages.get(messages.size() - 1);
                }


                // Action 262 from the signed-in user is also dropped without being shown.
                if (model.userId == UserInfoManager.INSTANCE.getUserId() && model.userAction == 262){
                    return;
                }
                messages.add(model);
                if (adapter != null) {
                    // The position is the last index after the append. For example, the fifth
                    // message notifies and scrolls to position 4.
                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                    scrollToItem(adapter.getItemCount() - 1);
                }
                MsgModel msgModel = JsonUtil.getInstance().fromJson(model.msg, MsgModel.class);
                // This runs after the line is already in the list, so the listener hears of a
                // super-admin message only once it is shown. A null parse result or a missing
                // listener skips the call.
                if (msgModel != null && msgModel.isManagerStr != null && msgModel.isManagerStr.equals("是超管") && changeListener != null) {
                    //收到超管消息

                    changeListener.onSuperAdminMessage();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    //移动
    private void scrollToItem(int lastIndex) {

        // Targets below the last visible row, or at or above the first, are scrolled to by
        // position. Otherwise the target is on screen and is moved by its top offset. Example:
        // first visible 3, last 8, target 5 uses child index 2, and a top of 120 px scrolls the
        // list by 120.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (lastIndex > lastVisiblePosition) {
            //如果需要定位的item在最后一个可见的item之下，先将它滚动到显示区域可快速获取其顶部距顶部的距离,再滚动
            recyclerView.scrollToPosition(lastIndex);
        } else if (lastIndex <= firstVisiblePosition) {

            recyclerView.scrollToPosition(lastIndex);
        } else {//item已经在显示区域中显示了，可以直接获取其顶部距顶部的距离
            int top = recyclerView.getChildAt(lastIndex - firstVisiblePosition).getTop();
            recyclerView.scrollBy(0, top);
        }
    }
}
