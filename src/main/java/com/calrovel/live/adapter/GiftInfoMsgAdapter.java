package com.calrovel.live.adapter;

import android.content.Context;

import com.calrovel.live.R;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.galmeto.base.bean.live.LiveModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Gift lines of a room: "sender 送给 receiver gift xcount", or for a win (type 2) "sender 送出
 * gift 中得 N倍". A gift without a receiver's name went to the host of the room liveModel.
 */
public class GiftInfoMsgAdapter extends CommonAdapter<GiftInfoMsgModel> {
    /** The room shown; its host receives the gifts that name no receiver. */
    public LiveModel liveModel;

    public GiftInfoMsgAdapter(Context context, int layoutId, List<GiftInfoMsgModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GiftInfoMsgModel gift, int position) {
        String text;
        if (gift.getType() == 2) {
            text = gift.getSenderName() + " 送出 " + gift.getGiftName() + " 中得 " + gift.getMultiple() + "倍";
        } else {
            String receiver = gift.getReceiveName();
            if ((receiver == null || receiver.isEmpty()) && liveModel != null && liveModel.getHost() != null) {
                receiver = liveModel.getHost().getUsername();
            }
            text = gift.getSenderName() + " 送给 " + (receiver == null ? "" : receiver + " ")
                    + gift.getGiftName() + " x" + gift.getGiftCount();
        }
        holder.setText(R.id.tv_gift_info, text);
    }
}
