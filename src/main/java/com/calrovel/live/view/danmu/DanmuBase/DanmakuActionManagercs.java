package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.calrovel.live.model.AlltransferModel;
import com.calrovel.live.model.BigRedModel;

/**
 * Feeds the portal lane: "nickname 在 host 的直播间发了大红包，点击传送". Tapping one moves to that
 * room, unless the user is broadcasting (the model's live flag). Site-wide transfer notices show
 * their own text.
 */
public class DanmakuActionManagercs extends DanmakuActionManager {

    public DanmakuActionManagercs(DanmuOnClick onClick) {
        super(onClick);
    }

    public void addBigRed(BigRedModel model) {
        enqueue(model);
    }

    public void addTransfer(AlltransferModel model) {
        enqueue(model);
    }

    @Override
    View createItemView(Context context, Object item) {
        if (item instanceof AlltransferModel) {
            AlltransferModel transfer = (AlltransferModel) item;
            return pill(context, transfer.getAvatar(), transfer.getContents().getShow_msg(), Color.parseColor("#CC7B1FA2"));
        }
        final BigRedModel model = (BigRedModel) item;
        View view = pill(context, model.getAvatar(),
                model.getNickname() + " 在 " + model.getAnchor() + " 的直播间发了大红包，点击传送", Color.parseColor("#CCE53935"));
        if (onClick != null && !model.isLive() && model.getLiving() != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onSwitchRoom(model.getLiving());
                }
            });
        }
        return view;
    }
}
