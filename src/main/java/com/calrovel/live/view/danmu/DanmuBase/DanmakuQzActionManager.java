package com.calrovel.live.view.danmu.DanmuBase;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.calrovel.live.model.DanmakuEntity;

/**
 * Feeds the site-wide lane: broadcast danmu from every room, "【全站】nickname: text" on gold.
 */
public class DanmakuQzActionManager extends DanmakuActionManager {

    public DanmakuQzActionManager() {
        super(null);
    }

    @Override
    View createItemView(Context context, Object item) {
        DanmakuEntity entity = (DanmakuEntity) item;
        return pill(context, entity.getHeadPic(), "【全站】" + entity.getNickName() + ": " + entity.msg, Color.parseColor("#CCFF9600"));
    }
}
