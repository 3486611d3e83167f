package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.calrovel.live.model.AllWorldModel;

/**
 * Feeds the banner lane with gift news from every room: "nickname 在 host 的直播间送出 gift",
 * adding the multiple a lucky gift won.
 */
public class TopNotifyDanmakuManager extends DanmakuActionManager {

    public TopNotifyDanmakuManager() {
        super(null);
    }

    public void addWorldMessage(AllWorldModel message) {
        enqueue(message);
    }

    @Override
    View createItemView(Context context, Object item) {
        AllWorldModel message = (AllWorldModel) item;
        AllWorldModel.ContentsBean contents = message.getContents();
        StringBuilder text = new StringBuilder(String.valueOf(message.getNickname()));
        if (contents != null) {
            text.append(" 在 ").append(contents.getAnchor()).append(" 的直播间送出 ").append(contents.getGrab());
            if (contents.getMutil() > 0) {
                text.append("，中得").append(contents.getMutil()).append("倍大奖");
            }
        }
        return pill(context, null, text, Color.parseColor("#CCFE214D"));
    }
}
