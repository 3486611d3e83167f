package com.calrovel.live.viewfeatures;

/**
 * Marker of the views a presenter drives (ChatRoomView, NewChatRoomView).
 */
public interface MvpView {
}
