package com.calrovel.live.model.base;

/**
 * A server reply whose "data" is one object of type T.
 */
public class CommonParseModel<T> extends CommonModel {
    public T data;
    /** Start-live replies also carry a streaming error code ("0" is success) and its text. */
    public String errorCode;
    public String errorInfo;
}
