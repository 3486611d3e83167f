/*
 * Callback contract for a data loader: it delivers a fetched list or a single live-room model, and
 * reports status codes, error codes, messages and request failures.
 */
package com.example.qiyu.comp_cardswipe.dao;

import com.example.qiyu.comp_cardswipe.bean.LiveModel_Comp;

import java.util.ArrayList;

public interface DataPresenterListener {
    //成功获取到列表
    public void onListLoaded(ArrayList<LiveModel_Comp> url);
    //成功获取到直播间
    public void onLiveModelLoaded(LiveModel_Comp liveModel);
    //请求错误返回的错误码
    public void onErrorCode(int code);
    //请求成功返回的状态码
    public void onStatusCode(int code);
    //请求成功返回的消息
    public void onMessage(String message);
    //请求失败
    public void onError(String error);
}
