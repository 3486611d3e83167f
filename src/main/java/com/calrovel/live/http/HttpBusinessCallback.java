package com.calrovel.live.http;

import java.util.Map;

/**
 * Receives the outcome of one HttpAction request on the request's worker thread: the reply body
 * on success, or the failure details (the HTTP status under "code", the error under "error") when
 * the server cannot be reached or answers with an HTTP error.
 */
public abstract class HttpBusinessCallback {

    /** The default hands the body on to onResponse. */
    public void onSuccess(String result) {
        onResponse(result);
    }

    public void onResponse(String result) {
    }

    public void onFailure(Map<String, ?> headerFields) {
    }

    /** Both receive the request's form fields just before it is sent. */
    public void onRequestParams(Map<String, ?> params) {
    }

    public void onParams(Map<String, ?> params) {
    }
}
