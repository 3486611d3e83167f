package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.model.GiftInfoMsgModel;

import java.util.List;

/**
 * The gift lines of the viewer room (GiftInfoChatLineView), shown as the chat room shows them.
 */
public class GiftInfoMsgOtherAdapter extends GiftInfoMsgAdapter {

    public GiftInfoMsgOtherAdapter(Context context, int layoutId, List<GiftInfoMsgModel> datas) {
        super(context, layoutId, datas);
    }
}
