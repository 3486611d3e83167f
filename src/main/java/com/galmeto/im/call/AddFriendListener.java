package com.galmeto.im.call;

/**
 * Handed in with a friend request (IMManager.sendAddFriendMsg); the request reports nothing back.
 */
public interface AddFriendListener {
}
