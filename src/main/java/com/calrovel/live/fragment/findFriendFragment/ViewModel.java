/*
 * Opens a live room picked from a list once a server check passes, and blacklists hosts from two
 * kinds of list screens. clickListItem takes the entry at an index of liveModels and stores it in
 * liveModel. If the entry is locked, it first shows a password dialog. It then calls
 * getManagerGroupList, which validates the host and hands off to getLiverList. A zero count in the
 * first page of that response opens NewRoomActivity with the whole list; any other count shows a
 * blacklist dialog. isOnEntenRoom blocks a second request while one is in flight, and every
 * network callback is moved onto the UI thread through activity.
 */
package com.calrovel.live.fragment.findFriendFragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.example.qiyu.comp_cardswipe.adapter.FriendAdapter;
import com.example.qiyu.comp_cardswipe.bean.BlankListBean;
import com.example.qiyu.comp_cardswipe.daoimp.CardBlankPresenter;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.DeblockingFragmentDialog;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SearchUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.LoadingDialog;
import com.calrovel.square.fragment.square.adapter.SquareAdapter;
import com.calrovel.square.fragment.square.bean.LiveAnchorModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map;

/**
 * 逻辑
 */

public class ViewModel {
    /**
     * The room being entered, written by clickListItem or setLiveModel and read inside
     * getLiverList's callbacks, so it must be set before getLiverList runs.
     */
    LiveModel liveModel;
    /**
     * In-flight guard: set to true just before a room check starts, and cleared by the success and
     * failure callbacks and by the early return in getManagerGroupList.
     */
    boolean isOnEntenRoom = false;
    /**
     * Indexed directly by clickListItem, so an index outside this list, including any index while
     * it is still empty, throws before any request is sent.
     */
    ArrayList<LiveModel> liveModels = new ArrayList<>();


    Activity activity;
    Context context;


    /**
     * Used only to show the password dialog for locked rooms.
     */
    private FragmentManager fragmentManager;


    /**
     * activity serves as the UI-thread dispatcher and as the context for dialogs, toasts and room
     * launch; context is used for search history and the local blacklist store.
     */
    public ViewModel(Activity activity, Context context, FragmentManager getSupportFragmentManager) {
        this.activity = activity;
        this.context = context;
        this.fragmentManager = getSupportFragmentManager;
    }

    /**
     * Only responses for pageindex 1 are acted on; isUserClick and index pick between branches
     * that each launch the room the same way.
     */
    private void getLiverList(final int pageindex, int pagesize, String uid, final boolean isUserClick, final int index, final String mConversationId) {


        // The host uid is read from liveModel and sent twice, together with the token, the page
        // values and the uid being checked.
        HttpAction.getInstance().getManagerList(AppConfig.MANAGER_LIST, 0, liveModel.getHost().getUid(), liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getToken(), pageindex, pagesize, uid, new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                // With no activity, nothing runs, so loading stays visible and isOnEntenRoom stays
                // set.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before parsing so that a null or failed response still lets
                            // the user tap again.
                            isOnEntenRoom = false;
                            LoadingDialog.dismissLoading();
                            DebugLogs.debug("response" + response);
                            CommonListResult<MangerModel> model = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonListResult<MangerModel>>() {
                            }.getType());
                            if (model == null) return;
                            if (HttpFunction.isSuccessCode(model.code)) {
                                if (pageindex == 1) {
                                    // A countNum of zero lets the user in; for example, a count of
                                    // 1 shows the dialog saying the user is on this room's
                                    // blacklist instead.
                                    if (model.countNum == 0) {
                                        liveModel.setShow(false);
                                        if (isUserClick) {
                                            //进入房间
                                            if (index == 2) {

                                                NewRoomActivity.startRoomWithList(activity, null, liveModel, liveModels, mConversationId);

                                            } else {
                                                NewRoomActivity.startRoomWithList(activity, null, liveModel, liveModels, mConversationId);
                                            }
                                        } else {
                                            NewRoomActivity.startRoomWithList(activity, null, liveModel, liveModels, mConversationId);
                                        }

                                        // The host uid is saved to search history only on the
                                        // entry path, after the room is launched.
                                        SearchUtils.saveHistory(context, liveModel.getHost().getUid());

                                    } else {
                                        CommDialog commDialog = new CommDialog();
                                        commDialog.showDialog(activity, "禁止进入", "您已经被该房间列入黑名单了!", true, R.color.main_red, "确认", "", null);
                                    }
                                }
                            } else {
                                // A non-success code shows the server's message, and no room is
                                // opened.
                                ToastUtils.show(activity, model.message);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Map<String, ?> map) {
                super.onFailure(map);
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure only resets the guard and hides loading, without any message
                            // to the user.
                            isOnEntenRoom = false;
                            LoadingDialog.dismissLoading();
                        }
                    });
                }
            }
        });
    }


    /**
     * Sends a blacklist operation with action "add" for uid, and on success drops the matching
     * entries from the caller's list. No failure callback is overridden, so nothing happens when
     * the request fails.
     */
    public void cancelBlack(final int uid, final List<LiveModel> list,final FriendAdapter adapter) {
        HttpAction.getInstance().operateBlack(AppConfig.BLACK_LIST, String.valueOf(uid), UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), "add", new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CommonParseModel<String> model = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<String>>() {
                        }.getType());

                        if (model != null && HttpFunction.isSuccessCode(model.code)) {
                            for (int i = 0; i < list.size(); i++) {
                                // uid is an int while the host uid is a String, so the comparison
                                // is made on the decimal text.
                                if (list.get(i).getHost().getUid().equals(String.valueOf(uid))) {
                                    //本地列表删除点击的这条数据
                                    list.remove(i);
                                }
                            }
                            // The adapter is optional; with null, only the list is changed.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Same request as cancelBlack, for square-list entries. Each match is also saved to the local
     * blacklist under the current user's id before it is removed.
     */
    public void cancelBlack2(final int uid, final List<LiveAnchorModel> list,final SquareAdapter adapter) {
        HttpAction.getInstance().operateBlack(AppConfig.BLACK_LIST, String.valueOf(uid), UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), "add", new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CommonParseModel<String> model = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<String>>() {
                        }.getType());

                        if (model != null && HttpFunction.isSuccessCode(model.code)) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getHost().getUid().equals(String.valueOf(uid))) {
                                    //本地列表删除点击的这条数据
                                    BlankListBean bean = new BlankListBean();
                                    // The avatar is filled from the entry's cover image, and the
                                    // level, name and uid from its host.
                                    bean.setAvatar(list.get(i).getCover());
                                    bean.setLevel(list.get(i).getLevel());
                                    bean.setNickname(list.get(i).getHost().getUsername());
                                    bean.setUid(list.get(i).getHost().getUid());
                                    //当前用户的id
                                    CardBlankPresenter.addBlank(context, bean, String.valueOf(UserInfoManager.INSTANCE.getUserId()));
                                    list.remove(i);
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Shown whenever the server reports success, even if no entry matched.
                            ToastUtils.show(activity, "拉黑成功");
                        }
                    }
                });
            }

            // Only delegates to the base callback.
            @Override
            public void onParams(Map<String, ?> params) {
                super.onParams(params);
            }
        });}



    /**
     * Loading is shown first, so every exit path below must either dismiss it or leave a callback
     * that does.
     */
    public void clickListItem(final int index) {
        LoadingDialog.showLoading(activity);
        if (!Utility.isNetworkAvailable(activity)) {
            ToastUtils.show(activity, "请检查网络状态");
            LoadingDialog.dismissLoading();
            return;
        }

        // Only the exact string "1" marks a room as locked; null or any other value goes straight
        // to the room check.
        if (liveModels.get(index).getRoom_password() != null && liveModels.get(index).getRoom_password().equals("1")) {
            DeblockingFragmentDialog dialog = new DeblockingFragmentDialog();
            dialog.setCancelable(false);
            // The dialog passes back this index and room id in onUnlocked, which uses them to
            // confirm it still refers to the same entry.
            dialog.setTarget(index, liveModels.get(index).getAvRoomId());
            dialog.setDeblockingListener(new DeblockingFragmentDialog.DeblockingDialogListener() {
                @Override
                public void onUnlocked(int index, String avRoomId, String password) {

                    liveModel = liveModels.get(index);
                    // The list entry at the index is compared with the room id the dialog reports;
                    // a mismatch shows a wrong-password toast and starts no request.
                    if (avRoomId.equals(liveModel.getAvRoomId())) {
                        if (!isOnEntenRoom) {
                            isOnEntenRoom = true;
                            getManagerGroupList(liveModel, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), null);
                        }
                    } else {
                        ToastUtils.show(activity, "密码错误，请重新输入");
                    }

                }

                @Override
                public void onDismiss() {
                    // Closing the dialog hides the loading shown at the start of clickListItem.
                    LoadingDialog.dismissLoading();
                }
            });
            dialog.show(fragmentManager, "dialog");
        } else {
            liveModel = liveModels.get(index);
            // A tap during a pending check still replaces liveModel, but it does not start a
            // second request.
            if (!isOnEntenRoom) {
                isOnEntenRoom = true;
                getManagerGroupList(liveModel, 1, 4, UserInfoManager.INSTANCE.getUserIdtoString(), null);
            }

        }
    }

    void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes are seen by
     * clickListItem and passed to the room.
     */
    void setLiveModels(ArrayList<LiveModel> liveModels) {
        this.liveModels = liveModels;
    }


    //进入房间前检查是否在黑名单中
    public void getManagerGroupList(LiveModel model, int page, int pageRows, String currentuid, String mConversationId) {

        // A missing host or uid ends the flow here, resetting the guard and hiding loading,
        // because getLiverList would dereference them.
        if (model == null || model.getHost() == null || model.getHost().getUid() == null) {
            isOnEntenRoom = false;
            LoadingDialog.dismissLoading();
            return;
        }
        int type = 0;
        // model is only validated; getLiverList reads the liveModel field, so callers pass the
        // same object they stored there, as both paths in clickListItem do. The check runs with
        // isUserClick false and index 0.
        getLiverList(page, pageRows, currentuid, false, type, mConversationId);
    }
}
