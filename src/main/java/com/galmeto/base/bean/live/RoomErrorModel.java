package com.galmeto.base.bean.live;

/**
 * A failed room request: the error code and message it came back with, and from, the name of the
 * request ("enterRoom").
 */
public class RoomErrorModel {
    private int code;
    private String message;
    private String from;

    public RoomErrorModel(int code, String message, String from) {
        this.code = code;
        this.message = message;
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public String getFrom() {
        return from;
    }
}
