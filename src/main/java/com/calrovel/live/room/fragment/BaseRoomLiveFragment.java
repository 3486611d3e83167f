/*
 * Base fragment for a live-room screen that ties the room's views, the LiveRoomViewModel LiveData
 * streams, the IM group listener and the RoomMessageProcess callbacks together. setRoomModel has
 * to run before initData, because the message processor is built from liveModel there. setupRoom
 * then enters the room, registers for group messages and starts a one-second watch timer. That
 * timer drives daily watch counting, periodic member and rank reloads, and timed prompts. Server
 * results land in the observers of observeLiveData, which update the top bar, PK window, red
 * packet icon and App-wide flags, while parsed IM messages come back through the listener
 * callbacks to the chat, danmu and gift views. releaseRoom undoes the per-room state before
 * another room is bound through the host activity's NewChatRoomInterface.
 */
package com.calrovel.live.room.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.DeblockingFragmentDialog;
import com.calrovel.live.fragment.FamilyLiveRoomFragment;
import com.calrovel.live.fragment.HotRankFragmentDialog;
import com.calrovel.live.fragment.RankGoupFragment;
import com.calrovel.live.fragment.SVGAplayer;
import com.calrovel.live.fragment.ViewpageFragment;
import com.calrovel.live.fragment.newChatRoom.ChatRoomListener;
import com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment;
import com.calrovel.live.fragment.pklive.PKFragment;
import com.calrovel.live.fragment.redpacket.RedPacketListFragment;
import com.calrovel.live.gift.GiftDialog;
import com.calrovel.live.model.AllDanmuModel;
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.model.BagGiftAnimModel;
import com.calrovel.live.model.BigRedModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.linkmic.LinkMicModel;
import com.calrovel.live.model.pk.PKCurrentResultModel;
import com.calrovel.live.room.RoomMessageProcess;
import com.calrovel.live.room.dialog.EditFragmentDialog;
import com.calrovel.live.room.dialog.NewMemberListFragmengDailog;
import com.calrovel.live.room.dialog.OnePriceHeartDialogFragment;
import com.calrovel.live.room.dialog.OnePriceSendDialogFragment;
import com.calrovel.live.room.dialog.PersonalDataFragmentDailog;
import com.calrovel.live.room.view.ChatLineView;
import com.calrovel.live.room.view.DanmuAnimView;
import com.calrovel.live.room.view.GiftAnimView;
import com.calrovel.live.room.view.GiftInfoChatLineView;
import com.calrovel.live.room.view.LiveRoomBottomView;
import com.calrovel.live.room.view.LiveRoomTopView;
import com.calrovel.live.room.view.RoomRedpacketView;
import com.calrovel.live.room.viewmodel.LiveRoomViewModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SVGAPlayUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.CommDialogSelect;
import com.calrovel.live.view.LoadingDialog;
import com.calrovel.live.view.ThirdShareDialog;
import com.calrovel.live.view.danmu.DanmuBase.DanmuOnClick;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.bean.live.DailyTasksModel;
import com.galmeto.base.bean.live.EntenModel;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.HotRankModel;
import com.galmeto.base.bean.live.IsLiveModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.MemberModel;
import com.galmeto.base.bean.live.MyCoinNum;
import com.galmeto.base.bean.live.RankModel;
import com.galmeto.base.bean.live.RoomErrorModel;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.bean.live.UsepropConfigModel;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.call.GetGropInfoCallback;
import com.galmeto.im.call.TCChatRoomListener;
import com.galmeto.imengine.ImEngine;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间消息控制裸模板
 */
public abstract class BaseRoomLiveFragment<M extends BaseViewModel> extends BaseFragment<LiveRoomViewModel> implements TCChatRoomListener,
        RoomMessageProcess.RoomGroupMsgListener, DanmuOnClick, RedPacketListFragment.RedPacketListener,
        FamilyLiveRoomFragment.FamilyLiveRoomFragmentListener, EditFragmentDialog.OnEditContentListern,
        PersonalDataFragmentDailog.PersonalClickMoreNOSpeek, PKFragment.OnPKListener, ChatRoomListener, GiftAnimView.OnGiftAnimNotifyListener, GiftDialog.OnGiftListener{
    /**
     * Built in initData from the current liveModel. Group and system IM messages are handed to it,
     * and it reports back through the RoomGroupMsgListener callbacks implemented below.
     */
    protected RoomMessageProcess messageProcess;
    /**
     * The room being watched, set by setRoomModel. setupRoom, initData and most handlers
     * dereference it without a check, so it must be set before they run.
     */
    protected LiveModel liveModel;

    /**
     * Server answer to enterRoom, stored by the enter observer. It stays null until that answer
     * arrives, which is why setNoWords checks it.
     */
    protected EntenModel enterModel;
    /**
     * The host's fragment manager, taken in initData. Dialogs, the PK window and the banner pager
     * go through it, while the family fragment, the SVGA player and the edit dialog use the child
     * manager.
     */
    FragmentManager fragmentManager;
    /**
     * SVGA动画播放器
     */
    private SVGAplayer svgaplayer;
    /**
     * Stored with the room model and cleared to null by releaseRoom.
     */
    protected String fromTag;
    /**
     * Dismissed only while dialogShowing is true, both on connection loss and in releaseRoom, and
     * nulled afterwards.
     */
    protected CommDialog dialog;
    /**
     * Member-reload period in timer ticks, taken from the member-list result. It stays 0 until the
     * first result arrives, and the timer skips member reloads while it is 0.
     */
    private long frequence;
    /**
     * Created on the fifth timer tick and reused on later rooms.
     */
    OnePriceHeartDialogFragment onePriceHeartDialog;
    public OnePriceSendDialogFragment onePriceSendDialog;

//    -------------------------------------页面view--------------------------------------
    // 头部UI
    protected LiveRoomTopView topView;

    // 红包
    protected RoomRedpacketView redpacketView;
    // 聊天消息列表
    protected ChatLineView chatLineView;
    /**
     * Separate line list for gift notices. It is fed by onGiftInfoMessage and by the danmu view's
     * gift callback, and setupRoom gives it liveModel.
     */
    protected GiftInfoChatLineView giftInfoChatLineView;
    // 弹幕view
    public DanmuAnimView danmuAnimView;
    // 礼物动画view
    protected GiftAnimView giftAnimView;
    // 底部view
    protected LiveRoomBottomView bottomView;
    // 需要监听的id,用于连麦
    private List<String> roomGroupIds;

//    ---------------底部弹窗------------------
    // 热门排行榜弹窗
    private HotRankFragmentDialog hotRankDialog;
    /**
     * Popups for the normal rank and the lucky-star rank. Each is created once, refilled with new
     * numbers and dismissed by a task posted three seconds after it shows.
     */
    RankGoupFragment rankDialog;
    RankGoupFragment luckRankDialog;
    /**
     * One edit dialog instance is reused for public chat and for whispers to a chosen user.
     */
    protected EditFragmentDialog editDialog;
    /**
     * Replaced by a new instance on every showPersonalDialog call.
     */
    private PersonalDataFragmentDailog personalDialog;
    /**
     * Created once with this fragment as its gift listener; its arguments are rebuilt on each
     * show.
     */
    private GiftDialog giftDialog;
    /**
     * Rebuilt on each tap of the red packet icon.
     */
    private RedPacketListFragment redPacketListDialog;
//    ----------------子fragment------------------------
    //公会信息
    private FamilyLiveRoomFragment familyLiveFragment;
    /**
     * Banner pager, added on the first banner result and told whether a PK window covers it.
     */
    private ViewpageFragment viewPageFragment;
    /**
     * Set by showPKFragment and nulled by removePKFragment. The PK result and score callbacks skip
     * their work while it is null.
     */
    private PKFragment pkFragment;
//    -------------------timer------------------------------
    protected Timer timer;

    /**
     * Last member page loaded; isMemberInRoom scans it.
     */
    private List<MemberModel> groupMembers;
    /**
     * Filled by the group-info callback of loadGroupLinkMics; this class only appends to it.
     */
    private List<LinkMicModel> linkMicInfos = new ArrayList<>();
    /**
     * False until the first rank result after entering a room; releaseRoom sets it back to false.
     */
    private boolean initialRankReceived = false;
    /**
     * Best rank shown so far. A value of 0 or below means no rank is recorded yet, which lets the
     * first rank in range open the popup.
     */
    private int myRank;
    private int myLuckRank;

    protected NewChatRoomInterface roomInterface;

    /**
     * Seconds since the watch timer started, advanced only while the fragment is added.
     * releaseRoom zeroes it, but startWatchTimer does not, so a restarted timer keeps counting
     * from the old value.
     */
    private int timerTick = 0;
    /**
     * Set from the is-living observer and false until then; it becomes the live flag on big red
     * packets.
     */
    private boolean isLiving = false;
    /**
     * Incremented for each received chat message.
     */
    protected long countMessage = 0;
    /**
     * Taken from the enter result, then passed to the message processor and to each personal
     * dialog.
     */
    protected boolean isMyAgent = false;
    protected boolean isSticker = false;//是否粘性

    /**
     * Ensures the follow announcement and the group field update happen once per room; releaseRoom
     * clears it.
     */
    private boolean hadFollow = false;
    /**
     * Guards every dismissal of the dialog field, so a dialog that is not showing is left alone.
     */
    protected boolean dialogShowing = false;
    // 是否可编辑
    protected boolean editable = true;

//    -----------------------初始化操作-------------------------------------------
    /**
     * 绑定数据
     * @param liveModel
     * @param fromTag
     */
    public void setRoomModel(LiveModel liveModel, String fromTag) {
        // Runs before initData, which builds the message processor from this model, and before
        // setupRoom, which dereferences it immediately.
        this.liveModel = liveModel;
        this.fromTag = fromTag;
    }

//-----------------------------消息处理------------------------
    /**
     * 每天重置是否签到送礼物提示标志
     */
    private void resetDailyWatchTime() {
        // Day strings are formatted in GMT+08, so the daily reset happens at the same moment
        // whatever the device time zone.
        SimpleDateFormat dataTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        dataTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String dataTime = dataTimeFormat.format(new Date());

        // When today's day string differs from the one stored for this user, the watch counter is
        // zeroed and saved, today is stored, and the gift-tips flag goes back to false so the tip
        // can appear again. Example: the stored day is yesterday, so watch time restarts from 0; a
        // second room on the same day resets nothing.
        if (!dataTime.equals(SharedPreferencesTool.getString(getActivity(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime"))) {
            App.roomalrWatchTime = 0;
            SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "timerCount", App.roomalrWatchTime);
            SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime", dataTime);
            SharedPreferencesTool.setParam(getContext(), "isSendGiftTips", UserInfoManager.INSTANCE.getUserIdtoString(), false);
        }
    }

//-------------------------------------初始化view------------------------------------
    /**
     * 加载房间成员
     */
    private void loadRoomStatus() {
        // Requests member page "0" for the chat room id. The member observer then refreshes
        // frequence, groupMembers and the top bar's online counts. It is called from the timer,
        // after entering, on kicks, on SVGA messages and on every chat message.
        if (viewModel!=null){
            viewModel.loadRoomMembers(liveModel.getChatRoomId(),"0");
        }
    }


    /**
     * 设置viewlistener
     */
    private void bindViewListeners() {
        /////////////////// LiveRoomTopView 回调 ////////////////////////////////////////
        topView.setOnTimeTickListener(new LiveRoomTopView.OnTimeTickListener() {

            // Tick callbacks from the top view are accepted and ignored.
            @Override
            public void onTimeTick(int min) {
            }
        });

        topView.setClickListener(new LiveRoomTopView.OnTopViewClickListener() {
            @Override
            public void onHeadClick() {
                // Opens the host's personal dialog only when Utility.canClick allows it. The host
                // uid fills both the uid and the userName arguments.
                if (Utility.canClick()) {
                    showPersonalDialog(liveModel.getHost().getUid(), liveModel.getHost().getUid());
                }
            }

            @Override
            public void onRankTitleClick() {
                //守护榜
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                // The transparent activity receives the fragment name GuardianRankingFragment and
                // the host uid as its extras.
                intent.putExtra("FRAGMENTNAME", "GuardianRankingFragment");
                intent.putExtra("fragmentData", liveModel.getHost().getUid());
                mContext.startActivity(intent);
            }

            @Override
            public void onFollowClick() {
                // true requests a follow. The follow observer handles the result and hides the
                // button.
                viewModel.followUser2(liveModel.getHost().getUid(),true);
            }

            @Override
            public void onOnlineClick() {
                showMemberList();
            }

            @Override
            public void onRankHideClick() {
                // The hot-rank dialog is built once. Picking a room in it binds that room through
                // roomInterface and closes the dialog.
                if (hotRankDialog == null) {
                    hotRankDialog = new HotRankFragmentDialog();
                    hotRankDialog.setPersonalInfoListener(new HotRankFragmentDialog.ShowPersonalInfo() {
                        @Override
                        public void showPersonalInfo(LiveModel mLiveModel) {
                            if (roomInterface!=null) {
                                roomInterface.bindLiveInfo(mLiveModel);
                            }
                            hotRankDialog.dismiss();
                        }
                    });
                }
                // The dialog is shown only when it is not already added, so a second tap does not
                // add it again. The current room is set on each show.
                if (!hotRankDialog.isAdded()) {
                    hotRankDialog.setLiveModel(liveModel);
                    hotRankDialog.show(fragmentManager, "dialog1");
                }
            }

            @Override
            public void onRankClick() {
                WebTransportModel model = new WebTransportModel();
                model.url = AppConfig.charmRankUrl;
                model.title = "魅力榜";
                // The page opens only when the configured charm-rank URL is non-empty.
                if (!model.url.isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("msgBanner", model);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onOnlineMemberClick(String uid, String userName) {
                if (Utility.canClick()) {
                    showPersonalDialog(uid, userName);
                }
            }

        });

        /////////////////// RoomRedpacketView 回调 ////////////////////////////////////////
        redpacketView.setClickListener(new RoomRedpacketView.OnRedpacketClickListener() {
            @Override
            public void onRedpacketClick() {
                // A new list dialog is made for each tap. This fragment listens for its pending
                // and finished reports, which switch or hide the red packet icon.
                redPacketListDialog = RedPacketListFragment.newInstance(liveModel.getHost().getUid());
                redPacketListDialog.setListener(BaseRoomLiveFragment.this);
                redPacketListDialog.setFragmentManager(getFragmentManager());
                // Without a fragment manager the dialog is built but not shown.
                if (getFragmentManager() != null) {
                    redPacketListDialog.show(getFragmentManager(), "dialog");
                }
            }
        });

//        /////////////////// LiveRoomBottomView 回调 ////////////////////////////////////////
        bottomView.setOnBottomViewClickListener(new LiveRoomBottomView.OnBottomViewClickListener() {
            @Override
            public void onBeautyClick() {

            }

            @Override
            public void onMessageClick() {
            }

            @Override
            public void onGiftClick() {
                // The gift dialog opened from the bottom bar always targets the host.
                showGiftDialog(liveModel.getHost().getUid(),liveModel.getHost().getUsername());
            }

            @Override
            public void onLinkMicClick() {

            }

            @Override
            public void onLiveReportClick() {
                onReportClick();
            }


            @Override
            public void onExtraAction() {

            }

            @Override
            public void onCloseClick() {
                // Both close and PK only ask the host activity to disable PK. Without
                // roomInterface nothing happens.
                if (roomInterface != null) {
                    roomInterface.setPkEnabled(false);
                }
            }

            @Override
            public void onLivePkClick() {
                if (roomInterface != null) {
                    roomInterface.setPkEnabled(false);
                }
            }

            @Override
            public void onShareClick() {
                // "0" marks a non-custom share with no user name; onAction passes "1" with the
                // page's data instead.
                showShareDialog("0","");
            }

            @Override
            public void onRedPacketClick() {

            }

            @Override
            public void onDailyTasksClick() {
                onBottomLeftClick();
            }

            @Override
            public void onEditClick() {
                showEditDialog(null);
            }
        });

        ////////////// ChatLineView 列表的处理 /////////////////////////////////////////
        chatLineView.setOnChatLineChangeListener(new ChatLineView.OnChatLineChangeListener() {
            @Override
            public void onSuperAdminMessage() {
                // A super-admin change reloads members by the AV room id, whereas loadRoomStatus
                // uses the chat room id.
                if (viewModel != null) {
                    //高级管理员等级修改
                    viewModel.loadRoomMembers(liveModel.getAvRoomId(), "0");
                }
            }

            @Override
            public void onMessage(String name) {
                if (Utility.canClick()) {
                    // Passes the clicked line's name as the first argument and the host uid as the
                    // second.
                    showPersonalDialog(name, liveModel.getHost().getUid());
                }
            }

        });

        //////////////////// DanmuAnimView 弹幕回调 /////////////////////////////////////////////

        danmuAnimView.setOnDanmuNotifyListener(new DanmuAnimView.OnDanmuNotifyListener() {

            @Override
            public void onGiftInfo(GiftInfoMsgModel entity) {
                // Gift notices raised by the danmu view go to the gift line list, the same place
                // onGiftInfoMessage sends them.
                giftInfoChatLineView.addGiftInfo(entity);
            }
        });
       // This fragment receives the gift animation notifications, including onBagGiftAnim.
       giftAnimView.setOnGiftAnimNotifyListener(this);
    }


    /**
     * 显示群成员信息
     */
    private void showMemberList() {
        // The member list opens only when a room is bound; it gets this fragment as room context
        // and the host uid.
        if (liveModel != null) {
            NewMemberListFragmengDailog memberListDailog = NewMemberListFragmengDailog.newInstance(liveModel.getAvRoomId());
            memberListDailog.setRoomContext(this, liveModel.getHost().getUid());
            memberListDailog.show(fragmentManager, "MemberListDialog");
        }
    }

    /**
     * 計時器
     */
    private void startWatchTimer() {
        // An existing timer is cancelled first, so calling setupRoom again does not leave two
        // timers ticking.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        // The task captures both formatters: HH:mm:ss to detect midnight and yyyy-MM-dd to compare
        // with the stored day.
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));//设置时区为GMT+08
        SimpleDateFormat dataTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        dataTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));//设置时区为GMT+08

        timer = new Timer();
        TimerTask task = new TimerTask() {
            // Runs once a second on the Timer's background thread. Counting and preference writes
            // happen here, and the UI work is posted to the main thread.
            public void run() {
                // Ticks while the fragment is not added do nothing, not even advance timerTick.
                if (isAdded()) {
                    timerTick++;
                    String str = dataTimeFormat.format(new Date());
                    String timeStr = sdf.format(new Date());
                    isAdded();
                    // The shared watch counter restarts at 0 when the stored day differs from
                    // today or the clock reads exactly 00:00:00 in GMT+08. It is then advanced and
                    // saved together with today. Example: the counter is 3599 just before
                    // midnight; the tick at 00:00:00 sets it to 0 and then to 1.
                    if (!str.equals(SharedPreferencesTool.getString(getActivity(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime")) || timeStr.equals("00:00:00")) {
                        App.roomalrWatchTime = 0;
                    }
                    // App.roomalrWatchTime is a static field, so watched seconds keep adding up
                    // across rooms on the same day.
                    App.roomalrWatchTime += 1;
                    SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "timerCount", App.roomalrWatchTime);
                    SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime", str);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // At each half hour of watch time, from 1800 to 10800 seconds (30
                                // minutes to 3 hours), daily tasks are reloaded and the observer
                                // refreshes the bottom view. A reset at midnight lets these marks
                                // fire again.
                                if (App.roomalrWatchTime == 1800 ||
                                        App.roomalrWatchTime == 3600 ||
                                        App.roomalrWatchTime == 5400 ||
                                        App.roomalrWatchTime == 7200 ||
                                        App.roomalrWatchTime == 9000 ||
                                        App.roomalrWatchTime == 10800) {
                                    viewModel.loadDailyTasks();
                                }

                                // At exactly 120 watched seconds, a user whose VIP level parses
                                // below 1 and whose isShowBuyVipToast flag is true gets the VIP
                                // prompt. Choosing not to be reminded writes that flag false,
                                // which stops the prompt.
                                if (App.roomalrWatchTime == 120 &&
                                        SharedPreferencesTool.getBoolean(getContext(), "isShowBuyVipToast", UserInfoManager.INSTANCE.getUserIdtoString()) &&
                                        Integer.valueOf(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) < 1
                                        ) {
                                    CommDialogSelect dialogProject = new CommDialogSelect();
                                    dialogProject.init(getActivity(),
                                            "提示",
                                            "成为VIP，感受与主播的近距离接触。专属权限：私聊，连麦，进场特效",
                                            "不再提示",
                                            false,
                                            R.color.color_FE214D,
                                            "立即办理", getString(R.string.dialog_btn_cancel),
                                            new CommDialogSelect.Callback() {
                                                @Override
                                                public void onConfirm() {
                                                    // Confirming opens NobilityControlFragment in the
                                                    // transparent activity, with the host uid as its
                                                    // data.
                                                    Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                                                    intent.putExtra("FRAGMENTNAME", "NobilityControlFragment");
                                                    intent.putExtra("fragmentData", liveModel.getHost().getUid());
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNoLongerRemind() {
                                                    //不再提示
                                                    SharedPreferencesTool.setParam(getContext(), "isShowBuyVipToast", UserInfoManager.INSTANCE.getUserIdtoString(), false);
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });

                                    dialogProject.show();
                                }

                                // The gift tip shows at most once a day. It needs App.havesendgrab
                                // to be "0", the per-user isSendGiftTips flag still false and at
                                // least 60 watched seconds. The flag is then set true, and
                                // resetDailyWatchTime clears it on a new day.
                                if ("0".equals(App.havesendgrab)) {
                                    boolean isSendGiftTips = SharedPreferencesTool.getBooleanOrDefault(getContext(), "isSendGiftTips", UserInfoManager.INSTANCE.getUserIdtoString(), false);
                                    if (!isSendGiftTips && App.roomalrWatchTime >= 60) {
                                        if (bottomView != null) {
                                            bottomView.showGiftTipsBriefly();
                                            SharedPreferencesTool.setParam(getContext(), "isSendGiftTips", UserInfoManager.INSTANCE.getUserIdtoString(), true);
                                        }
                                    }
                                }

                                // The frequence > 0 test also keeps the modulo from dividing by
                                // zero before the first member result. Example: with the fallback
                                // 20000, members reload when timerTick reaches 20000, 40000 and so
                                // on.
                                if (frequence > 0 && timerTick % frequence == 0) {
                                    loadRoomStatus();
                                }

                                //排行榜定时更新
                                if (timerTick % 60 == 0) {
                                    viewModel.loadEnightRank(UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getHost().getUid());
                                    viewModel.loadHotRank(UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getHost().getUid());
                                }

                                //显示收费弹窗
                                if (timerTick == 5) {
                                    if (App.isOnePriceCharge != true) {
                                        if (onePriceHeartDialog == null) {
                                            onePriceHeartDialog = new OnePriceHeartDialogFragment();
                                        }
                                        if (getFragmentManager().findFragmentByTag("onePriceHeartDialogFragment") == null
                                                && getFragmentManager().findFragmentByTag("payWebDialogFragment") == null) {
                                            // added at once: two late ticks may both read 5, and the tag check must see the first
                                            onePriceHeartDialog.showNow(getFragmentManager(), "onePriceHeartDialogFragment");
                                        }

                                    } else {
                                        showOnePriceCharge();
                                    }
                                }

                            }
                        });
                    }
                }
            }
        };
        // First run after 1000 ms and then every 1000 ms, so tick counts stand for seconds in the
        // room.
        timer.schedule(task, 1000, 1000);
    }


//-------------------------------------回調------------------------------------
    @Override
    public void onKicked() {
        // The kick toast and the PK disable both happen only when the host activity implements the
        // room interface.
        if (roomInterface != null) {
            ToastUtils.show(getContext(), getString(R.string.toast_kick_tips));
            roomInterface.setPkEnabled(false);
        }
    }

    //有红包
    @Override
    public void onRedPacketArrived() {
        // Shows the packet icon and its hint, then hides only the hint after 2000 ms. The hide is
        // posted on the view, so it runs on the UI thread.
        setLivePacketVisible(true);
        redpacketView.setLivePacketHintVisibility(true);
        redpacketView.postDelayed(new Runnable() {
            @Override
            public void run() {
                redpacketView.setLivePacketHintVisibility(false);
            }
        }, 2000);
    }

    @Override
    public void onConnectionLost() {
        // The shown dialog is dismissed only while dialogShowing is true, and the field is then
        // cleared.
        if (dialog != null) {
            if (dialogShowing) {
                dialog.dismiss();
                dialogShowing = false;
                dialog = null;
            }
        }
    }

    @Override
    public void onPkClosed() {
        // The PK window is removed when PK is closed, when PK ends and from toggleRefusePk, all
        // through the same null-safe removal.
        removePKFragment();
    }

    // PK 贡献榜条目回调
    @Override
    public void onMessage(String message, String userId) {
        // The first argument goes to the personal dialog as the uid and the second as the name.
        if (Utility.canClick()) {
            showPersonalDialog(message, userId);
        }
    }

    /**
     * A viewer's link mic and the PK window do not show together: the PK window goes first.
     */
    protected void toggleRefusePk() {
        removePKFragment();
    }

    @Override
    public void onPkStart() {
        // Opens the PK window in state 0 with no opponent room and no prepare time, the same
        // arguments the enter observer uses for a PK already running.
        showPKFragment("",0,0);
    }

    //PK结束回调
    @Override
    public void onPkEnd() {
        removePKFragment();
    }

    @Override
    public void onPkEnabled() {
        // Only the host activity can switch PK on; nothing happens when roomInterface is null.
        if (roomInterface != null) {
            roomInterface.setPkEnabled(true);
        }
    }

    //*************************开始前的准备***************************************//
    protected void setupRoom() {
        //加入房间
        viewModel.enterRoom(liveModel);
        //加载直播间轮播广告
        viewModel.loadBanner(liveModel.getHost().getUid());
        //我的金币数量
        viewModel.loadMyCoin();
        //加载每日任务
        viewModel.loadDailyTasks();
        //设置IM监听
        ImEngine.getInstance().addGroupListener(liveModel.getChatRoomId(), this);
        //装载公告
        for (int index = 0; index < App.listAnnounce.size(); index++) {
            // Each cached announcement in App.listAnnounce is posted as a type-10 chat line, with
            // roomAnnounce passed as for other lines.
            chatLineView.sendMessage(10, App.listAnnounce.get(index), roomAnnounce);
        }
        // Link-mic info is requested after the IM group listener is registered.
        loadGroupLinkMics();

        //装载礼物信息
        giftInfoChatLineView.setLiveModel(liveModel);

        // The daily reset runs before the timer starts, so the first tick compares against today's
        // stored day.
        resetDailyWatchTime();

        // Only logged-in users get the watch timer, so guests get none of the timed prompts, task
        // reloads or periodic member and rank refreshes.
        if (UserInfoManager.INSTANCE.hasLogin()) {
            startWatchTimer();
        }
    }


    /**
     * Adds the current chat room id to the id list, then asks the IM engine for group info. The
     * callback reads the notification JSON's linkmiclist string, parses it into a list and appends
     * the entries to linkMicInfos.
     */
    protected void loadGroupLinkMics() {
        if (roomGroupIds != null) {
            roomGroupIds.add(liveModel.getChatRoomId());
        }
        ImEngine.getInstance().getGroupInfo(roomGroupIds, new GetGropInfoCallback() {
            @Override
            public void onGetNotification(String values) {
                HashMap map = JsonUtil.getInstance().toMap(values);
                linkMicInfos.addAll(JsonUtil.getInstance().toList((String) map.get("linkmiclist")));
            }
        });
    }

    /*
     * 移除pk小窗
     */
    public void removePKFragment() {
        // commitAllowingStateLoss lets the removal go through even after the host saved its state.
        // Nulling the field makes a second call do nothing, and the banner learns that no PK
        // window is showing.
        if (pkFragment != null) {
            FragmentManager fm = fragmentManager;
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(pkFragment);
            ft.commitAllowingStateLoss();
            pkFragment = null;
            if (viewPageFragment != null) {
                viewPageFragment.setPkShowing(false);
            }
        }
    }

    //点击h5贵族页面
    @RequiresApi(api = android.os.Build.VERSION_CODES.GINGERBREAD)
    protected void openNobleWeb() {
        // Opens the VIP purchase page in WebActivity with the host uid as agentId. An empty
        // configured URL opens nothing.
        WebTransportModel model = new WebTransportModel();
        model.title = "贵族";
        model.agentId = liveModel.getHost().getUid();
        model.url = AppConfig.buyVipUrl;
        String nobleUrl = model.url;
        if (!nobleUrl.isEmpty()) {
            Intent intentNoble = new Intent(getActivity(), WebActivity.class);
            Bundle bundleNoble = new Bundle();
            bundleNoble.putSerializable("msgBanner", model);
            intentNoble.putExtras(bundleNoble);
            getActivity().startActivity(intentNoble);
        }
    }

    /**
     * Undoes per-room state so another room can be bound. It clears the message, gift and danmu
     * views, the id list and the ranks, and removes the family and PK fragments. It hides the red
     * packet, stops the timer, zeroes timerTick and clears fromTag, hadFollow and roomAnnounce. It
     * also releases and stops SVGA playback and dismisses a showing dialog.
     */
    public void releaseRoom() {
        chatLineView.clearMessages();
        giftInfoChatLineView.clearMessages();
        danmuAnimView.clearDanmu();
        if (roomGroupIds != null) {
            roomGroupIds.clear();
        }
        giftAnimView.clearAll();
        topView.resetRank();
        // With the flag false again, the next room's first rank result only records the ranks and
        // opens no popup.
        initialRankReceived = false;

        // The family fragment is removed through the child manager, the same one that added it,
        // and the field is nulled so showFamilyFragment can add a fresh one.
        if (familyLiveFragment != null && familyLiveFragment.isAdded()) {
            familyLiveFragment.hideContent();
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(familyLiveFragment);
            transaction.commitAllowingStateLoss();
            familyLiveFragment = null;
        }
        setLivePacketVisible(false);
        // The timer stops here as well, so no tick touches the views being cleared.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        timerTick = 0;

        removePKFragment();
        fromTag = null;
        hadFollow = false;
        // roomAnnounce goes back to its initial value, so a block set by onBlockSpeech ends with
        // the room.
        roomAnnounce = "";

        SVGAPlayUtil.getInstance().release();
        if (svgaplayer != null) {
            svgaplayer.stopAnimation();
        }
        if (dialog != null) {
            if (dialogShowing) {
                dialog.dismiss();
                dialogShowing = false;
                dialog = null;
            }
        }

        // The child SVGA player is looked up only while the fragment is added, because
        // getChildFragmentManager needs an attached fragment.
        if (isAdded()) {
            SVGAplayer svgaplayer1 = (SVGAplayer) getChildFragmentManager().findFragmentById(R.id.svagFragment);
            if (svgaplayer1 != null) {
                svgaplayer1.stopAnimation();
            }
        }
    }

    //-----------------------------------------初始化方法--------------------------------------------------------------
    /**
     * 1.初始化创建view
     */
    @Override
    protected void initView(View view) {
        // The id list is created here, before setupRoom's loadGroupLinkMics appends to it. The
        // gift and top views follow this fragment's lifecycle.
        roomGroupIds = new ArrayList<>();
        danmuAnimView.bindManagers(this);
        giftAnimView.bindLifecycle(this);
        topView.applyCameraDistance();
        getLifecycle().addObserver(giftAnimView);
        getLifecycle().addObserver(topView);
    }

    /**
     * 2.加载数据和页面操作
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Dialogs and the PK and banner fragments all use this manager, so it must be taken before
        // any of them show.
        fragmentManager = getFragmentManager();
        // Built with liveModel as it stands now; setRoomModel has to have run already.
        messageProcess = new RoomMessageProcess(getContext(), liveModel, this);
    }

    /**
     * 4.设置数据和UI以及监听
     * @param savedInstanceState
     */
    @Override
    protected void setViewData(@Nullable Bundle savedInstanceState) {
        // Prices and the member list are requested before the view listeners are bound.
        viewModel.loadPrices(liveModel.getChatRoomId());
        loadRoomStatus();
        bindViewListeners();
    }

    /**
     * 3.ui回调处理，以及UI对liveData监听处理
     */
    @Override
    protected void observeLiveData() {
/////////////////////////////////直播事件////////////////////////////////////////////////
        //直播间进入错误
        viewModel.getRoomErrorData().observe(this, new Observer<RoomErrorModel>() {
            @Override
            public void onChanged(@Nullable RoomErrorModel roomErrorModel) {

                // Only enterRoom errors are handled: the server message is toasted and PK is
                // disabled on the host activity.
                if (roomErrorModel.getFrom().equals("enterRoom")) {
                    //提示
                    ToastUtil.show(getActivity().getApplicationContext(),roomErrorModel.getMessage());
                    if (roomInterface != null) {
                        roomInterface.setPkEnabled(false);
                    }
                }
            }
        });

        //代理的回调信息
        viewModel.getEntenModelLiveData().observe(this, enterResult -> {
            // A null enter result is ignored; otherwise its EntenModel replaces enterModel before
            // anything reads it.
            if (enterResult == null) return;
            enterModel = enterResult.getEntenModel();
            //刷新UI
            topView.bindData(false, enterResult.getLiveModel(), enterResult.getEntenModel());
            loadRoomStatus();
            // The family fragment is considered only after entering, and only for rooms that pass
            // its checks.
            showFamilyFragment(liveModel);

            //我在当前房间的排名数据
            viewModel.loadEnightRank(UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getHost().getUid());
            //热门排行
            viewModel.loadHotRank(UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getHost().getUid());

            //获取徽章
            viewModel.loadMedalEffect(UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getChatRoomId(), false);

            // The enter result updates shared login state (manager flag and VIP level) and
            // App-wide role flags. Later code such as the timer's VIP prompt reads these values.
            UserInfoManager.INSTANCE.getLoginInfo().setIsmanager(enterModel.isIsmanager());
            UserInfoManager.INSTANCE.getUserInfo().setVip_level(enterModel.getVipLevel());

            App.isNewAgent = enterModel.isNewAgent();
            App.isLiveManage = enterModel.isLiveManage();
            App.is_viceAgent = enterModel.is_viceAgent();
            App.isPotential = enterModel.isPotential();
            //正式通道角色判断
            isMyAgent = enterModel.isMy_agent();
            // The processor receives the same agent flag that the personal dialogs get.
            messageProcess.setMyAgent(isMyAgent);

            //判断是否留存红包
            if (enterModel.getRedPackageNum() > 0) {
                // A red packet count above 0 means packets remain, so the icon is shown.
                setLivePacketVisible(true);
            } else {
                setLivePacketVisible(false);
            }

            // The PK window is shown only when the logged-in user is not the host. State 0 is used
            // when a PK is already running, and state 1 with pk_ptime when the host is still
            // preparing. Example: pk_ptime 30 and no running PK gives showPKFragment("", 1, 30).
            if (!UserInfoManager.INSTANCE.getUserIdtoString().equals(liveModel.getHost().getUid())) {
                if (enterModel.isOnPKing()) {
                    //主播正在PK中
                    showPKFragment("",0,0);
                } else if (enterModel.getPk_ptime() > 0) {
                    //主播准备PK，但还没有开始
                    showPKFragment("",1,enterModel.getPk_ptime());
                }
            }
        });

        viewModel.getEnightRankModelLiveData().observe(this, new Observer<RankModel>() {
            @Override
            public void onChanged(@Nullable RankModel enightRankModel) {
                // Null results are ignored and do not consume the first-result step.
                if (enightRankModel == null) {
                    return;
                }
                // The top bar always gets the new rank list, whatever happens with the popups.
                topView.setEnightList(enightRankModel);

                // The first rank result after entering a room only records the ranks and marks the
                // flag; releaseRoom clears it again.
                if (!initialRankReceived) {
                    myRank = enightRankModel.getRank();
                    myLuckRank = enightRankModel.getLuck_rank();
                    initialRankReceived = true;
                } else {
                    // Later results open the rank popup only for ranks 1 to 20 that beat the best
                    // so far, or when no rank is recorded. Example: myRank 15, then rank 12, shows
                    // the popup and stores 12; a later 14 only stores 14, so a return to 12 shows
                    // it again; rank 25 leaves myRank unchanged.
                    if (enightRankModel.getRank() > 0 && enightRankModel.getRank() <= 20) {
                        if (myRank <= 0 || enightRankModel.getRank() < myRank) {
                            myRank = enightRankModel.getRank();
                            if (rankDialog == null) {
                                rankDialog = new RankGoupFragment();
                            }
                            rankDialog.setData(enightRankModel.getRank(), enightRankModel.getDiffer_points(), "1");
                            // The dialog is shown, and the 3000 ms dismiss task posted, only when
                            // it is not already added. The data is refreshed either way.
                            if (!rankDialog.isAdded()) {
                                rankDialog.show(fragmentManager, "dialog");
                                // LiveData delivers on the main thread, so this Handler posts the
                                // dismissal to the main looper.
                                new Handler().postDelayed(new DismissRankTask(), 3000);
                            }
                        } else {
                            myRank = enightRankModel.getRank();
                        }
                    }
                    // 幸运星页面
                    if (enightRankModel.getLuck_rank() > 0 && enightRankModel.getLuck_rank() <= 10) {
                        if (myLuckRank <= 0 || enightRankModel.getLuck_rank() < myLuckRank) {
                            myLuckRank = enightRankModel.getLuck_rank();
                            if (luckRankDialog == null) {
                                luckRankDialog = new RankGoupFragment();
                            }
                            luckRankDialog.setData(enightRankModel.getLuck_rank(), enightRankModel.getDiffer_coins(), "2");
                            if (!luckRankDialog.isAdded()) {
                                luckRankDialog.show(fragmentManager, "dialog");
                                new Handler().postDelayed(new DismissLuckRankTask(), 3000);
                            }

                        } else {
                            myLuckRank = enightRankModel.getLuck_rank();
                        }
                    }
                }
            }
        });

        viewModel.getHotRankModelModelLiveData().observe(this, new Observer<HotRankModel>() {
            @Override
            public void onChanged(@Nullable HotRankModel hotRankModel) {
                if (hotRankModel == null) {
                    return;
                }
                // The hot rank number is passed to the top bar as a string, together with its
                // plane expiry time.
                topView.setTopRank(hotRankModel.getRank() + "", hotRankModel.getPlane_expire_time());
            }
        });


        //房间成员
        viewModel.getRoomMemberLiveData().observe(this, new Observer<CommonListResult<MemberModel>>() {
            @Override
            public void onChanged(@Nullable CommonListResult<MemberModel> roomMembersResult) {
                if (roomMembersResult==null){
                    return;
                }
                // Example: a result with frequence 0 is stored as 20000; a result with 30 makes
                // the timer reload members every 30 ticks.
                frequence = roomMembersResult.frequence;
                if(frequence== 0){
                    frequence=20000L;
                }
                groupMembers = roomMembersResult.data;
                // Both the count and the real count go to the top bar, along with the member page.
                topView.updateOnlineMembers(groupMembers, roomMembersResult.count, roomMembersResult.realCount);
            }
        });


        viewModel.getFollowLiveData().observe(this, new Observer<CommonParseModel<Object>>() {
            @Override
            public void onChanged(@Nullable CommonParseModel<Object> model) {

                // Results that are null or whose code is not 200 change nothing.
                if (model==null || model.code!=200){
                    return;
                }

                // A "follow" result hides the button. The first follow in the room also posts a
                // type-266 chat line and sets the group info field for the host uid. Any other
                // type shows the button again.
                if (model.type.equals("follow")) {
                    topView.hideFollowButton();
                    if (!hadFollow) {
                        hadFollow = true;
                        chatLineView.sendMessage(266, getString(R.string.tips_follow_host), roomAnnounce);
                        ImEngine.getInstance().setGroupInfoField(liveModel.getChatRoomId(), liveModel.getHost().getUid(), null);
                    }
                } else {
                    topView.showFollowButton();
                }

            }
        });

        //聊天信息价格
        viewModel.getPriceLiveData().observe(this, new Observer<CommonParseModel<UsepropConfigModel>>() {
            @Override
            public void onChanged(@Nullable CommonParseModel<UsepropConfigModel> listResult) {
                // The chat prices from a successful result become App-wide values that other
                // screens read.
                if (listResult!=null&&listResult.code==200){
                    UsepropConfigModel configModel = listResult.data;
                    App.barrageCoin = configModel.barrage;
                    App.broadcastCoin = configModel.broadcast;
                    App.transferCoin = configModel.transfer;
                }
            }
        });


        //我的金币数量
        viewModel.getMyCoinNumLiveData().observe(this, new Observer<MyCoinNum>() {
            @Override
            public void onChanged(@Nullable MyCoinNum myCoinNum) {
                if (myCoinNum==null){
                    return;
                }
                // The remaining coin count is written into the shared user info.
                UserInfoManager.INSTANCE.getUserInfo().setCoin(myCoinNum.getCoin_ramin());
            }
        });

        //直播间轮播广告
        viewModel.getBannerListLiveData().observe(this, advertiseModels -> {
            //装载viewPage
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The arguments are rebuilt with the banner list and the host uid. The first result
            // adds the pager to contentBannarFrame; later results set arguments on the existing
            // pager and show it.
            Bundle args = new Bundle();
            args.putParcelableArrayList("fragmentData", (ArrayList) advertiseModels);
            args.putString("userinfo", liveModel.getHost().getUid());
            if (viewPageFragment == null) {
                viewPageFragment = new ViewpageFragment();
                viewPageFragment.setArguments(args);
                transaction.add(R.id.contentBannarFrame, viewPageFragment, "ViewpageFragment").show(viewPageFragment);
            } else {
                viewPageFragment.setArguments(args);
                transaction.show(viewPageFragment);
            }
            transaction.commitAllowingStateLoss();
        });

        viewModel.getDailyTasksLiveData().observe(this, new Observer<CommonParseModel<DailyTasksModel>>() {
            @Override
            public void onChanged(@Nullable CommonParseModel<DailyTasksModel> dailyTasks) {
                // The bottom view receives the task data only if it exists.
                if (bottomView != null) {
                    bottomView.loadDailyTasks(dailyTasks.data);
                }
            }
        });

        viewModel.isLiveModelLiveData().observe(this, new Observer<IsLiveModel>() {
            @Override
            public void onChanged(@Nullable IsLiveModel isLiveModel) {
                // The live flag from this result is later copied onto big red packets.
                isLiving=isLiveModel.isIs_living();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Stopping the timer here keeps ticks from reaching a destroyed view; the rest of the room
        // state is left for releaseRoom.
        super.onDestroyView();
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement NewChatRoomInterface, the cast fails, the
        // exception is swallowed, and roomInterface stays null. The callers below check it before
        // use.
        try {
            roomInterface = (NewChatRoomInterface)context;
        }catch (Exception e){

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the interface on detach means later callbacks no longer reach the old activity.
        if (roomInterface!=null){
            roomInterface=null;
        }
    }

    //-------------------IM等群聊信息------------------------
    /**
     * 收到群消息
     */
    @Override
    public void onReceiveRoomGroupMsg(int sender, String dataJsonStr, TIMUserProfile profile, String time) {
        // Every group message is logged and then parsed by the processor, which calls back into
        // the handlers further below.
        LogUtil.tag("IMLOG:  ").log("onReceiveRoomGroupMsg==>" + dataJsonStr);
        messageProcess.processGroupMsg(sender, dataJsonStr, profile, time);
    }

    /**
     * 收到系统消息
     */
    @Override
    public void onReceiveRoomSystemMsg(String sender,String mesageApns) {
        // System messages go through the same processor, with the sender and the push text.
        LogUtil.tag("IMLOG:  ").log("onReceiveRoomSystemMsg==>" + mesageApns);
        messageProcess.processSystemMsg(sender,mesageApns);
    }

    /**
     * 成员进群
     */
    @Override
    public void onMemberEnter(int memberCount, String sender, TIMUserProfile profile, String time) {

    }

    /**
     * 成员离开群
     */
    @Override
    public void onMemberLeave(String dataJsonStr) {

    }

    /**
     * 成员被管理员禁言
     */
    @Override
    public void onMemberMuted(String dataJsonStr) {

    }

    /**
     * 成员被取消禁言
     */
    @Override
    public void onMemberUnmuted(String dataJsonStr) {

    }

    /**
     * Room closure and group deletion take no action here; group dismissal is only logged.
     */
    @Override
    public void onRoomClosed() {

    }

    @Override
    public void onGroupDelete(String groupId) {

    }

    @Override
    public void onGroupDismissed(String groupId, String extra) {
        LogUtil.tag("IMLOG:  ").log("onGroupDelete==>" + groupId);
    }

//------------------------------------继承方法,预设-------------------------------------------------------------
    /**
     * 关注回调
     */
    @Override
    public void onFollowed() {
        // Follow and unfollow requests are sent only when a room is bound; the follow observer
        // handles the result.
        if (liveModel != null) {
            viewModel.followUser2(liveModel.getHost().getUid(),true);
        }
    }

    /**
     * 取消关注回调
     */
    @Override
    public void onUnfollowed() {
        if (liveModel != null) {
            viewModel.followUser2(liveModel.getHost().getUid(),false);
        }
    }

    /****
     * 举报回调
     */
    protected void onReportClick() {

    }

    /**
     * No action is taken here when a punishment ends.
     */
    @Override
    public void onPunishEnd() {

    }

    /**
     * 底部按钮点击回调
     */
    protected void onBottomLeftClick() {

    }

    /**
     * 操作单价房间回调
     */
    abstract void showOnePriceCharge();

//---------------------展示UI f/dismiss--------------------------------------
    /**
     * 显示编辑框
     */
    private void showEditDialog(UinfoModel uinfo) {
        // One edit dialog is reused. Its chat context (room, enter model, target user, sticky
        // flag) is set only when it is not already added, so a dialog already showing keeps its
        // context.
        if (editDialog==null){
            editDialog = new EditFragmentDialog();
        }
        if (!editDialog.isAdded()) {
            editDialog.setChatContext(liveModel, enterModel, uinfo, isSticker);
            editDialog.show(getChildFragmentManager(), "editDialog");
        }
        // The listener is set again on every call, even when the dialog is already showing.
        editDialog.setOnEditContentListener(this);
    }

    /**
     * 显示充值页面
     */
    @Override
    public void onRechargeRequested() {
        // The user's id is appended as a query parameter. Example: uid 1001 gives rechargeUrl +
        // "?uid=1001". Because this URL always contains the uid, the empty check below never
        // blocks it.
        WebTransportModel model = new WebTransportModel();
        model.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
        model.title = "充值";
        model.agentId = liveModel.getHost().getUid();
        String vipUrl = model.url;
        if (!vipUrl.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", model);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 显示公会信息
     */
    private void showFamilyFragment(LiveModel model) {
        // The family fragment is added only for rooms whose family is not the placeholder "暂无公会",
        // whose password flag is present and not "1", and when none is shown yet.
        if (model != null && !"暂无公会".equals(model.getFamily()) && model.getRoom_password() != null
                && !model.getRoom_password().equals("1") && familyLiveFragment == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            familyLiveFragment = new FamilyLiveRoomFragment();
            familyLiveFragment.setListener(this);
            transaction.add(R.id.contentFrame, familyLiveFragment, "FamilyLiveRoomFragment");
            Bundle bundle = new Bundle();
            bundle.putParcelable("liveModel", model);
            familyLiveFragment.setArguments(bundle);
            // The arguments are set after add but before the commit runs, so the fragment reads
            // them when it is created.
            transaction.commitAllowingStateLoss();
        }
    }

    private void showGiftDialog(String senderId,String senderName) {
        // The gift dialog is created once; this fragment becomes its gift listener.
        if (giftDialog == null) {
            giftDialog = GiftDialog.newInstance();
            giftDialog.setOnGiftListener(this);
        }
        // Each show rebuilds the arguments with the room and the chosen receiver. Nothing happens
        // when there is no fragment manager or when the dialog is already added.
        if (getFragmentManager() != null && !giftDialog.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", liveModel);
            bundle.putString("senderId",senderId);
            bundle.putString("senderName",senderName);
            giftDialog.setArguments(bundle);
            giftDialog.show(getFragmentManager());
        }
    }


    private void showPKFragment(String otherRoomId,int state,int ptime) {
        removePKFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every call removes any shown PK window, then creates and adds a new PKFragment into
        // pkFrame and replaces the field. The banner is told a PK window is showing.
        pkFragment = PKFragment.newInstance(liveModel.getHost().getUid(), otherRoomId, state, ptime);
        pkFragment.setPkListener(this);
        transaction.add(R.id.pkFrame, pkFragment, "pkFragment");
        transaction.commitAllowingStateLoss();

        if (viewPageFragment != null) {
            viewPageFragment.setPkShowing(true);
        }
    }

    /**
     * 显示底部弹窗的信息
     * @param uid
     * @param userName
     */
    @Override
    public void showPersonalDialog(String uid, String userName) {
        // A fresh dialog is built for each call and receives the AV room id and the agent flag.
        personalDialog = new PersonalDataFragmentDailog();
        personalDialog.setClickMoreListener(this);
        personalDialog.setTargetUser(uid, userName, isMyAgent);
        personalDialog.setRoomId(liveModel.getAvRoomId());//设置直播间ID
        personalDialog.show(fragmentManager, "dialog");
    }

    @Override
    public void onPacketStateChanged(boolean isRoom_show_newshell) {
        // The pressed packet image marks that new shells are showing or packets are still pending;
        // otherwise the plain image is used.
        if (isRoom_show_newshell) {
            redpacketView.setLivePacketResource(R.drawable.live_room_packet_pre);
        } else {
            redpacketView.setLivePacketResource(R.drawable.live_room_packet);
        }
    }

    /**
     * The red packet list reports on closing whether packets are still waiting to be grabbed.
     */
    @Override
    public void notifyPending(boolean pending) {
        onPacketStateChanged(pending);
    }

    @Override
    public void onRedPacketFinished() {
        // When the red packets are finished, the icon is hidden.
        setLivePacketVisible(false);
    }

//---------------------展示UI g/hide--------------------------------------------------------------------------
    private void setLivePacketVisible(boolean show) {
        //显示有无红包
        redpacketView.setLivePacketVisibility(show);
    }

    /**
     * Does nothing before the enter result arrives, since enterModel is still null then.
     */
    private void setNoWords(boolean noWords) {
        if (enterModel != null) {
            enterModel.setNoWords(noWords);
        }
    }

//------------------------------------bean对象-------------------------------------------------------------
    /**
     * 显示分享弹窗
     * @param isCustom
     * @param userName
     */
    protected void showShareDialog(String isCustom, String userName) {
        // Rooms whose password flag is "1" are private, so sharing stops with a toast.
        if (liveModel.getRoom_password() != null && liveModel.getRoom_password().equals("1")) {
            ToastUtils.show(getActivity(), "当前为私密直播间无法分享");
            return;
        }
        // This local dialog is separate from the dialog field, so releaseRoom never dismisses it.
        ThirdShareDialog dialog = new ThirdShareDialog(getActivity(), liveModel, isCustom, userName);
        dialog.setNewTaskListener(new RoomBottomMenuFragment.OnNewTaskListener() {
            @Override
            public void onTaskReset() {
                // The reset image is set directly, while the ready image below is set through
                // runOnUiThread.
                bottomView.setDailtBtnResource(R.drawable.icon_dialy);
            }

            @Override
            public void onTaskReady() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        bottomView.setDailtBtnResource(R.drawable.icon_dialy_get);
                    }
                });
            }

            @Override
            public void onTaskClaimed() {
                // A claimed share task posts a type-266 chat line and sends a share message to the
                // AV room. The send result is ignored.
                if (chatLineView != null) {
                    chatLineView.sendMessage(266,"分享了主播", "");
                    ImEngine.getInstance().sendShareMessage(liveModel.getAvRoomId(), UserInfoManager.INSTANCE.getUserIdtoString(), new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onSuccess(TIMMessage timMessage) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * 网页动作回调
     */
    @Override
    public void onAction(String action, String data) {
        // Web pages can ask for a custom share, which passes "1" with the page data, or for the
        // gift dialog aimed at the host. Other actions are ignored.
        switch (action) {
            case "share":
                showShareDialog("1", data);
                break;
            case "gift":
                showGiftDialog(liveModel.getHost().getUid(), liveModel.getHost().getUsername());
                break;
            default:
                break;
        }
    }
//------------------------------------获取bean对象-------------------------------------------------------------
    protected String roomAnnounce = "";

    /**
     * A user was removed from the room: the member list is loaded again.
     */
    @Override
    public void onKickUser(String userId) {
        // Reloading the member list drops the kicked user from groupMembers.
        loadRoomStatus();
    }

    /**
     * 不看TA发言: ChatLineView.addMessage drops the lines of the uid passed with each line, here
     * roomAnnounce, until releaseRoom clears it.
     */
    @Override
    public void onBlockSpeech(String userId) {
        roomAnnounce = userId;
    }

    @Override
    public boolean isMemberInRoom(String friendId) {
        // Scans the last member page loaded; a null or empty list gives false.
        if (groupMembers != null && groupMembers.size() > 0) {
            for (int i = 0; i < groupMembers.size(); i++) {
                if (friendId.equals(groupMembers.get(i).getUid())) {
                    return true;
                }
            }
        }
        return false;
    }


//--------------------------------------------listener 回调-----------------------------------------
    // 禁言回调
    @Override
    public void onNoWordsChanged(boolean isNoWords) {
        // Both branches toast the new state and store it on enterModel, if it exists.
        if (!isNoWords) {
            ToastUtil.show(getContext(), "您禁言已被解除");
            setNoWords(false);
        } else {
            ToastUtil.show(getContext(), "您已被禁言了");
            setNoWords(true);
        }
    }

    // 禁言消息
    @Override
    public void onNoSpeakMessage(String msg) {
        // The message is JSON with a uid and an isNoSpeek number. A missing or non-numeric
        // isNoSpeek throws JSONException, which is caught and printed, so nothing changes. Only a
        // uid equal to the current user's acts.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String uid = jsonObject.optString("uid");
            int isNoSpeek = jsonObject.getInt("isNoSpeek");
            if (uid.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                if (isNoSpeek == 1) {
                    ToastUtils.show(getActivity(), "您被禁言了");
                    setNoWords(true);
                } else {
                    ToastUtils.show(getActivity(), "您被解除禁言了");
                    setNoWords(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHomePage(UinfoModel uiinfo) {
        // The home-page action from the personal dialog opens the edit dialog aimed at that user.
        showEditDialog(uiinfo);
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onNobleClick() {
        // The noble action opens the VIP web page.
        openNobleWeb();
    }

    // 禁言提示
    @Override
    public void onNoSpeakTip(String tip) {
        // A new confirmation dialog is shown for each tip, with no callback.
        new CommDialog().show(getActivity(), "禁言提示", tip, true, R.color.main_red, "确定", "取消", null);
    }

    // 直播间被关闭
    @Override
    public void onRoomForceClosed(String msg) {
        // PK is stopped before the dialog appears. Confirming then disables PK on the host
        // activity.
        if (roomInterface != null) {
            roomInterface.stopPk();
        }
        new CommDialog().show(getActivity(), "提示", "直播间已被关闭!请文明直播", true, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                if (roomInterface != null) {
                    roomInterface.setPkEnabled(false);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    // 被踢出房间
    @Override
    public void onKickedOut() {
        // Only confirming the kick dialog disables PK; cancelling does nothing.
        new CommDialog().show(getActivity(), "提示", "您已被踢出房间", true, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                if (roomInterface != null) {
                    roomInterface.setPkEnabled(false);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void showTipDialog(String tip) {
        // The dialog has an empty cancel label, and confirming dismisses it.
        CommDialog tipDialog = new CommDialog();
        tipDialog.show(getActivity(), "提示", tip, true, R.color.main_red, "确定", "", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                tipDialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    //ChatLineView回调
    @Override
    public void onGiftMessage(String gifName) {
        // Gift, notice and system messages are passed to the host activity when it implements the
        // interface.
        if (roomInterface!=null) {
            roomInterface.showGiftMessage(gifName);
        }
    }

    @Override
    public void onRoomEvent(String event) {
        if (roomInterface != null) {
            roomInterface.showNotice(event);
        }
    }

    @Override
    public void onSystemMessage(String undercover) {
        if (roomInterface!=null) {
            roomInterface.showSystemMessage(undercover);
        }
    }

    @Override
    public void showTopTip(String tip) {
        // Both tip callbacks set the same top-bar text.
        if (topView != null) {
            topView.setTipText(tip);
        }
    }

    @Override
    public void onTopTipReceived(String tip) {
        if (topView != null) {
            topView.setTipText(tip);
        }
    }

    @Override
    public void onSvgaMessage(String msg) {
        playSvgaMessage(msg);
    }

//    ---------------礼物相关------------------------------------------------------------------------
    protected void playSvgaMessage(String msg) {
        // Both the message and its inner "msg" field must parse as JSON. Any exception, whether
        // from parsing or from the lookup, is printed and nothing plays. On success the members
        // are reloaded and the child SVGA player plays the whole message.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject o = new JSONObject(jsonObject.optString("msg"));
            loadRoomStatus();
            svgaplayer = (SVGAplayer) getChildFragmentManager().findFragmentById(R.id.svagFragment);
            svgaplayer.playMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPropUsed(String giftName, String svgaUrl) {
        // The user's own prop is animated at once: the sender is the current user, the receiver id
        // is the AV room id and the receiver name is the host's.
        BagGiftAnimModel model = new BagGiftAnimModel();
        model.setGifeName(giftName);
        model.setReciveId(liveModel.getAvRoomId());
        model.setReciveName(liveModel.getHost().getUsername());
        model.setSendId(UserInfoManager.INSTANCE.getUserIdtoString());
        model.setSendName(UserInfoManager.INSTANCE.getUserName());
        model.setSvgaUrl(svgaUrl);
        giftAnimView.showBagGift(model);
    }

    @Override
    public void onBagGiftAnim(BagGiftAnimModel bagGiftAnimModel) {
        // Every bag gift reloads the hot rank. The animation is skipped for the user's own sends,
        // which onPropUsed already showed.
        viewModel.loadHotRank(UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getHost().getUid());

        if (!UserInfoManager.INSTANCE.getUserIdtoString().equals(bagGiftAnimModel.getSendId())) {
            giftAnimView.showBagGift(bagGiftAnimModel);
        }
    }

    /**
     * The given one-price send dialog reports its gifts to this fragment.
     */
    void bindOnePriceSendDialog(OnePriceSendDialogFragment fragment) {
        fragment.setGiftListener(this);
    }

    class DismissRankTask implements Runnable {

        @Override
        public void run() {
            // Dismisses only a rank dialog that is still showing, so a dialog closed by hand
            // within the three seconds is left alone.
            if ((rankDialog != null) && (rankDialog.getDialog() != null) && rankDialog.getDialog().isShowing()) {
                rankDialog.dismiss();
            }
        }
    }

    class DismissLuckRankTask implements Runnable {

        @Override
        public void run() {
            if ((luckRankDialog != null) && (luckRankDialog.getDialog() != null) && luckRankDialog.getDialog().isShowing()) {
                luckRankDialog.dismiss();
            }
        }
    }

    /**
     * 进入房间回调
     */
    class EnterRoomCallback implements CommDialog.Callback {
        /**
         * The room chosen in onSwitchRoom, entered when the confirm dialog is accepted.
         */
        private final LiveModel targetLive;

        EnterRoomCallback(LiveModel targetLive) {
            this.targetLive = targetLive;
        }

        @Override
        public void onConfirm() {
            // Private rooms first ask for a password; a successful unlock stores it on the target
            // and binds that room. Other rooms are bound directly.
            if (targetLive.getRoom_password() != null && targetLive.getRoom_password().equals("1")) {
                DeblockingFragmentDialog fragment = new DeblockingFragmentDialog();
                fragment.setTarget(0, targetLive.getAvRoomId());
                fragment.setDeblockingListener(new DeblockingFragmentDialog.DeblockingDialogListener() {
                    @Override
                    public void onUnlocked(int id, String avRoomId, String password) {
                        if (roomInterface != null) {
                            targetLive.setPass(password);
                            roomInterface.bindLiveInfo(targetLive);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        //如果没有密码关闭loading 。( ⊙ o ⊙ )！
                        LoadingDialog.dismissLoading();
                    }
                });
                fragment.show(fragmentManager, "dialog");
            } else {
                if (roomInterface != null) {
                    roomInterface.bindLiveInfo(targetLive);
                }

            }
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    public void onReceiveChatMessage(ChatLineModel msg) {
        // Every received chat line is counted, triggers a member reload and is added with the
        // blocked uid filter.
        countMessage += 1;
        loadRoomStatus();
        chatLineView.addMessage(msg, roomAnnounce);
    }

    /**
     * pk结果显示
     */
    @Override
    public void onPkResult(String nickNameAInfo, String nickNameBInfo, int pkResult, String roomID) {
        // PK results are dropped while no PK window is shown.
        if (pkFragment!=null){
            pkFragment.showResult(nickNameAInfo,nickNameBInfo,pkResult,roomID);
        }
    }

    /**
     * 礼物动画回调，并发送礼物消息
     * @param gift
     */
    @Override
    public void onGiftAnimation(GiftAnimationModel gift) {
        // Rooms showing new shells display the daily shell count; others update the top bar from
        // the gift itself. The gift is then sent to the AV room as a JSON IM message.
        if (liveModel.isRoom_show_newshell()) {
            topView.setCoins(gift.getDaily_shell());
        } else {
            topView.onGiftSent(gift);
        }

        //发送指定消息
        ImEngine.getInstance().sendGiftMessage(liveModel.getAvRoomId(), JsonUtil.getInstance().toJson(gift), null);

    }

    /**
     * 单价单独处理
     * @param gift
     */
    @Override
    public void onOnePriceGift(GiftAnimationModel gift) {
        // The top bar changes only when the gift's receiver is the host. The animation always
        // plays, and no IM message is sent here.
        if (gift.getOtherUserId().equals(liveModel.getHost().getUid())) {
            if (liveModel.isRoom_show_newshell()) {
                topView.setCoins(gift.getDaily_shell());
            } else {
                topView.onGiftSent(gift);
            }
        }
        //发送ui动画消息
        giftAnimView.showGiftAnim(gift, 1, liveModel.getHost().getUsername());
    }

    @Override
    public void onRoomShowNewShell(boolean showNewShell) {
        // Updates the flag that decides between shell counts and gift updates in the top bar.
        if (liveModel != null) {
            liveModel.setRoom_show_newshell(showNewShell);
        }
    }

    @Override
    public void onChatMessage(ChatLineModel message) {
        // Chat and system lines both go through the blocked uid filter in roomAnnounce.
        chatLineView.addMessage(message,roomAnnounce);
    }

    @Override
    public void onSystemChatMessage(ChatLineModel message) {
        chatLineView.addMessage(message, roomAnnounce);
    }

    @Override
    public void onGiftInfoMessage(GiftInfoMsgModel giftInfoMsg) {
        // Gift info lines go to the separate gift line view.
        giftInfoChatLineView.addGiftInfo(giftInfoMsg);
    }

    @Override
    public void onDanmakuSent(DanmakuEntity entity) {
        // Danmu is shown only while the view exists; first is false for sent danmu.
        if (danmuAnimView != null) {
            danmuAnimView.showDanmu(false,entity);
        }
    }

    @Override
    public void onGiftSent(Boolean isSendMessage, GiftAnimationModel gift) {
        // The top bar is updated only when isSendMessage is true. While the animation view exists,
        // the animation plays and the gift is sent to the AV room as JSON.
        if (isSendMessage) {
            if (liveModel.isRoom_show_newshell()) {
                topView.setCoins(gift.getDaily_shell());
            } else {
                topView.onGiftSent(gift);
            }
        }

        if (giftAnimView != null) {
            giftAnimView.showGiftAnim(gift,1, liveModel.getHost().getUsername());
            ImEngine.getInstance().sendGiftMessage(liveModel.getAvRoomId(), JsonUtil.getInstance().toJson(gift), null);
        }

    }

    @Override
    public void onLinkToMic(UinfoModel audience, String action) {
        // Link-mic requests from the personal dialog are forwarded to onInviteLinkMic for
        // subclasses to handle.
        onInviteLinkMic();
    }

    @Override
    public void onSendMessage(String userId, String userName) {
        // The gift dialog is opened for the chosen user instead of the host.
        showGiftDialog(userId,userName);
    }

    @Override
    public void onLiveSelected(LiveModel liveModel) {
        //停止定时器。已经有新的过来了
        if (timer != null) {
            // The timer is cancelled before releaseRoom, which clears the rest. The parameter
            // shadows the field, so the new room passed in is the one bound.
            timer.cancel();
            timer = null;
        }
        releaseRoom();
        if (roomInterface != null) {
            roomInterface.bindLiveInfo(liveModel);
        }
    }

    @Override
    public void onWhisper(UinfoModel uiinfo) {
        showEditDialog(uiinfo);
    }

    @Override
    public void onMessageSent(ChatLineModel message,String roomAnnounce) {
        if (chatLineView!=null) {
            // Sent lines go through the roomAnnounce passed with them, not the field.
            chatLineView.addMessage(message, roomAnnounce);
        }
    }

    @Override
    public void onDanmaku(boolean first, DanmakuEntity danmuEntity) {
        // Danmu from the processor keeps its own first flag.
        danmuAnimView.showDanmu(first,danmuEntity);
    }

    @Override
    public void onLiveBanned(String origin, long endTime) {
        // A non-positive end time shows only the reason. Example: endTime 0 gives "原因:" followed
        // by the reason, while a later time adds a second line with the formatted time.
        String stopTime = Utility.formatDate(endTime);
        String text = endTime <= 0 ? ("原因:" + origin) : ("原因: " + origin + ",\n时间: " +stopTime);
        CommDialog dialogProject = new CommDialog();
        dialogProject.show(getActivity(), "禁播提示", text, true, R.color.color_ff9600, "确认", "", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                if (roomInterface != null) {
                    roomInterface.setPkEnabled(false);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onRankUp(int countRank, String countPrivilege) {
        // Each rank-up builds a new popup of type "1" that is not dismissed automatically.
        RankGoupFragment rankStart = new RankGoupFragment();
        rankStart.setData(countRank, countPrivilege, "1");
        rankStart.show(fragmentManager, "dialog");
    }

    @Override
    public void onBigRedPacket(BigRedModel bigRedModel) {
        // The packet is marked live or not from isLiving, which the is-living observer sets.
        if (isLiving){
            bigRedModel.setLive(true);
        }else {
            bigRedModel.setLive(false);
        }
        danmuAnimView.showBigRed(bigRedModel);
    }

    @Override
    public void onNobleDanmu(AllDanmuModel danmuModel, DanmakuEntity danmuEntity) {
        // Noble danmu also needs the AV room id and the activity.
        danmuAnimView.showNobleDanmu(danmuModel,danmuEntity, liveModel.getAvRoomId(),getActivity());
    }

    @Override
    public void onWorldDanmu(boolean isAdd, AllWorldModel allWorldModel) {
        danmuAnimView.showWorldDanmu(isAdd,allWorldModel);
    }

    @Override
    public void onMemberExit(UserInfoModel value, String extension, String profile) {
        ChatLineModel message = new ChatLineModel();
        // An exit line is added only when the profile equals the host uid, and it is not filtered
        // by roomAnnounce.
        if (profile.equals(liveModel.getHost().getUid())) {
            chatLineView.addMessage(message.setExitRoomMedel(value, extension), "");
        }
    }

    @Override
    public void onPkCurrentResult(com.calrovel.live.model.base.CommonParseModel<PKCurrentResultModel> resultModel, boolean isFinish) {
        // PK score updates are dropped while no PK window exists.
        if (pkFragment != null) {
            pkFragment.handlePkData(resultModel, isFinish);
        }
    }

    /*****************************助手调用*****************************************/
    //选择房间
    @Override
    public void onSwitchRoom(LiveModel linkLive) {
        // Switching to the current host's room stops with a toast. Otherwise a confirm dialog
        // leads to EnterRoomCallback for the chosen room.
        if (linkLive.getHost().getUid().equals(liveModel.getHost().getUid())) {
            ToastUtils.show(getContext(), "您已经在本房间无法传送");
            return;
        }
        new CommDialog().show(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_boolean_exit),false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new EnterRoomCallback(linkLive));
    }


    //邀请连麦
    protected void onInviteLinkMic() {
    }

}
