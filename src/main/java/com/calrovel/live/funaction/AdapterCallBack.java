package com.calrovel.live.funaction;

/**
 * What a row of a list hands back to the screen that owns the list: the id (user id, uid to
 * unblock...) of the row that was tapped.
 */
public interface AdapterCallBack {
    void onItemCallback(String value);
}
