package com.calrovel.live.model.base;

import java.io.Serializable;

/**
 * The envelope of every server reply: a code ("200" on success, see HttpFunction) and a message.
 */
public class CommonModel implements Serializable {
    public String code;
    public String message;
}
