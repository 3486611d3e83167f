package com.galmeto.im.call;

/**
 * Receives a group's notification text, which holds the room attributes (e.g. "linkmiclist").
 */
public interface GetGropInfoCallback {
    void onGetNotification(String notification);
}
