/*
 * Runs the viewer side of a live room: it binds the inherited room views, starts room setup, and
 * reacts to view-model LiveData for authorization, push URLs, reports and medal entry effects. The
 * link-mic flow chains through several calls: onInviteLinkMic checks the VIP level and calls
 * viewModel.loadAuthInfo, the auth observer then shows either the authentication prompt or
 * LinkMicFragmentDialog, and that dialog calls back onStartLinkMic, whose confirm asks for a push
 * URL. The one-price gift offer is driven by the static flags App.isOnePriceCharge and
 * App.isUsedOnePriceGift, which are read when the view is built and refreshed from the server in
 * onResume after a payment. initView assigns the view fields before it calls setupRoom and
 * super.initView.
 */
package com.calrovel.live.room.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;

import com.quararen.toast.ToastUtil;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.DailyTasksFragment;
import com.calrovel.live.fragment.IdentityAuthFragment;
import com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment;
import com.calrovel.live.funaction.AdapterItemCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.model.linkmic.LinkMicModel;
import com.calrovel.live.room.dialog.LinkMicFragmentDialog;
import com.calrovel.live.room.dialog.OnePriceHeartDialogFragment;
import com.calrovel.live.room.dialog.OnePriceNoSendDialogFragment;
import com.calrovel.live.room.dialog.OnePriceSendDialogFragment;
import com.calrovel.live.room.viewmodel.LiveRoomViewModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.view.AuthDialog;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.DialogchangHeadImage;
import com.calrovel.live.view.LinkMicDialog;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.live.AuthInfoModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.MedalEntryEffectModel;
import com.galmeto.base.bean.live.PushUrlModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.imengine.ImEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnStartLinkMicListener so that LinkMicFragmentDialog can call onStartLinkMic on this
 * fragment once it is registered in the auth observer.
 */
public class ViewerLiveFragment extends BaseRoomLiveFragment<LiveRoomViewModel> implements
        LinkMicFragmentDialog.OnStartLinkMicListener {
    /**
     * Animated one-price badge; initOnePriceView only looks it up when one of the two App flags
     * allows it, so it can stay null, which is why onGiftSent checks it.
     */
    SimpleWebpView onePriceView;
    /**
     * Created empty in initView; its size picks the confirm message in onStartLinkMic.
     */
    private List<LinkMicModel> linkMicModels;
    /**
     * Kept across auth results so one instance is reused, and the isAdded check stops it from
     * being shown twice.
     */
    private LinkMicFragmentDialog linkMicDialog;
    private static final int REQUEST_PERMISSIONS_CODE = 1;
    /**
     * All four are checked and requested together in resetDailyWatchTime, under
     * REQUEST_PERMISSIONS_CODE.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };


    /**
     * 【观众】提示要升级VIP否则无法拥有连麦权限
     */
    private void showVipUpgradeDialog(String msg) {
        // Confirm opens the noble page through openNobleWeb; cancel only closes the dialog.
        new CommDialog().showDialog(getActivity(), "提示", msg, false,
                R.color.color_ff7800, "点击前往升级", "取消", new CommDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        openNobleWeb();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * 【观众】确认向主播发起连麦
     */
    private void showLinkMicDialog(String msg) {
        new LinkMicDialog().showDialog(getActivity(), "提示", msg, new LinkMicDialog.Callback() {
            @Override
            public void onConfirm() {
                // The push URL result arrives through getPushUrlLiveData, observed in
                // observeLiveData.
                viewModel.loadSmPushUrl(liveModel.getChatRoomId());
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Asks the server for the one-price status, then shows one of two offers, and does so only
     * when a user is logged in. On a success code both App flags are overwritten; on any other
     * code they keep their old values, but the dialog choice still runs on them. Example:
     * has_recharge false leads to the no-send dialog for the host uid, while true leads to
     * showOnePriceCharge, which then returns at once unless can_use was true.
     */
    private void loadRoomStatus() {

        if (UserInfoManager.INSTANCE.getUserInfo()!=null){
            HttpAction.getInstance().checkOnePriceStatus(AppConfig.ONE_PRICE_STATUS, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    if (result != null)
                        try {
                            JSONObject obj = new JSONObject(result);
                            String code = obj.optString("code");
                            JSONObject dataObj = obj.optJSONObject("data");
                            if (HttpFunction.isSuccessCode(code)) {
                                App.isOnePriceCharge = dataObj.optBoolean("has_recharge");
                                // getBoolean throws when can_use is absent; the catch below then
                                // leaves this flag unchanged, although has_recharge has already
                                // been stored and no dialog is shown.
                                App.isUsedOnePriceGift = dataObj.getBoolean("can_use");
                            }
                            if (!App.isOnePriceCharge) {
                                OnePriceNoSendDialogFragment fragment = new OnePriceNoSendDialogFragment();
                                fragment.setAgentId(liveModel.getHost().getUid());
                                fragment.show(getChildFragmentManager(), "onePriceNoSendDialogFragment");
                            } else {
                                showOnePriceCharge();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            });
        }

    }

    /**
     * Shows the prompt saying identity authentication is required before linking mic; confirm
     * starts an Intent for IdentityAuthFragment. The auth observer calls this when the status is
     * not the verified text.
     */
    private void bindViewListeners() {
        new AuthDialog()
                .showDialog(getActivity(), "", "连麦前需要实名认证", false,
                        R.color.color_ff7800, "去认证", "稍后", new AuthDialog.Callback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(getActivity(), IdentityAuthFragment.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
    }

    @Override
    public void onStartLinkMic() {
        toggleRefusePk();
        // A list with exactly one entry switches to the alternate confirm text; null or any other
        // size uses the default text.
        if (linkMicModels != null && linkMicModels.size() == 1) {
            showLinkMicDialog(getString(R.string.linkMac_to_host_alr));
        } else {
            showLinkMicDialog(getString(R.string.linkMac_to_host));
        }
    }

    @Override
    public void showOnePriceCharge(){
        // Returns early unless the gift can still be used, and the tag lookup returns if a dialog
        // with this tag is already attached, so repeated badge clicks never stack dialogs.
        if (!App.isUsedOnePriceGift) return;
        Fragment sendDialogFragment = getFragmentManager().findFragmentByTag("onePriceSendDialogFragment");
        if (sendDialogFragment != null) return;

        // The dialog instance is reused, but the host uid and click listener are set again on
        // every call so they match the current room.
        if (onePriceSendDialog == null) {
            onePriceSendDialog = new OnePriceSendDialogFragment();
            onePriceSendDialog.setGiftListener(this);
        }
        onePriceSendDialog.setAgentId(liveModel.getHost().getUid());
        onePriceSendDialog.setClickListener(new OnePriceSendDialogFragment.Click() {
            @Override
            public void onGiftSent() {
                // Sending uses up the offer: clearing the flag makes later showOnePriceCharge
                // calls return early, and the badge is hidden.
                App.isUsedOnePriceGift = false;
                if (onePriceView != null)
                    onePriceView.setVisibility(View.GONE);
            }
        });
        onePriceSendDialog.show(getFragmentManager(),"onePriceSendDialogFragment");

    }

    @Override
    protected void onInviteLinkMic() {
        super.onInviteLinkMic();
        // Without a host nothing happens, and no dialog or request is made.
        if (liveModel.getHost() == null) {
            return;
        }
        // The VIP level string is parsed as an int; a missing user or a level of 1 or lower gets
        // the upgrade dialog. Example: "1" shows the dialog, while "2" calls loadAuthInfo, whose
        // result arrives in the auth observer.
        if (UserInfoManager.INSTANCE.getUserInfo() == null || Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) <= 1) {
            showVipUpgradeDialog(getString(R.string.linkmac_tips_updata));
            return;
        }
        viewModel.loadAuthInfo();
    }


    @Override
    protected void setupRoom() {
        super.setupRoom();
        // checkLive runs with the current user id only when a room model is set; otherwise the
        // user sees an error toast. Both initView and setRoomModel call this method.
        if (liveModel != null) {
            viewModel.checkLive(UserInfoManager.INSTANCE.getUserIdtoString());
        }else {
            ToastUtil.show(getContext(),"获取主播信息异常");
        }
    }


    @Override
    public void releaseRoom() {
        super.releaseRoom();
    }


    @Override
    protected void onBottomLeftClick() {
        super.onBottomLeftClick();

        //日常任务
        DailyTasksFragment dailyTasksFragment = new DailyTasksFragment();
        // The reset and claimed callbacks both set the same daily button drawable; the ready
        // callback leaves the button alone.
        dailyTasksFragment.setNewTaskListener(new RoomBottomMenuFragment.OnNewTaskListener() {

            @Override
            public void onTaskReset() {
                bottomView.setDailtBtnResource(R.drawable.icon_dialy_get);
            }

            @Override
            public void onTaskClaimed() {
                bottomView.setDailtBtnResource(R.drawable.icon_dialy_get);
            }

            @Override
            public void onTaskReady() {
            }
        });
        dailyTasksFragment.show(getChildFragmentManager(), "DailyTasksFragment");
    }

    @Override
    protected void onReportClick() {
        super.onReportClick();

        // Shows the report reasons from App.listReport; the chosen reason is reported against the
        // host uid, and the result triggers the toast in the getReportLiveData observer.
        new DialogchangHeadImage<String>().
                showDialog(getActivity(), new AdapterItemCallBack<String>() {
                    @Override
                    public void onItemClick(final String eqInfoModel) {
                        ((LiveRoomViewModel) viewModel).reportUser(liveModel.getHost().getUid(),eqInfoModel);
                    }
                },App.listReport);

    }

    /**
     * Checks each of the four permissions, and if any one is not granted, all four are requested
     * at once. Example: camera granted and audio denied sets the marker to -1 and triggers the
     * request. Because the request goes through the Activity, the result is delivered to the
     * Activity with code 1.
     */
    public void resetDailyWatchTime() {
        int permissionCamera = PackageManager.PERMISSION_GRANTED;
        for (String s : PERMISSIONS) {
            if (PermissionChecker.checkSelfPermission(getActivity(), s) != PackageManager.PERMISSION_GRANTED) {
                permissionCamera = -1;
            }
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onGroupDismissed(String agentUserId, String AvRoomId) {
        super.onGroupDismissed(agentUserId, AvRoomId);

        // Compares the room's AV room id with the first argument, agentUserId; only on a match is
        // the end-live dialog shown, and it is passed the second argument.
        if (liveModel != null && liveModel.getAvRoomId().equals(agentUserId)) {
            showEndLiveDialog(AvRoomId);
        }
    }

    private void showEndLiveDialog(String AvRoomId) {
        // dialogShowing keeps repeated end-live notices from stacking dialogs. It is reset on
        // cancel or confirm.
        if (dialogShowing == false) {
            dialogShowing = true;
            dialog = new CommDialog();
            dialog.showDialog(getActivity(), getString(R.string.dialog_endLive_tips),
                    getString(R.string.dialog_endlive), true,
                    R.color.color_ff7800, getString(R.string.dialog_btn_confirm), "", new CommDialog.Callback() {
                        @Override
                        public void onConfirm() {

                            // If the room still has the given AV room id, confirm disables PK
                            // through roomInterface without dismissing here; otherwise the dialog
                            // is dismissed explicitly. Both paths clear dialogShowing first.
                            if (liveModel != null && liveModel.getAvRoomId().equals(AvRoomId)) {
                                dialogShowing = false;
                                if (roomInterface != null)
                                    roomInterface.setPkEnabled(false);

                            } else {
                                dialogShowing = false;
                                dialog.dismissDialog();
                            }
                        }

                        @Override
                        public void onCancel() {
                            dialogShowing = false;
                        }
                    });
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Marks the room as not editable in the viewer.
        editable = false;
        linkMicModels = new ArrayList<>();
        topView = view.findViewById(R.id.mTopView);
        chatLineView = view.findViewById(R.id.mChatLineView);
        giftInfoChatLineView = view.findViewById(R.id.mgiftInfoChatLineView);
        danmuAnimView = view.findViewById(R.id.danmuAnimView);
        giftAnimView = view.findViewById(R.id.giftAnimView);
        redpacketView = view.findViewById(R.id.mRedpacketView);
        bottomView = view.findViewById(R.id.mBottomView);
        bottomView = view.findViewById(R.id.mBottomView);
        // The badge is set up first, then setupRoom, then the base class's initView, in that
        // order.
        initOnePriceView(view);
        setupRoom();
        super.initView(view);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_viewer_live;
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        //【观众】开始连麦 返回已认证/未认证
        viewModel.getAuthInfoLiveData().observe(this, new Observer<AuthInfoModel>() {
            @Override
            public void onChanged(@Nullable AuthInfoModel authInfoModel) {
                if (authInfoModel != null) {
                    // Only the exact status text "已认证" counts as verified; an empty or different
                    // name goes to the authentication prompt.
                    if (!TextUtils.isEmpty(authInfoModel.getAuthName()) && authInfoModel.getAuthName().equals("已认证")) {
                        // Permissions are requested and the local login info is marked
                        // authenticated before the PK check, so both happen even when a link is
                        // already running.
                        resetDailyWatchTime();
                        UserInfoManager.INSTANCE.getLoginInfo().setAuth(true);
                        // While a PK is running, a toast is shown instead of the link-mic dialog.
                        if (roomInterface.isPkRunning()) {
                            ToastUtils.show(getActivity(), "当前正在连麦！");
                            return;
                        }

                        if (linkMicDialog == null){
                            linkMicDialog = new LinkMicFragmentDialog();
                        }
                        // The listener is set right after show, pointing at this fragment so that
                        // starting the link reaches onStartLinkMic.
                        if (!linkMicDialog.isAdded()){
                            linkMicDialog.show(getChildFragmentManager(), "linkMicDialog");
                            linkMicDialog.setOnStartLinkMicListener(ViewerLiveFragment.this);
                        }

                    } else {
                        bindViewListeners();
                    }
                }
            }
        });

        viewModel.getPushUrlLiveData().observe(this, new Observer<PushUrlModel>() {
            @Override
            public void onChanged(@Nullable final PushUrlModel bean) {
                // A null value is ignored; otherwise the pushUrl is handed to
                // roomInterface.showChatMessage.
                if (bean == null) return;
                roomInterface.showChatMessage(bean.pushUrl);

            }
        });


        viewModel.getReportLiveData().observe(this, new Observer<CommonParseModel<Object>>() {
            @Override
            public void onChanged(@Nullable CommonParseModel<Object> commonParseModel) {
                // Shows the success toast for every emitted value, including null.
                ToastUtils.show(getActivity(), "举报成功");

            }
        });

        // A null model is skipped; any other model goes to handleMedalEntry.
        viewModel.getMedalEntryEffectModelLiveData().observe(this, model -> {
            if (model != null) {
                handleMedalEntry(model);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the reload, so one payment triggers one status refresh
        // however often the fragment resumes.
        if (OnePriceHeartDialogFragment.paySuccess) {
            OnePriceHeartDialogFragment.paySuccess = false;
            loadRoomStatus();
        }

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
        bottomView.applyModeVisibility(false);
    }

    /**
     * Not charged: the badge opens the send dialog while the gift is usable, or the heart dialog
     * for the host otherwise. Charged with the gift still usable: the badge goes straight to the
     * send dialog. Charged with the gift used: the badge is never looked up and onePriceView stays
     * null.
     */
    private void initOnePriceView(View view) {
        if (!App.isOnePriceCharge) {
            onePriceView = view.findViewById(R.id.simpleview_oneprice);
            onePriceView.setVisibility(View.VISIBLE);
            onePriceView.loadRes(R.drawable.oneprice);
            onePriceView.setAutoPlay(true);
            onePriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.isUsedOnePriceGift) {
                        showOnePriceCharge();
                    } else {
                        if (onePriceHeartDialog == null) {
                            onePriceHeartDialog = new OnePriceHeartDialogFragment();
                        }
                        onePriceHeartDialog.setAgentId(liveModel.getHost().getUid());
                        onePriceHeartDialog.show(getFragmentManager(), "onePriceHeartDialogFragment");
                    }
                }
            });
        } else if (App.isUsedOnePriceGift) {
            onePriceView = view.findViewById(R.id.simpleview_oneprice);
            onePriceView.setVisibility(View.VISIBLE);
            onePriceView.loadRes(R.drawable.oneprice);
            onePriceView.setAutoPlay(true);
            onePriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOnePriceCharge();
                }
            });
        }
    }

    /**
     * Stores the medal chat image in App.medalImg, or an empty string when there is no medal. A
     * notify model or an open link mic stops here, before any message is sent. Otherwise the
     * enter-room message is sent and a local enter line is added. If the entry effect has an SVGA,
     * a number colour and a name colour, the effect is then broadcast and also played locally.
     */
    private void handleMedalEntry(MedalEntryEffectModel medalEntryEffectModel) {
        if (medalEntryEffectModel != null && medalEntryEffectModel.getMedal() != null) {
            App.medalImg = medalEntryEffectModel.getMedal().getChat_img();
        } else {
            App.medalImg = "";
        }

        if (medalEntryEffectModel.isNotify()) return;

        if (roomInterface.isLinkMicOpen()) return;

        // The new-agent and potential flags are sent as 1 or 0.
        ImEngine.getInstance().sendEnterRoomMessage(liveModel.getChatRoomId(), App.isNewAgent ? 1 : 0, App.isPotential ? 1 : 0, App.medalImg, null);

        ChatLineModel model = new ChatLineModel();

        chatLineView.addMessage(model.setEnterRoomMedel(), roomAnnounce);
        if (medalEntryEffectModel == null || medalEntryEffectModel.getEntry_effect() == null) return;
        //进场特效
        String svga =  medalEntryEffectModel.getEntry_effect().getSvga();
        String colorNum =  medalEntryEffectModel.getEntry_effect().getNumColor();
        String colorName =  medalEntryEffectModel.getEntry_effect().getNameColor();
        // If any of the three values is missing, both the broadcast and the local playback are
        // skipped.
        if (svga == null || colorNum == null || colorName == null) return;

        ImEngine.getInstance().sendEntryEffectMessage(liveModel.getChatRoomId(),svga,colorNum,colorName, null);
        MsgModel msgModel = new MsgModel(svga, colorNum, colorName, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getUserName());
        String json = JsonUtil.getInstance().toJson(msgModel);

        // Wraps the MsgModel JSON under msg, with userAction 276 and the sender's id and nickname,
        // so the local effect plays from the same payload shape passed to playSvgaMessage.
        JSONObject object = new JSONObject();
        try {
            object.put("userAction", 276);
            object.put("msg", json);
            object.put("userId", UserInfoManager.INSTANCE.getUserIdtoString());
            object.put("nickName", UserInfoManager.INSTANCE.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playSvgaMessage(object.toString());



    }

    @Override
    public void setRoomModel(LiveModel liveModel, String roomModel) {
        super.setRoomModel(liveModel, roomModel);

        // Skipped while viewModel is null; once it exists, each new room model runs setupRoom
        // again.
        if (viewModel != null) {
            setupRoom();
        }
    }


}
