package com.galmeto.im.call;

/**
 * Set through IMManager.setPkListener; PK commands reach the screens through TCPKMgr, so nothing
 * is reported here.
 */
public interface TCPKListener {
}
