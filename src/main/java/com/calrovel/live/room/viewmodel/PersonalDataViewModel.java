/*
 * Runs the room's user-management requests (profile lookup, follow, ban, blacklist, mute, report,
 * admin roles) and publishes each outcome in a LiveData field for the UI to observe. Every method
 * gets an observable from the RoomReposity service and subscribes to it directly. The success
 * value, or a fixed message, goes into the matching field, and failures are shown as a toast or
 * printed. The methods share no state beyond these fields.
 */
package com.calrovel.live.room.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.RoomReposity;

public class PersonalDataViewModel extends BaseViewModel {

    public PersonalDataViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each field receives the result of one request type. Some carry a server model, others a
     * fixed text, a date string or the request type.
     */
    public MutableLiveData<UinfoModel> userInfoData = new MutableLiveData<>();
    public MutableLiveData<CommonParseModel<Object>> followResult = new MutableLiveData<>();
    public MutableLiveData<CommonParseModel<Object>> blackResult = new MutableLiveData<>();
    public MutableLiveData<CommonParseModel<Object>> reportResult = new MutableLiveData<>();
    public MutableLiveData<Object> groupManageResult = new MutableLiveData<>();
    public MutableLiveData<String> userNospeak = new MutableLiveData<>();
    public MutableLiveData<String> roomNospeak = new MutableLiveData<>();

    public MutableLiveData<String> userNospeakCancel = new MutableLiveData<>();

    public MutableLiveData<String> roomNospeakCancel = new MutableLiveData<>();
    public MutableLiveData<Object> blacklistResult = new MutableLiveData<>();
    public MutableLiveData<Object> nowordsResult = new MutableLiveData<>();

    public MutableLiveData<String> accountBanResult = new MutableLiveData<>();
    public MutableLiveData<String> liveBanResult = new MutableLiveData<>();
    public MutableLiveData<String> groupAdminResult = new MutableLiveData<>();


    @SuppressLint("CheckResult")
    public void loadUserInfo(String roomId, String targetUid) {

        // The current user's id is sent with the target so the service can answer from the
        // viewer's side. Errors are only printed, so the LiveData keeps its last value.
        getService(RoomReposity.class).getRoomUserInfo(roomId, UserInfoManager.INSTANCE.getUserId(), targetUid)
                .subscribe(uinfoModel -> userInfoData.setValue(uinfoModel),
                        e -> e.printStackTrace()
                );
    }

    /**
     * Sends the current user's id as the follower, converted to a string, with an empty last
     * argument. The parsed response goes to followResult.
     */
    @SuppressLint("CheckResult")
    public void followUser3(String id, String roomId) {

        //关注用户
        getService(RoomReposity.class).followUser(UserInfoManager.INSTANCE.getUserId() + "", id, roomId, "")
                .subscribe(commonParseModel -> followResult.setValue(commonParseModel), e -> ToastUtil.showToast(getAppContext(), e.getMessage())
        );

    }

    @SuppressLint("CheckResult")
    public void banAccount(String userId,String roomId) {
        // The server response is discarded and a fixed success text is posted, so observers only
        // learn that the request completed.
        getService(RoomReposity.class).setnologin(userId,roomId)
                .subscribe(o -> accountBanResult.setValue("封号成功"), e -> ToastUtil.showToast(getAppContext(), e.getMessage()));
    }

    @SuppressLint("CheckResult")
    public void addBlack2(int tmpType, String roomId, String userId) {
        // Unlike most methods here, a failure is printed rather than toasted.
        getService(RoomReposity.class).addBlack(tmpType, roomId, userId).subscribe(commonParseModel -> blackResult.setValue(commonParseModel), e -> e.printStackTrace()
        );
    }

    @SuppressLint("CheckResult")
    public void manageGroupByType(String roomId, String userId, int roomRole, int tmpType, int type, String asRoomId) {
        // The result field is picked by type, the add/del/get selector, and not by tmpType. Type 1
        // (add) goes to blacklistResult and every other type goes to nowordsResult.
        if (type == 1) {
            requestGroupManage(roomId, userId, roomRole, tmpType, type, asRoomId, blacklistResult);
        } else {
            requestGroupManage(roomId, userId, roomRole, tmpType, type, asRoomId, nowordsResult);
        }
    }

    @SuppressLint("CheckResult")
    public void reportUser(String uid, String targetUid, String content) {
        // The repository takes the target first and the reporter second, the reverse of this
        // method's parameters, with the flag fixed to true.
        getService(RoomReposity.class).getReport(targetUid, uid, content, true)
                .subscribe(commonParseModel -> reportResult.setValue(commonParseModel), e -> ToastUtil.showToast(getAppContext(), e.getMessage())
        );
    }

    /**
     * Bans the room's live stream; like banAccount, it posts a fixed success text instead of the
     * response.
     */
    @SuppressLint("CheckResult")
    public void banLive(String roomId, String uid, String title) {
        //禁播
        getService(RoomReposity.class).setControlLiveSteam(roomId, uid, title)
                .subscribe(o -> liveBanResult.setValue("禁播成功"), e -> ToastUtil.showToast(getAppContext(), e.getMessage()));
    }


    public void manageGroup(String roomId, String userId, int roomRole, int tmpType, int type, String asRoomId) {
        // Same request as manageGroupByType, but every outcome goes to groupManageResult.
        requestGroupManage(roomId, userId, roomRole, tmpType, type, asRoomId, groupManageResult);
    }

    //设置禁言
    @SuppressLint("CheckResult")
    public void setNoSpeaking(String roomId, String uid, String userId, String date, String isNospeak) {
        // The success handler sends the result to one of four fields, chosen by whether userId is
        // empty and whether isNospeak is "0".
        getService(RoomReposity.class).setnospeaking(roomId, uid, userId, date, isNospeak)
                .subscribe(o -> {
                    // An empty userId means the mute applies to the whole room and not to one
                    // user.
                    if (userId.equals("")) {
                        // isNospeak "0" lifts the mute. Any other value sets it, and the date is
                        // forwarded either way.
                        if (isNospeak.equals("0")) {
                            roomNospeakCancel.setValue(date);
                        } else {
                            roomNospeak.setValue(date);
                        }
                    } else {
                        if (isNospeak.equals("0")) {
                            userNospeakCancel.setValue(date);
                        } else {
                            userNospeak.setValue(date);
                        }
                    }
                }, e -> {
                    ToastUtil.showToast(getAppContext(), e.getMessage());
                });
    }

    //设置管理员 1添加 2删除 3。获取
    @SuppressLint("CheckResult")
    public void setGroupAdmin(String roomId, String uid, int type, int role) {
        // Types 1, 2 and 3 map to add, del and get, and any other type falls back to search. On
        // success the type itself is posted, so observers can tell which action finished.
        String method = "search";
        if (type == 1) {
            method = "add";
        } else if (type == 2) {
            method = "del";
        } else if (type == 3) {
            method = "get";
        }
        getService(RoomReposity.class).groupadmin(roomId, uid, method, String.valueOf(role))
                .subscribe(aVoid -> groupAdminResult.setValue(type + ""), e -> ToastUtil.showToast(getAppContext(), e.getMessage()));
    }

    private void requestGroupManage(String roomId, String userId, int roomRole, int tmpType, int type, String asRoomId, MutableLiveData<Object> result) {
        // tmpType 1 targets the blacklist and any other value targets the mute list.
        String tempParams = tmpType == 1 ? "blacklist" : "nowords";
        String method = "search";
        // Same type-to-method mapping as setGroupAdmin, with search as the default.
        switch (type) {
            case 1:
                method = "add";
                break;
            case 2:
                method = "del";
                break;
            case 3:
                method = "get";
                break;
        }
        getService(RoomReposity.class).getGroupManage(roomId, userId, tempParams, method, asRoomId, roomRole + "")
                .subscribe(o -> {
                    result.setValue(o);
                }, e -> {
                    ToastUtil.showToast(getAppContext(), e.getMessage());
                });
    }

}
