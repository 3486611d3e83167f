package com.galmeto.base.bean.common;

/**
 * A server reply whose data is one object of type T. type is set by the caller (follow or
 * cancel) to tell which request the reply answers.
 */
public class CommonParseModel<T> {
    public int code;
    public String message;
    public T data;
    public String type;
}
