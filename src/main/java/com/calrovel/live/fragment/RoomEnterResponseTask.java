/*
 * Handles the server reply to a room-enter request started by NearByFragment.enterRoom. It closes
 * the loading dialog and parses the reply. On success it either opens the viewer activity with the
 * tapped view, the chosen model and the whole nearby list, or shows a dialog barring entry.
 * Otherwise it shows a toast with the server message.
 */
package com.calrovel.live.fragment;

import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.room.ViewerLiveActivity;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;

class RoomEnterResponseTask implements Runnable
{
    final  String response;
    private final RoomEnterCallback outer;

    RoomEnterResponseTask(RoomEnterCallback callback, String response)
    {
        this.outer = callback;
        this.response = response;
    }

    @Override
    public void run()
    {
        // Dismissed first, so the loading dialog closes even when the reply can't be parsed.
        LoadingDialog.dismiss() ;
        DebugLogs.d("response" + response);
        CommonListResult result = (CommonListResult) JsonUtil.getInstance().fromJson(response,  new TypeToken<CommonListResult>(){}.getType());
        if (result == null){
            return;
        }
        if (HttpFunction.isSuccess(result.code)){
            // A countNum of zero lets the viewer in; any other value shows the dialog saying they
            // are blacklisted from the room.
            if (result.countNum == 0){
                ViewerLiveActivity.launch(outer.fragment.getActivity(),  outer.fragment.clickedView,   outer.model,  outer.fragment.liveModels, null);
            }else {
                new CommDialog().show(outer.fragment.getActivity(), "禁止进入", "您已经被该房间列入黑名单了!", true,
                        R.color.main_red, "确认", "", null);
            }
        }else {
            ToastUtils.show(outer.fragment.getActivity(), result.message);
        }

    }
}
