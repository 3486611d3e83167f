package com.calrovel.live.view.danmu.DanmuBase;

import com.galmeto.base.bean.live.LiveModel;

/**
 * What a tapped danmu asks of the room: a sender's profile, a move to the room a portal danmu
 * points at, or the noble page from a noble's danmu.
 */
public interface DanmuOnClick {
    void showPersonalDialog(String uid, String userName);

    void onSwitchRoom(LiveModel liveModel);

    void onNobleClick();
}
