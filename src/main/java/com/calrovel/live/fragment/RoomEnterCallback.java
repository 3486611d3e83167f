package com.calrovel.live.fragment;

import android.app.Activity;

import com.calrovel.live.http.HttpBusinessCallback;
import com.galmeto.base.bean.live.LiveModel;

/**
 * Enter-room request of a room picked in NearByFragment: keeps the fragment and the picked room,
 * and hands the reply to RoomEnterResponseTask on the UI thread.
 */
class RoomEnterCallback extends HttpBusinessCallback {
    final NearByFragment fragment;
    final LiveModel model;

    RoomEnterCallback(NearByFragment fragment, LiveModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new RoomEnterResponseTask(this, response));
        }
    }
}
