package com.calrovel.live.funaction;

/**
 * Receives the notification text of the room groups asked for (the room attributes, e.g.
 * "linkmiclist").
 */
public interface GetGropInfoCallback {
    void onGroupNotice(String groupNotice);
}
