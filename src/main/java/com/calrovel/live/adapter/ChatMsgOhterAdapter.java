package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.ChatLineModel;

import java.util.List;

/**
 * The chat lines of the viewer room (ChatLineView), shown as the chat room shows them.
 */
public class ChatMsgOhterAdapter extends ChatMsgAdapter {

    public ChatMsgOhterAdapter(Context context, int layoutId, List<ChatLineModel> datas, AdapterCallBack callBack) {
        super(context, layoutId, datas, callBack);
    }
}
