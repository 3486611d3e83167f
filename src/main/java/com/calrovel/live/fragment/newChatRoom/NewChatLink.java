/*
 * Drives the overlay of a live room: host header, online-member strip, chat and gift-record lists,
 * four danmaku channels, a flipping rank ticker, PK and link-mic prompts, and red packets. Data
 * arrives on three paths. The presenter answers through the ChatRoomView callbacks, with showEnten
 * as the main enter-room result. The chat room manager delivers room messages with numeric actions
 * to onMemberEnter and Base64 JSON broadcasts to onMemberMuted and onMemberLeave. The fragment's
 * own handler delivers delayed or cross-thread work to doHandler. Each room is bound by
 * loadRoomIfReady, which tears down the previous room with resetRoomState and then enters the new
 * one with bindRoom.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.opensource.svgaplayer.SVGAImageView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.StartActivity;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.mgr.TCLoginMgr;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.adapter.ChatMsgAdapter;
import com.calrovel.live.adapter.GiftInfoMsgAdapter;
import com.calrovel.live.adapter.GridViewAdapter1;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.fragment.DeblockingFragmentDialog;
import com.calrovel.live.fragment.FamilyLiveRoomFragment;
import com.calrovel.live.fragment.HotRankFragmentDialog;
import com.calrovel.live.fragment.IdentityAuthFragment;
import com.calrovel.live.fragment.LinkMicSelectFragmentDialog;
import com.calrovel.live.fragment.MemberListFragmengDailog;
import com.calrovel.live.fragment.RankGoupFragment;
import com.calrovel.live.fragment.SVGAplayer;
import com.calrovel.live.fragment.ViewpageFragment;
import com.calrovel.live.fragment.pklive.PKFragment;
import com.calrovel.live.fragment.pklive.PkPatternSelectFragment;
import com.calrovel.live.fragment.redpacket.RedPacketListFragment;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.GetGropInfoCallback;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.giftanim.AnimationFactory;
import com.calrovel.live.giftanim.GiftTrackAnimLayout;
import com.calrovel.live.giftanim.IGiftView;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.AllDanmuModel;
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.model.AlltransferModel;
import com.calrovel.live.model.AlltransferModel2;
import com.calrovel.live.model.BagGiftAnimModel;
import com.calrovel.live.model.BigRedModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.EndLiveModel;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.linkmic.LinkMicModel;
import com.calrovel.live.model.pk.PKCurrentResultModel;
import com.calrovel.live.model.pk.RequestPKModel;
import com.calrovel.live.model.pk.ResponsePKModel;
import com.calrovel.live.presenter.ChatRoomPresenter;
import com.calrovel.live.room.dialog.PersonalDataFragmentDailog;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.NetWorkGlideImageGetter;
import com.calrovel.live.utils.SVGAPlayUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.utils.string.security.Base64Utils;
import com.calrovel.live.view.AuthDialog;
import com.calrovel.live.view.BagGiftAnimation;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.CommDialogSelect;
import com.calrovel.live.view.CountdownView.CountdownTime;
import com.calrovel.live.view.LinkMicDialog;
import com.calrovel.live.view.LoadingDialog;
import com.calrovel.live.view.MarqueTextView;
import com.calrovel.live.view.NewSceneAnimation;
import com.calrovel.live.view.PKCountDownView;
import com.calrovel.live.view.RichText;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManager;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagercs;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuChannel;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuQuanzhan;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuQzActionManager;
import com.calrovel.live.view.danmu.DanmuBase.Danmakuchuansong;
import com.calrovel.live.view.danmu.DanmuBase.DanmuOnClick;
import com.calrovel.live.view.danmu.DanmuBase.TopNotifyAnimDanmu;
import com.calrovel.live.view.danmu.DanmuBase.TopNotifyDanmakuManager;
import com.calrovel.live.viewfeatures.ChatRoomView;
import com.galmeto.base.bean.live.BannerModel;
import com.galmeto.base.bean.live.EntenModel;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.GiftModel;
import com.galmeto.base.bean.live.IsLiveModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.MamberModel;
import com.galmeto.base.bean.live.MedalEntryEffectBean;
import com.galmeto.base.bean.live.RankModel;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.bean.live.UsepropConfigModel;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.manager.IMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces so that child fragments, dialogs, adapters and danmaku views
 * can call straight back into this fragment. Views exist only between onCreateView and
 * onDestroyView, and most methods read liveModel without a null check, so they assume a room has
 * been bound.
 */
@NBSInstrumented
public class NewChatLink extends BaseFragment implements ChatRoomListener, ChatRoomView, PersonalDataFragmentDailog.PersonalClickMoreNOSpeek, AdapterCallBack, DanmuOnClick, FamilyLiveRoomFragment.FamilyLiveRoomFragmentListener, IGiftViewFragment, LinkMicSelectFragmentDialog.LinkmicSelectListener, RedPacketListFragment.RedPacketListener, PkPatternSelectFragment.PkPatternListener {

    /**
     * Handler codes for delayed rank-popup dismissal and for the medal check that follows
     * fetchRoomNotice; doHandler switches on them.
     */
    private static final int MSG_DISMISS_RANK_ONE = 12;
    private static final int MSG_DISMISS_RANK_TWO = 13;
    private static final int MSG_SHOW_MEDAL = 14;
    /**
     * Posted from the checkAuthStatus HTTP callback, so the auth dialog or the link-mic picker is
     * opened from doHandler rather than inside the network callback.
     */
    private final int MSG_AUTH_REQUEST = 11;
    private final int MSG_AUTH_PASSED = 22;

    public NBSTraceUnit nbsTraceUnit;

    //发红包
    ImageView roomPacketImage;
    /**
     * Red packet count badge; it is made visible by a normal_sendLiveRed broadcast and hidden
     * again two seconds later by handler message 296.
     */
    TextView roomPacketNumText;

    /**
     * Outer layout of the overlay; hideRootLayout is the only code here that changes it.
     */
    RelativeLayout rootLayout;
    LinearLayout roomPacketLayout;
    /**
     * Host activity cast in onAttach; it supplies the chat room manager, the link-mic and PK
     * state, and navigation such as bindLiveInfo.
     */
    private NewChatRoomInterface roomInterface;
    /**
     * Gift panel child, added once by addGiftFragment into contentGiftFrame and removed in
     * onDestroyView; giftPanelShown records whether it was opened.
     */
    private NewGiftViewFragment giftFragment;
    /**
     * Taken from getFragmentManager() in init, so the gift panel, bottom menu, PK panel, banner
     * and most dialogs go into the parent's manager. The family fragment, the SVGA player and the
     * link-mic picker use getChildFragmentManager instead.
     */
    private FragmentManager fragmentManager;
    private ViewpageFragment bannerFragment;
    private ChatMsgAdapter chatAdapter;
    /**
     * Backing list of chatAdapter. appendChatLine is the only method that adds to it, and
     * resetRoomState clears it for each new room.
     */
    private ArrayList<ChatLineModel> chatLines;
    private GiftInfoMsgAdapter giftInfoAdapter;
    /**
     * Backing list of giftInfoAdapter; addGiftRecord and addWorldGift append to it, and
     * resetRoomState clears it.
     */
    private ArrayList<GiftInfoMsgModel> giftInfoMsgs = new ArrayList<>();
    /**
     * Holds the record built most recently; each addGiftRecord or addWorldGift call replaces it
     * before appending.
     */
    private GiftInfoMsgModel giftInfoMsg;
    /**
     * Cast from getActivity() in init; it supplies currentLive for the first bind and receives the
     * speak switch from normal_grabsocket.
     */
    private NewRoomActivity roomActivity;

    /**
     * One-stream pool; soundIds maps key 1 to the loaded bei_music sample, which playBeiSound
     * plays when handler message 4444 arrives.
     */
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;//声音缓存的Map

    //公会
    private FamilyLiveRoomFragment familyFragment;
    /**
     * Created once by addBottomMenu and removed and nulled in onDestroyView, so a recreated view
     * adds a fresh one; most callers check it for null first.
     */
    public RoomBottomMenuFragment bottomMenu;

    /**
     * Created on first use in showHotRank and reused afterwards; the current liveModel is set
     * before each show.
     */
    private HotRankFragmentDialog hotRankDialog;

    //弹幕
    private TopNotifyDanmakuManager topNotifyManager;//横幅通知弹幕
    /**
     * Each of these managers is recreated by initDanmaku on every bind and wired both ways with
     * its channel view; stopDanmaku stops and clears the views.
     */
    private DanmakuQzActionManager quanzhanManager;//全站弹幕
    private DanmakuActionManager danmakuManager;//普通弹幕
    private DanmakuActionManagercs chuansongManager;//传送门弹幕

    /**
     * commDialog and endLiveDialogShowing together keep only one end-live dialog up at a time.
     * onConnectionLost and resetRoomState dismiss it and clear the flag.
     */
    private CommDialog commDialog;
    private boolean endLiveDialogShowing = false;
    /**
     * Room currently bound. It is set from roomActivity.currentLive in init or by updateLiveModel,
     * and read by nearly every handler here.
     */
    private LiveModel liveModel;
    /**
     * Room that bindRoom entered last; resetRoomState leaves this one on the server, because
     * liveModel has already been replaced by the next room when reset runs.
     */
    private LiveModel lastLiveModel;
    /**
     * Fires a one-second tick on its own background thread; it is cancelled on reset, in
     * onLiveSelected and in onDestroyView, and started again only by startWatchTimer.
     */
    private Timer watchTimer;
    /**
     * Result of fetchRoomNotice; showEnterRoomMedal reads its medal image and entry effect.
     */
    public MedalEntryEffectBean medalEffect;

    /**
     * Group ids handed to getGroupNotices; bindRoom adds the current chat room id and
     * resetRoomState clears the list, so it normally holds just the current room.
     */
    private List<String> chatRoomIds;
    /**
     * Looked up from the child manager by the svagFragment id each time a message is played.
     */
    private SVGAplayer svgaPlayer;

    /**
     * Spins pkDownTimeAnim while a PK invite waits; it is created once and cancelled when the
     * countdown ends and in onDestroyView.
     */
    private ObjectAnimator pkTimerAnimator;
    /**
     * Latest enter-room response from showEnten; setNoSpeak updates its noWords flag when action
     * 274 arrives.
     */
    private EntenModel entenModel;
    /**
     * Two animator sets inflated once in showRankPanel. They swap targets between listInfoText and
     * hotRankText on each pass, which makes the ticker flip back and forth.
     */
    private AnimatorSet rankInAnim;
    private AnimatorSet rankOutAnim;

    /**
     * Reused link-mic picker; this fragment is its listener and gets onModeSelected.
     */
    private LinkMicSelectFragmentDialog linkMicSelectDialog;

    /**
     * Full-screen gift effect (cid 2) and bag gift effect players; stopAnimations clears both on
     * reset.
     */
    private NewSceneAnimation sceneAnimation;
    private BagGiftAnimation bagGiftAnimation;

    /**
     * Shared by the show and hide of the sign-success panel; resetRoomState cancels it and drops
     * it.
     */
    private ScaleAnimation scaleAnimation;

    /**
     * Non-null only while a PK panel is in pkFrame; showPkFragment adds one only when this is
     * null, and removePkFragment clears it.
     */
    private PKFragment pkFragment;

    /**
     * Filled from the "linkmiclist" entry of the group notice; onModeSelected reads its size to
     * choose the confirm wording.
     */
    private List<LinkMicModel> linkMicList;

    /**
     * Target chosen in onPatternSelected; it is sent with cancelPk and passed to showWelcome after
     * a follow.
     */
    private String pkTargetId;//pk对方主播的Id
    /**
     * Reused popups for charm rank and luck rank gains; showRank shows them and handler messages
     * close them after three seconds.
     */
    private RankGoupFragment firstRankDialog;
    private RankGoupFragment luckRankDialog;

    /**
     * Shows at most one end-live dialog, using endLiveDialogShowing as the guard. On confirm, if
     * the same room is still bound, the guard is cleared and PK is re-enabled through the
     * activity. If the user has since moved to another room, the dialog is only dismissed. Cancel
     * just clears the guard.
     */
    private void showEndLiveTips(final String avRoomId) {
        if (!endLiveDialogShowing) {
            endLiveDialogShowing = true;
            commDialog = new CommDialog();
            commDialog.show(getActivity(), getString(R.string.dialog_endLive_tips), getString(R.string.dialog_endlive), true, R.color.color_ff7800, getString(R.string.dialog_btn_confirm), "", new CommDialog.Callback() {
                @Override
                public void onConfirm() {
                    if (liveModel != null && liveModel.getAvRoomId().equals(avRoomId)) {
                        endLiveDialogShowing = false;
                        roomInterface.setPkEnabled(true);
                    } else {
                        commDialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                    endLiveDialogShowing = false;
                }
            });
        }
    }

    /**
     * Dismisses a pending end-live dialog and clears the guard, so the next group deletion can
     * show a new one.
     */
    @Override
    public void onConnectionLost() {
        if (commDialog != null && endLiveDialogShowing) {
            commDialog.dismiss();
            endLiveDialogShowing = false;
            commDialog = null;
        }
    }

    /**
     * The flag is cleared before delegating, so isGiftPanelShown reports false even while the menu
     * is still hiding.
     */
    @Override
    public void hideGiftView() {
        if (bottomMenu != null) {
            giftPanelShown = false;
            bottomMenu.hideGiftView();
        }
    }


    /**
     * Backing list of onlineAdapter, created in initOnlineList; showMembers replaces its contents
     * and removeMember deletes entries.
     */
    private ArrayList<MamberModel> onlineMembers;

    /**
     * Finishes each activity held in App.activityList; the logout flows below call it after
     * starting StartActivity.
     */
    public void finishAllActivities() {
        List<Activity> listActivity = App.activityList;
        for (Activity activity : listActivity) {//遍历
            activity.finish();
        }
        if (App.activityList.size() == 0)
            App.activityList.clear();
    }

    /**
     * Set true by showGiftPanel and by onAction("gift"), and false by hideGiftView and reset;
     * hideGiftPanel acts only while it is true.
     */
    private boolean giftPanelShown = false;

    public boolean isGiftPanelShown() {
        return giftPanelShown;
    }

    /**
     * Fetches the member list for the current chat room. The watch timer calls it every
     * refreshIntervalSeconds, and so do showEnten, SVGA messages and lines from a super admin. It
     * does nothing until presenter, liveModel and roomInterface all exist.
     */
    public void refreshChatRoom() {
        if (presenter != null && liveModel != null && roomInterface != null) {
            presenter.fetchMembers(liveModel.getChatRoomId(), roomInterface.isLinkMicOpen());
        }
    }

    /**
     * Uses commitAllowingStateLoss so removal still works after the activity has saved state. It
     * also clears the banner's PK flag that handler message 3333 set after the panel was added.
     */
    public void removePkFragment() {
        if (pkFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(pkFragment);
            transaction.commitAllowingStateLoss();
            pkFragment = null;
            if (bannerFragment != null) {
                bannerFragment.setPkShowing(false);
            }
        }
    }

    /**
     * Group deletions for any other room are ignored; only the bound room triggers the end-live
     * dialog.
     */
    @Override
    public void onGroupDelete(String avRoomId) {
        if (liveModel != null && liveModel.getAvRoomId().equals(avRoomId)) {
            showEndLiveTips(avRoomId);
        }
    }

    /**
     * Hides the panel and resets its send state only while it is marked open.
     */
    public void hideGiftPanel() {
        if (giftPanelShown && giftFragment != null) {
            giftFragment.hidePanel();
            giftFragment.resetSendState();
        }
    }

    /**
     * 选择PK模式
     */
    public void showPkPatternSelect() {
        // The result comes back through onPatternSelected or onPatternCancelled, because this
        // fragment is set as the listener.
        PkPatternSelectFragment pkPatternSelectFragment = PkPatternSelectFragment.Companion.newInstance();
        pkPatternSelectFragment.setListener(this);
        pkPatternSelectFragment.show(fragmentManager, "dialog");
    }

    /**
     * Shows the share line locally and sends the same action 266 notice to the room, where
     * onMemberEnter appends it for other viewers. liveModel must be bound because the host uid is
     * read unguarded.
     */
    public void shareHost() {
        showSystemLine(266, "分享了主播");
        chatRoomMgr.sendUserNotice(266, "分享了主播", UserInfoManager.INSTANCE.getUserInfo(), liveModel.getHost().getUid());
    }

    /**
     * Null check guards calls made before onCreateView has found the view.
     */
    public void hideRootLayout() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the current liveModel so the panel opens for the bound host.
     */
    public void showGiftPanel() {
        if (giftFragment != null) {
            giftPanelShown = true;
            giftFragment.onLiveModelChanged(liveModel);
        }
    }

    /**
     * Click dispatch for the views registered in init. The tracing enter and exit calls wrap the
     * switch, and every branch breaks, so exit always runs.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            //守护榜
            case R.id.strMyCoins: {
                // Opens the guardian ranking page for this host in the transparent container
                // activity; the host uid travels as fragmentData.
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "GuardianRankingFragment");
                intent.putExtra("fragmentData", liveModel.getHost().getUid());
                startActivity(intent);
                break;
            }
            //在线列表
            case R.id.btn_online: {
                showMemberList();
                break;
            }
            //关注
            case R.id.btnFollow: {
                presenter.followHost(liveModel.getHost().getUid());
                break;
            }
            //个人资料
            case R.id.layout_head: {
                if (Utility.canClick()) {
                    showPersonalDialog(liveModel.getHost().getUid(), liveModel.getHost().getUid());
                }
                break;
            }
            //红包
            case R.id.ll_live_room_packet:
                // A new red packet list is made on every tap. It reports back through
                // notifyPending and receives the parent manager for its own dialogs.
                redPacketFragment = RedPacketListFragment.newInstance(liveModel.getHost().getUid());
                redPacketFragment.setListener(this);
                redPacketFragment.setFragmentManager(getFragmentManager());
                if (getFragmentManager() != null) {
                    redPacketFragment.show(getFragmentManager(), "dialog");
                }
                break;
            //榜单
            case R.id.flRank:
                // hotRankShown tells which face of the ticker is up: a tap while the hot rank text
                // shows opens the hot-rank dialog, otherwise the charm rank web page.
                if (hotRankShown) {
                    showHotRank();
                } else {
                    openRankPage();
                }
                break;
            // Cancels the pending invite on the server, stops the countdown and hides the waiting
            // panel in one step.
            case R.id.tv_pk_cancel: {//pk取消
                cancelPkState();
                pkCountDownView.stop();
                pkDownLayout.setVisibility(View.GONE);
                break;
            }
            // Confirm on the sign-success panel runs its shrink animation.
            case R.id.tv_sign_succ_comfirm: {
                hideSignSuccess();
                break;
            }
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Opens AppConfig.charmRankUrl in WebActivity, passing the WebTransportModel as the
     * Serializable extra "msgBanner"; nothing opens when the URL is empty.
     */
    private void openRankPage() {
        WebTransportModel msgBanner = new WebTransportModel();
        msgBanner.url = AppConfig.charmRankUrl;
        msgBanner.title = "魅力榜";
        if (!msgBanner.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", msgBanner);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Handles every message posted to fragmentHandler. The senders are checkAuthStatus (11, 22),
     * showRank (12, 13), loadMedalAndLiveStatus (14), showRankPanel (6666), showGiftNotice (7777),
     * the watch timer (261, 299), normal_sendLiveRed (296), the CountdownTime hook (265),
     * showPkFragment (3333), the PK countdown (300) and showMultipleDigits (4444). Several cases
     * use literal values equal to the named constants further down, so renaming or renumbering a
     * constant alone does not change this switch.
     */
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case MSG_AUTH_REQUEST:
                showAuthRequired();
                break;
            case MSG_DISMISS_RANK_ONE:
                if (firstRankDialog != null && firstRankDialog.getDialog() != null && firstRankDialog.getDialog().isShowing()) {
                    firstRankDialog.dismiss();
                }
                break;
            case MSG_DISMISS_RANK_TWO:
                if (luckRankDialog != null && luckRankDialog.getDialog() != null && luckRankDialog.getDialog().isShowing()) {
                    luckRankDialog.dismiss();
                }
                break;
            // Skipped while link-mic is open; showEnterRoomMedal repeats that check itself.
            case MSG_SHOW_MEDAL:
                if (roomInterface.isLinkMicOpen())
                    return;
                showEnterRoomMedal();
                break;//进入房间勋章
            // Reveals the hot rank face two seconds after showRankPanel, once the first flip is
            // due.
            case 6666:
                hotRankText.setVisibility(View.VISIBLE);
                break;
            case 7777:
                showBagGiftAnim((BagGiftAnimModel) msg.obj);
                break;
            // VIP prompt sent by the watch timer at 120 seconds of watching. "不再提示" stores
            // isShowBuyVipToast as false, and the timer checks that flag before posting this
            // message again.
            case 261://观看两分钟后提示购买VIP
                CommDialogSelect commDialogSelect = new CommDialogSelect();
                commDialogSelect.init(getActivity(), "提示", "成为VIP，感受与主播的近距离接触。专属权限：私聊，连麦，进场特效", "不再提示", false, R.color.color_FE214D, "立即办理", getString(R.string.dialog_btn_cancel), new CommDialogSelect.Callback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                        intent.putExtra("FRAGMENTNAME", "NobilityControlFragment");
                        intent.putExtra("fragmentData", liveModel.getHost().getUid());
                        startActivity(intent);
                    }

                    @Override
                    public void onNoLongerRemind() {
                        SharedPreferencesTool.setParam(getContext(), "isShowBuyVipToast", UserInfoManager.INSTANCE.getUserIdtoString(), false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                commDialogSelect.show();
                break;
            // Sent two seconds after a red packet broadcast, so the count badge only flashes.
            case 296://隐藏红包数量
                if (roomPacketNumText != null) {
                    roomPacketNumText.setVisibility(View.GONE);
                }
                break;
            // Posted by the CountdownTime hook set in showEnten; it restores the pressed packet
            // background and reloads an open packet list.
            case 265://重置红包背景
                if (roomPacketImage != null) {
                    roomPacketImage.setBackgroundResource(R.drawable.live_room_packet_pre);
                }
                if (redPacketFragment != null) {
                    redPacketFragment.refresh();
                }
                break;
            // The gift tip is shown once: storing isSendGiftTips as true stops the watch timer
            // from posting 299 again until checkDailyWatchTime resets it on a new day.
            case 299:
                if (bottomMenu != null) {
                    bottomMenu.showGiftTips();
                    SharedPreferencesTool.setParam(getContext(), "isSendGiftTips", UserInfoManager.INSTANCE.getUserIdtoString(), true);
                }
                break;
            // Rejoins the chat room only while a room is bound.
            case 271:
                if (chatRoomMgr != null && liveModel != null) {
                    chatRoomMgr.rejoinRoom();
                }
                break;
            // Sent 200 ms after a PK panel is added, so the banner learns about the PK after the
            // panel's transaction has been committed.
            case 3333:
                if (bannerFragment != null) {
                    bannerFragment.setPkShowing(true);
                }
                break;
            // Auth passed, but the picker is refused while a PK is running.
            case MSG_AUTH_PASSED:
                if (roomInterface.isPkRunning()) {
                    ToastUtils.show(getActivity(), "当前正在连麦！");
                    return;
                }
                showLinkMicSelect();
                break;
            // The PK invite countdown ran out. This hides the panel, stops the timer and spinner,
            // and re-enables the PK button with type "1". Only when setPkActive never marked the
            // PK as started is the request cancelled on the server.
            case 300:
                pkDownLayout.setVisibility(View.GONE);
                if (pkCountDownView != null) {
                    pkCountDownView.stop();
                }
                if (pkTimerAnimator != null && pkTimerAnimator.isRunning()) {
                    pkTimerAnimator.cancel();
                }
                setBottomPkEnabled(true, "1");
                if (!pkActive) {
                    cancelPkState();
                }
                break;
            case 4444:
                playBeiSound();
                break;
            default:
                break;
        }
    }

    /**
     * Chat adapter taps open the profile of the tapped user, with the host uid as the second
     * argument.
     */
    @Override
    public void onItemCallback(String targetId) {
        showPersonalDialog(targetId, liveModel.getHost().getUid());
    }

    /**
     * Brings an item into view in one of three ways. An index at or above the first visible item
     * uses scrollToPosition. A visible index scrolls by its child's top so it aligns with the list
     * top; with first=10, last=15 and index 13, child 3 is measured. Anything below the window
     * uses scrollToPosition again. getChildAt works on visible children, hence the offset of index
     * minus first.
     */
    public void scrollGiftInfoTo(int roomIndex) {
        int firstItem = giftLayoutManager.findFirstVisibleItemPosition();
        int lastItem = giftLayoutManager.findLastVisibleItemPosition();
        if (roomIndex <= firstItem) {
            giftInfoList.scrollToPosition(roomIndex);
        } else if (roomIndex <= lastItem) {
            int top = giftInfoList.getChildAt(roomIndex - firstItem).getTop();
            giftInfoList.scrollBy(0, top);
        } else {
            giftInfoList.scrollToPosition(roomIndex);
        }
    }

    /**
     * Same three-way scroll as scrollGiftInfoTo, applied to the chat list; appendChatLine calls it
     * with the last index.
     */
    public void scrollChatTo(int roomIndex) {
        int firstItem = chatLayoutManager.findFirstVisibleItemPosition();
        int lastItem = chatLayoutManager.findLastVisibleItemPosition();
        if (roomIndex <= firstItem) {
            chatList.scrollToPosition(roomIndex);
        } else if (roomIndex <= lastItem) {
            int top = chatList.getChildAt(roomIndex - firstItem).getTop();
            chatList.scrollBy(0, top);
        } else {
            chatList.scrollToPosition(roomIndex);
        }
    }

    /***
     * 取消PK状态
     */
    private void cancelPkState() {
        // The server call needs the view to still exist; the bottom menu is reset even when it
        // does not.
        if (presenter != null && getView() != null) {
            presenter.cancelPk(pkTargetId);
        }
        if (bottomMenu != null) {
            bottomMenu.updatePkState(false);
        }
    }

    /***
     * 隐藏签到信息界面
     */
    private void hideSignSuccess() {
        // Shrinks the panel about its center from full size to zero over 500 ms; visibility is set
        // to GONE straight after the animation starts.
        scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);

        signSuccLayout.startAnimation(scaleAnimation);
        signSuccLayout.setVisibility(View.GONE);
    }

    /**
     * Counts action 261 entries during this room and is passed to fetchEndLiveInfo when the room
     * closes.
     */
    private long enterCount = 0;
    /**
     * Limits the follow notice to once per room; resetRoomState clears it.
     */
    private boolean followTipShown = false;

    /***
     * 检查每日观看直播时间
     */
    @SuppressLint("SimpleDateFormat")
    private void checkDailyWatchTime() {
        // Compares today's date string in GMT+08 with the "dataTime" stored for this user. When
        // they differ, the daily watch count is zeroed and saved, the stored date is updated, and
        // the send-gift tip flag is cleared so the tip can show again that day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String timer = df.format(new Date());// 新的日期
        String old_timer = SharedPreferencesTool.getString(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime");
        if (!timer.equals(old_timer)) {//日期变了，就将今日观看时间置零
            App.roomalrWatchTime = 0;
            SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "timerCount", App.roomalrWatchTime);
            SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime", timer);
            SharedPreferencesTool.setParam(getContext(), "isSendGiftTips", UserInfoManager.INSTANCE.getUserIdtoString(), false);
        }
    }

    /**
     * The host activity must implement NewChatRoomInterface. Any failure, either in the cast or in
     * getChatRoomMgr, is rethrown as a ClassCastException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            roomInterface = (NewChatRoomInterface) context;
            chatRoomMgr = roomInterface.getChatRoomMgr();
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " must implement NewChatRoomInterface");
        }
    }

    /**
     * Upgrade prompt. Confirm opens the nobility page for this host in the transparent activity,
     * and cancel does nothing.
     */
    private void showNobilityUpgrade(String msg) {
        CommDialog cd = new CommDialog();
        cd.show(getActivity(), "提示", msg, false, R.color.color_ff7800, "点击前往升级", "取消", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "NobilityControlFragment");
                intent.putExtra("fragmentData", liveModel.getHost().getUid());
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /***
     * 加载房间内奖励勋章和开播状态
     */
    private void loadMedalAndLiveStatus() {
        // Starts two independent requests. The room notice response is parsed into medalEffect,
        // and on a success code MSG_SHOW_MEDAL is posted, so the entry notice goes out only after
        // the medal is known. The living-status response sets isLiving, which later tags big red
        // packets.
        HttpAction.getInstance().fetchRoomNotice(AppConfig.ROOM_NOTICE_URL, UserInfoManager.INSTANCE.getUserIdtoString(), liveModel.getChatRoomId(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (json != null) {
                    medalEffect = JsonUtil.getInstance().fromJson(json, MedalEntryEffectBean.class);
                    if (HttpFunction.isSuccess(medalEffect.getCode()) && fragmentHandler != null) {
                        fragmentHandler.sendEmptyMessage(MSG_SHOW_MEDAL);
                    }
                }
            }
        });

        HttpAction.getInstance().checkIsLiving(AppConfig.IS_LIVING_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CommonParseModel<IsLiveModel> commonModel = (CommonParseModel<IsLiveModel>) JsonUtil.getInstance().fromJson(json, new TypeToken<CommonParseModel<IsLiveModel>>() {
                }.getType());
                if (commonModel != null) {
                    if (HttpFunction.isSuccess(commonModel.code)) {
                        isLiving = commonModel.data.isIs_living();
                    }
                }
            }

            @Override
            public void onFailure(Map<String, ?> response) {
                super.onFailure(response);
            }
        });
    }

    /***
     * 显示获得星币提示
     *
     * @param msgText
     */
    private void showCoinsGained(String msgText) {
        // Shows the sign-success panel with the gained amount and grows it from zero about its
        // center over 500 ms.
        signSuccLayout.setVisibility(View.VISIBLE);
        signSuccText.setText(String.format("获得%s星币", msgText));
        scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        signSuccLayout.startAnimation(scaleAnimation);
    }

    /**
     * Parses the payload and its "msg" field as JSON first, so a malformed payload throws, is
     * caught, and plays nothing. Otherwise it refreshes the member list and hands the whole JSON
     * string to the SVGA player fragment.
     */
    private void showSvgaMessage(String jsonStr) {
        try {
            JSONObject objVal = new JSONObject(jsonStr);
            String contentsStr = objVal.optString("msg");
            JSONObject contentsStrVal = new JSONObject(contentsStr);
            refreshChatRoom();
            svgaPlayer = (SVGAplayer) getChildFragmentManager().findFragmentById(R.id.svagFragment);
            svgaPlayer.playMessage(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the gain, then adds it to the stored coin balance: old "120" plus "30" stores "150". A
     * non-numeric value is caught, which leaves the balance unchanged even though the panel was
     * already shown.
     */
    private void addCoins(String coinsNum) {
        showCoinsGained(coinsNum);
        String oldCoin = UserInfoManager.INSTANCE.getUserInfo().getCoin();
        long newcoin = 0;
        try {
            newcoin = Long.parseLong(oldCoin) + Long.parseLong(coinsNum);
            UserInfoManager.INSTANCE.getUserInfo().setCoin(String.valueOf(newcoin));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always passes type "0"; setBottomPkEnabled lets callers choose the type.
     */
    public void updateBottomPkState(boolean inviteId) {
        if (bottomMenu != null) {
            bottomMenu.setPkEnabled(inviteId, "0");
        }
    }

    /**
     * Adds the gift panel only if none exists, this fragment is attached, and a room with a host
     * is known. The panel receives liveModel under "data", the host uid under "SenderId", and this
     * fragment and the room interface as callbacks.
     */
    private void addGiftFragment() {
        FragmentTransaction transact = fragmentManager.beginTransaction();
        if (giftFragment == null && isAdded() && liveModel != null && liveModel.getHost() != null) {
            giftFragment = new NewGiftViewFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", liveModel);
            bundle.putString("SenderId", liveModel.getHost().getUid());
            giftFragment.setArguments(bundle);
            giftFragment.setCallbacks(this, roomInterface);
            transact.add(R.id.contentGiftFrame, giftFragment, "NewGiftViewFragment");
            transact.commitAllowingStateLoss();
        }

    }

    /**
     * Adds the bottom menu once, with the same arguments as the gift panel, and hands it the room
     * interface and this fragment. liveModel must already hold a host, because it is read
     * unguarded.
     */
    private void addBottomMenu() {
        FragmentTransaction transact = fragmentManager.beginTransaction();
        if (bottomMenu == null) {
            bottomMenu = new RoomBottomMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", liveModel);
            bundle.putString("SenderId", liveModel.getHost().getUid());
            bottomMenu.setArguments(bundle);
            bottomMenu.setRoomInterface(roomInterface);
            bottomMenu.setNewChatLink(this);
            transact.add(R.id.contentFrame, bottomMenu, "RoomBottomMenuFragment");
            transact.commitAllowingStateLoss();
        }
    }

    public void addWorldGift(@NotNull AllWorldModel contents, int contentType, int cId) {
        // Turns a site-wide broadcast into a gift record: the sender nickname, grab as the gift
        // name, anchor as the receiver, count 1 and the given cid and type.
        giftInfoMsg = new GiftInfoMsgModel();
        giftInfoMsg.setSenderName(contents.getNickname());
        giftInfoMsg.setGiftName(contents.getContents().getGrab());
        giftInfoMsg.setReceiveName(contents.getContents().getAnchor());//接收对象昵称
        giftInfoMsg.setGiftCount(String.valueOf(1));
        giftInfoMsg.setCid(String.valueOf(cId));
        giftInfoMsg.setMultiple(String.valueOf(contents.getContents().getMutil()));
        giftInfoMsg.setType(contentType);//公共类型
        //过滤无倍数的幸运礼物
        if (contentType != 2 || contents.getContents().getMutil() >= 1) {
            // Type 2 records are kept only with a multiplier of at least 1, so a lucky gift with
            // mutil 0 is dropped while a type 1 record is always added.
            giftInfoMsgs.add(giftInfoMsg);
            if (giftInfoAdapter != null) {
                giftInfoAdapter.notifyItemInserted(giftInfoAdapter.getItemCount() - 1);
                scrollGiftInfoTo(giftInfoAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Opens the nobility page for this host.
     */
    @Override
    public void onNobleClick() {
        Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
        intent.putExtra("FRAGMENTNAME", "NobilityControlFragment");
        intent.putExtra("fragmentData", liveModel.getHost().getUid());
        startActivity(intent);
    }

    /**
     * Stops the live timer first so its reading is final, then asks the presenter for end-of-live
     * data, which comes back through showEndLive.
     */
    @Override
    public void onRoomClosed() {
        if (liveTimeChronometer != null) {
            liveTimeChronometer.stop();
        }
        presenter.fetchEndLiveInfo(enterCount, liveTimeChronometer);
    }

    /**
     * Views bound in onCreateView; they are valid only while the view exists.
     */
    ImageView headImage, newStarImage;
    MarqueTextView adminUserName;
    TextView hostIdText;
    Chronometer liveTimeChronometer;
    RelativeLayout headLayout;
    RecyclerView onlineGrid;
    private GridViewAdapter1 onlineAdapter;
    Button followButton, onlineButton;
    TextView myCoinsText, listInfoText, hotRankText;
    FrameLayout rankLayout;
    RecyclerView chatList;
    protected LinearLayoutManager chatLayoutManager;
    RecyclerView giftInfoList;
    protected LinearLayoutManager giftLayoutManager;
    TopNotifyAnimDanmu bigGiftDanmu;
    DanmakuChannel danmuChannel;
    Danmakuchuansong chuansongDanmu;
    DanmakuQuanzhan quanzhanDanmu;
    SVGAImageView svgaImage;
    LinearLayout grandPrixLayout;
    RelativeLayout grandView;

    /**
     * appendChatLine drops chat lines whose user id equals this value. onBlockSpeech sets it and
     * resetRoomState resets it for each room.
     */
    private String ignoredUserId = "";

    ImageView bigGiftHead, bigGiftBg, bigGiftVip, bigGiftVVip;
    SVGAImageView bigGiftSvga;
    TextView bigGiftUserId, bigGiftContent;
    RelativeLayout bigGiftLayout;
    TextView signSuccText;
    Button signConfirmButton;
    LinearLayout signSuccLayout;
    TextView pkNameText, pkIdText, pkCancelText;
    LinearLayout pkDownLayout;
    /**
     * Created in init; every server call here goes through it and the results return via the
     * ChatRoomView callbacks.
     */
    public ChatRoomPresenter presenter;

    /**
     * True while the hot rank face of the ticker is up. playRankAnimationReverse sets it and
     * playRankAnimation clears it.
     */
    private boolean hotRankShown = false;

    /***
     * 拉取群信息中的连麦列表
     */
    private void requestGroupInfo() {
        // Asynchronous: whenever the group notice arrives, linkMicList is replaced by the typed
        // "linkmiclist" entry of its JSON map.
        TCChatRoomMgr.withoutRoom().getGroupNotices(chatRoomIds, new GetGropInfoCallback() {
            @Override
            public void onGroupNotice(String groupNotice) {
                Map<String, String> map = JsonUtil.getInstance().toMap(groupNotice);
                linkMicList.clear();
                linkMicList.addAll(JsonUtil.getInstance().toTypedList(map.get("linkmiclist"), LinkMicModel.class));
            }
        });
    }

    /**
     * Both init and updateLiveModel call this; it does nothing until the presenter exists and a
     * room is set. It always leaves the previous room before binding the new one.
     */
    private void loadRoomIfReady() {
        if (presenter == null || liveModel == null) {
            return;
        }
        resetRoomState(true);
        bindRoom();
    }

    /**
     * Records the room as lastLiveModel so the next reset knows what to leave. Without link-mic it
     * calls enterRoom, whose result arrives in showEnten. With link-mic it fetches members, the
     * eight-rank list and prop prices directly and runs the live timer in place of the follow
     * button. Only logged-in users get the watch timer, and the name is hidden when the host is
     * the current user.
     */
    private void bindRoom() {
        if (liveModel == null) {
            return;
        }
        LiveModel currentLiveModel = liveModel;
        lastLiveModel = currentLiveModel;
        checkDailyWatchTime();
        initDanmaku();
        if (!roomInterface.isLinkMicOpen()) {
            presenter.enterRoom(currentLiveModel);
        } else {
            presenter.fetchMembersAsHost(currentLiveModel.getChatRoomId());
            presenter.fetchEightRankAsHost(currentLiveModel.getHost().getUid());
            presenter.fetchPropPrices();
        }
        if (chatRoomIds != null)
            chatRoomIds.add(currentLiveModel.getChatRoomId());
        hostIdText.setText(String.format("ID%s", currentLiveModel.getHost().getUid()));
        if (roomInterface.isLinkMicOpen()) {
            followButton.setVisibility(View.GONE);
            liveTimeChronometer.setVisibility(View.VISIBLE);
            liveTimeChronometer.start();
        } else {
            followButton.setVisibility(View.VISIBLE);
            liveTimeChronometer.setVisibility(View.GONE);
        }
        if (UserInfoManager.INSTANCE.hasLogin()) {
            startWatchTimer();
        }
        if (currentLiveModel.getHost().getUid().equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
            adminUserName.setVisibility(View.GONE);
        } else {
            adminUserName.setVisibility(View.VISIBLE);
        }
        adminUserName.setText(currentLiveModel.getHost().getUsername());
        GlideHelper.loadAvatar(headImage, currentLiveModel.getHost().getAvatar());
        showAnnouncements(roomInterface.isLinkMicOpen());
        giftInfoAdapter.liveModel = currentLiveModel;

    }

    /**
     * 中途退出\恢复直播间时的初始化
     *
     * @param outLiveRoom
     */
    private void resetRoomState(boolean outLiveRoom) {
        // With outLiveRoom true (switching rooms) the previous room is left on the server and
        // pending coins are dropped. With false (view destroyed) nothing is sent. Both paths then
        // clear all per-room UI and state, so bindRoom starts from empty lists, stopped timers and
        // no leftover dialogs or animations.
        LiveModel currentLiveModel = lastLiveModel;
        if (currentLiveModel != null && !TextUtils.isEmpty(currentLiveModel.getChatRoomId()) && outLiveRoom) {
            presenter.leaveRoom(lastLiveModel.getAvRoomId());
            pendingCoins = null;
        }
        if (signSuccLayout.getVisibility() == View.VISIBLE) {
            signSuccLayout.setVisibility(View.GONE);
        }
        // The family fragment is removed and nulled because showFamilyRoom adds one only when the
        // field is null.
        if (familyFragment != null && familyFragment.isAdded()) {
            familyFragment.hideContent();
            FragmentTransaction transact2 = getChildFragmentManager().beginTransaction();
            transact2.remove(familyFragment);
            transact2.commitAllowingStateLoss();
            familyFragment = null;
        }
        followTipShown = false;
        // With this cleared, the first showRank of the next room only records a baseline and shows
        // no popup.
        rankInitialized = false;
        SVGAPlayUtil.getInstance().release();
        svgaImage.clearAnimation();
        stopDanmaku();
        removePkFragment();
        if (adminUserName != null) {
            adminUserName.setText("");
        }
        if (svgaPlayer != null) {
            svgaPlayer.stopAnimation();
        }
        if (bottomMenu != null) {
            bottomMenu.hideKeyboard();
        }
        App.giftList.clear();
        if (giftAnimFactory != null) {
            giftAnimFactory.clearGifts();
        }
        if (giftQueue != null) {
            giftQueue.clear();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
        if (isAdded()) {
            SVGAplayer currentSvgaFragment = (SVGAplayer) getChildFragmentManager().findFragmentById(R.id.svagFragment);
            if (currentSvgaFragment != null) {
                currentSvgaFragment.stopAnimation();
            }
        }
        if (commDialog != null && endLiveDialogShowing) {
            commDialog.dismiss();
            endLiveDialogShowing = false;
            commDialog = null;
        }
        stopAnimations();
        if (giftFragment != null) {
            giftFragment.hidePanel();
            giftPanelShown = false;
            giftFragment.resetSendState();
        }
        // Restarts the cadence of the member refresh and the 60-second rank fetch for the new
        // room.
        watchSeconds = 0;

        if (watchTimer != null) {
            watchTimer.purge();
            watchTimer.cancel();
            watchTimer = null;
        }
        if (chatRoomIds != null) {
            chatRoomIds.clear();
        }
        if (linkMicList != null) {
            linkMicList.clear();
        }
        if (giftInfoMsgs != null) {
            giftInfoMsgs.clear();
            if (giftInfoAdapter != null) {
                giftInfoAdapter.notifyDataSetChanged();
            }
        }
        if (onlineMembers != null) {
            onlineMembers.clear();
            if (onlineAdapter != null) {
                onlineAdapter.notifyDataSetChanged();
            }
        }
        if (chatLines != null) {
            chatLines.clear();
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
        ignoredUserId = "";
        // Set before the rank animators are cancelled, so their end listeners return at once
        // instead of starting the next flip.
        animationStopped = true;
        hotRankShown = false;
        if (rankOutAnim != null) {
            rankOutAnim.cancel();
            rankOutAnim.removeAllListeners();
            rankOutAnim = null;
        }
        if (rankInAnim != null) {
            rankInAnim.cancel();
            rankInAnim.removeAllListeners();
            rankInAnim = null;
        }
        hotRankText.setVisibility(View.GONE);
        listInfoText.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the full-screen and bag gift effect players; both objects are kept for reuse.
     */
    private void stopAnimations() {
        if (sceneAnimation != null) {
            sceneAnimation.clearAnim();
        }
        if (bagGiftAnimation != null) {
            bagGiftAnimation.clearAnim();
        }
    }

    /**
     * 初始化弹幕渠道
     */
    private void initDanmaku() {
        // Builds a fresh manager for each of the four channels and wires it both ways with its
        // view. The normal and transfer managers receive this fragment as their click listener.
        danmakuManager = new DanmakuActionManager(this);
        danmuChannel.setDanAction(danmakuManager);
        danmakuManager.attachView(danmuChannel);

        quanzhanManager = new DanmakuQzActionManager();
        quanzhanDanmu.setDanAction(quanzhanManager);
        quanzhanManager.attachView(quanzhanDanmu);

        topNotifyManager = new TopNotifyDanmakuManager();
        bigGiftDanmu.setDanAction(topNotifyManager);
        topNotifyManager.attachView(bigGiftDanmu);

        chuansongManager = new DanmakuActionManagercs(this);
        chuansongDanmu.setDanAction(chuansongManager);
        chuansongManager.attachView(chuansongDanmu);
    }

    /***
     * 停止弹幕
     */
    private void stopDanmaku() {
        // Stops and clears each channel view that exists; initDanmaku on the next bind attaches
        // new managers.
        if (danmuChannel != null) {
            danmuChannel.stop();
            danmuChannel.clear();
        }
        if (bigGiftDanmu != null) {
            bigGiftDanmu.stop();
            bigGiftDanmu.clear();
        }
        if (quanzhanDanmu != null) {
            quanzhanDanmu.stop();
            quanzhanDanmu.clear();
        }
        if (chuansongDanmu != null) {
            chuansongDanmu.stop();
            chuansongDanmu.clear();
        }
    }

    /**
     * @param barrage 道具价格配置
     */
    @Override
    public void showUseProp(UsepropConfigModel barrage) {
        // Stores the barrage, broadcast and transfer prices in App static fields; a null config
        // leaves the old prices.
        if (barrage != null) {
            App.barrageCoin = barrage.barrage;
            App.broadcastCoin = barrage.broadcast;
            App.transferCoin = barrage.transfer;
        }
    }

    /**
     * 关注成功
     */
    @Override
    public void showFollowTip(String msg) {
        // Only the first follow success in a room shows the notice locally and sends it to the
        // room as action 266. Every call hides and disables the follow button.
        if (!followTipShown) {
            followTipShown = true;
            showSystemLine(266, getString(R.string.tips_follow_host));
            chatRoomMgr.sendUserNotice(266, "关注了主播", UserInfoManager.INSTANCE.getUserInfo(), liveModel.getHost().getUid());
        }
        followButton.setVisibility(View.GONE);
        followButton.setEnabled(false);
    }

    @Override
    public void showUsePropResult(String type, String msg, UsepropConfigModel barrageNums) {
        if (type.equals("barrage")) {
            DanmakuEntity nm = new DanmakuEntity();
            DanmakuEntity Entity = nm.Danmaku(UserInfoManager.INSTANCE.getUserInfo(), msg, 0);
            danmakuManager.addDanmu(new DanmakuEntity(Entity));
            chatRoomMgr.sendMessage(258, JsonUtil.getInstance().toJson(Entity));//通知
        }
        UserInfoManager.INSTANCE.getUserInfo().setCoin(barrageNums.remainCoins);
    }

    /**
     * Luck rank from the previous showRank; it is compared with the next one to decide on a popup.
     */
    private int lastLuckRank = 0;

    /**
     * A chat line carrying only a nickname and an action; the share broadcasts use actions 255,
     * 256 and 257.
     */
    private void addNickLine(String message, int action) {
        ChatLineModel newmodel = new ChatLineModel();
        newmodel.userAction = action;
        newmodel.nickName = message;
        appendChatLine(newmodel);
    }

    /**
     * The two listeners form a ping-pong: the end of a forward flip starts the reverse and the end
     * of a reverse starts the forward, until animationStopped is set.
     */
    private AnimatorListenerAdapter firstEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (animationStopped) {
                return;
            }
            playRankAnimationReverse();
        }
    };
    private AnimatorListenerAdapter secondEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (animationStopped) {
                return;
            }
            playRankAnimation();
        }
    };

    /**
     * 魅力榜收到推送弹出排名进度
     *
     * @param rankModel
     */
    @Override
    public void showRank(RankModel rankModel) {
        // Updates the ticker text, then decides on popups. The first call after a reset only
        // stores the baseline. Later, a charm rank in 1..20 pops up when it is better (smaller)
        // than the last or the last was 0: baseline 0 then 15 pops, then 12 pops, 14 only records,
        // and 13 pops again. Luck rank follows the same rule within 1..10. Values outside the
        // range leave the stored rank unchanged.
        if (rankModel == null) {
            return;
        }
        int hasAnim = rankModel.getRank() == 0 ? 0 : 1;
        String rank = hasAnim == 0 ? "未上榜" : "第" + String.valueOf(rankModel.getRank()) + "名";
        listInfoText.setText("魅力榜：" + rank);
        if (!rankInitialized) {
            lastRank = rankModel.getRank();
            lastLuckRank = rankModel.getLuck_rank();
            rankInitialized = true;
        } else {
            if (rankModel.getRank() > 0 && rankModel.getRank() <= 20) {
                if (lastRank == 0 || lastRank > rankModel.getRank()) {
                    lastRank = rankModel.getRank();
                    if (firstRankDialog == null) {
                        firstRankDialog = new RankGoupFragment();
                    }
                    firstRankDialog.setData(rankModel.getRank(), rankModel.getDiffer_points(), "1");
                    // The isAdded check keeps the same dialog instance from being shown twice;
                    // handler message 12 dismisses it after three seconds.
                    if (!firstRankDialog.isAdded()) {
                        firstRankDialog.show(fragmentManager, "dialog");
                        if (fragmentHandler != null) {
                            fragmentHandler.sendEmptyMessageDelayed(MSG_DISMISS_RANK_ONE, 3000);
                        }
                    }
                } else {
                    lastRank = rankModel.getRank();
                }
            }

            if (rankModel.getLuck_rank() > 0 && rankModel.getLuck_rank() <= 10) {
                if (lastLuckRank == 0 || lastLuckRank > rankModel.getLuck_rank()) {
                    lastLuckRank = rankModel.getLuck_rank();
                    if (luckRankDialog == null) {
                        luckRankDialog = new RankGoupFragment();
                    }
                    luckRankDialog.setData(rankModel.getLuck_rank(), rankModel.getDiffer_coins(), "2");
                    if (!luckRankDialog.isAdded()) {
                        luckRankDialog.show(fragmentManager, "dialog");
                        if (fragmentHandler != null) {
                            fragmentHandler.sendEmptyMessageDelayed(MSG_DISMISS_RANK_TWO, 3000);
                        }
                    }
                } else {
                    lastLuckRank = rankModel.getLuck_rank();
                }
            }
        }


    }

    /**
     * Opens a whisper to the chosen user in the bottom menu.
     */
    @Override
    public void onWhisper(UinfoModel manageruserinfo) {
        if (bottomMenu != null) {
            bottomMenu.startSecretWhisper(manageruserinfo, manageruserinfo.getShowId(), manageruserinfo.getNickname());
        }
    }

    /**
     * Starts an @-mention of the chosen user in the bottom menu.
     */
    @Override
    public void onHomePage(UinfoModel manageruserinfo) {
        bottomMenu.startAtMention(manageruserinfo, manageruserinfo.getShowId(), manageruserinfo.getNickname());
    }

    /**
     * Opens the gift panel preset with the given gift and value, using type "1".
     */
    @Override
    public void onSendMessage(String gift, String value) {
        if (giftFragment != null) {
            giftFragment.onGiftPanelOpen(gift, value, "1");
        }
    }

    /**
     * @param userinfo 申请连麦对方信息
     * @param hostId   主播id
     */
    @Override
    public void onLinkToMic(UinfoModel userinfo, String hostId) {
        // Acts only for requests aimed at the bound host. A VIP level above 1 goes on to the auth
        // check and lower levels get the upgrade prompt, so "1" prompts and "2" checks.
        if (liveModel.getHost() != null && liveModel.getHost().getUid() != null && liveModel.getHost().getUid().equals(hostId)) {
            //VIP等级大于1才可连麦
            if (UserInfoManager.INSTANCE.getUserInfo() != null && Integer.parseInt(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) > 1) {
                checkAuthStatus();
            } else {
                showNobilityUpgrade(getString(R.string.linkmac_tips_updata));
            }
        }
    }

    /***
     * 验证连麦认证 实名认证
     */
    private void checkAuthStatus() {
        // A response code of "200" with authName "已认证" marks login info as authenticated and posts
        // MSG_AUTH_PASSED. Any other authName posts MSG_AUTH_REQUEST, other codes do nothing, and
        // JSON errors are caught.
        HttpAction.getInstance().fetchGrabConfig(AppConfig.GRAB_CONFIG_URL, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                if (value != null) {
                    try {
                        JSONObject Jvalue = new JSONObject(value);
                        String code = Jvalue.optString("code");
                        JSONObject data = Jvalue.optJSONObject("data");
                        String authName = data.optString("authName");
                        if (code.equals("200")) {
                            if (authName != null && authName.equals("已认证")) {
                                UserInfoManager.INSTANCE.getLoginInfo().setAuth(true);
                                if (fragmentHandler != null) {
                                    fragmentHandler.obtainMessage(MSG_AUTH_PASSED).sendToTarget();
                                }

                            } else {
                                if (fragmentHandler != null) {
                                    fragmentHandler.obtainMessage(MSG_AUTH_REQUEST).sendToTarget();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the link-mic list and echoes each string in App.listAnnounce as a type 10 system
     * line; the parameter is not read.
     */
    public void showAnnouncements(boolean ignored) {
        requestGroupInfo();
        for (int index = 0; index < App.listAnnounce.size(); index++) {
            showSystemLine(10, App.listAnnounce.get(index));
        }
    }

    /**
     * Seconds between member refreshes. It starts at 20 and is replaced by updateIn in
     * showMembers; a value of 0 or less turns the periodic refresh off in the watch timer.
     */
    private long refreshIntervalSeconds = 20;

    /**
     * A visible invite countdown is closed and the PK button re-enabled. The flag is stored for
     * handler message 300, which cancels the request only when no PK became active.
     */
    public void setPkActive(boolean pkActive) {
        if (pkDownLayout.getVisibility() == View.VISIBLE) {
            pkDownLayout.setVisibility(View.GONE);
            setBottomPkEnabled(true, "1");
        }
        this.pkActive = pkActive;
        if (bottomMenu != null) {
            bottomMenu.updatePkState(pkActive);
        }
    }

    /**
     * Handles broadcasts in two formats. A string with "|" must split into exactly three parts,
     * and its middle part picks the share action: "a|qq|Tom" adds a 256 line for Tom. Otherwise a
     * Base64 string is decoded as UTF-8 JSON with "type" and "msgBody" and dispatched on type;
     * other input is ignored.
     */
    @Override
    public void onMemberMuted(@NotNull String message) {
        DebugLogs.info("-----系统世界消息--------->" + message);

        if (message.contains("|")) {
            String[] SplitStr = message.split("\\|");
            if (SplitStr.length != 3) {
                return;
            }
            switch (SplitStr[1]) {
                case "weixin":
                    addNickLine(SplitStr[2], 255);
                    break;
                case "qq":
                    addNickLine(SplitStr[2], 256);
                    break;
                case "weibo":
                    addNickLine(SplitStr[2], 257);
                    break;
            }
        } else if (Base64Utils.isBase64(message)) {
            byte[] asBytes = Base64Utils.a(message);
            String yourString = null;
            try {
                yourString = new String(asBytes, "UTF-8"); // for UTF-8 encoding
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                JSONObject objVal = new JSONObject(yourString);
                String strType = objVal.optString("type");
                String strMsg = objVal.optString("msgBody");
                switch (strType) {
                    // Big red packets go to the transfer channel tagged with isLiving from
                    // loadMedalAndLiveStatus.
                    case "normal_bigRed": {
                        BigRedModel bgRedModel = JsonUtil.getInstance().fromJson(strMsg, BigRedModel.class);
                        if (bgRedModel != null && chuansongManager != null) {// 大红包
                            bgRedModel.setLive(isLiving);
                            chuansongManager.addBigRed(bgRedModel);
                        }
                        break;
                    }
                    // The banner is shown at once as type 1. The gift record is posted through the
                    // handler, so the adapter update runs from doHandler's queue with contentType
                    // 1 and cid 2.
                    case "normal_bigGrab": //普通礼物
                        AllWorldModel allWorldModel = JsonUtil.getInstance().fromJson(strMsg, AllWorldModel.class);
                        if (allWorldModel != null && topNotifyManager != null) {
                            allWorldModel.setType(1);
                            topNotifyManager.addWorldMessage(allWorldModel);
                            if (fragmentHandler != null) {
                                fragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        addWorldGift(allWorldModel, 1, 2);
                                    }
                                });
                            }
                        }
                        break;
                    // Ranked lucky gift: a type 2 banner with luckyStart false, and a record with
                    // cid 1 that addWorldGift keeps only when the multiplier is at least 1.
                    case "normal_luckGrab": {//幸运礼物,上榜
                        AllWorldModel allWorldModel1 = JsonUtil.getInstance().fromJson(strMsg, AllWorldModel.class);
                        if (allWorldModel1 != null && topNotifyManager != null) {
                            allWorldModel1.setType(2);
                            allWorldModel1.setLuckyStart(false);
                            topNotifyManager.addWorldMessage(allWorldModel1);
                            addWorldGift(allWorldModel1, 2, 1);
                        }
                        break;
                    }
                    // Lucky gift not on the list: only the banner, with luckyStart true, and no
                    // gift record.
                    case "normal_enterLuckGrab": {//幸运礼物，未上榜
                        AllWorldModel allWorldModel1 = com.quararen.json.JsonUtil.fromJson(strMsg, AllWorldModel.class);
                        if (allWorldModel1 != null) {
                            allWorldModel1.setType(2);
                            allWorldModel1.setLuckyStart(true);
                            topNotifyManager.addWorldMessage(allWorldModel1);
                        }
                        break;
                    }
                    // The payload comes in two shapes. If contents.show_msg is not an object, it
                    // is parsed straight into AlltransferModel. Otherwise the object shape is
                    // parsed and flattened into an AlltransferModel whose show_msg is the sentence
                    // "nickname在anchor的房间送出一个grab", with avatar, level, nickname and uid copied
                    // over.
                    case "normal_transfer":
                        if (chuansongManager != null) {
                            if (!((JsonObject) JsonUtil.getInstance().parseJsonObject(strMsg).get("contents")).get("show_msg").isJsonObject()) {
                                AlltransferModel alltransferModel = JsonUtil.getInstance().fromJson(strMsg, AlltransferModel.class);
                                chuansongManager.addTransfer(alltransferModel);
                                break;
                            }
                            AlltransferModel2 transferModel = JsonUtil.getInstance().fromJson(strMsg, AlltransferModel2.class);
                            AlltransferModel transferModel2 = new AlltransferModel();
                            AlltransferModel.ContentsBean contentsBean = new AlltransferModel.ContentsBean();
                            contentsBean.setLiving(transferModel.getContents().getLiving());
                            contentsBean.setShow_msg(transferModel.getNickname() + "在" + transferModel.getContents().getShow_msg().getAnchor() + "的房间送出一个" + transferModel.getContents().getShow_msg().getGrab());
                            transferModel2.setContents(contentsBean);
                            transferModel2.setAvatar(transferModel.getAvatar());
                            transferModel2.setLevel(transferModel.getLevel());
                            transferModel2.setNickname(transferModel.getNickname());
                            transferModel2.setUid(transferModel.getUid());
                            chuansongManager.addTransfer(transferModel2);
                        }
                        break;
                    // VIP honor danmaku goes to the normal channel with its avatar prefixed by
                    // AVATAR_URL_PREFIX. When agent_id is the current user, a reward dialog names
                    // the tier: level "1" to "4" maps to a VIP name, and any other level leaves
                    // the name empty.
                    case "normal_viphonor": {//VIP开通弹幕
                        AllDanmuModel honorModel = JsonUtil.getInstance().fromJson(strMsg, AllDanmuModel.class);
                        if (honorModel != null) {
                            DanmakuEntity danmaku = new DanmakuEntity();
                            danmaku.setHeadPic(AppConfig.AVATAR_URL_PREFIX + honorModel.getAvatar());
                            danmaku.setMsg(honorModel.getContents());
                            danmaku.setUserId(honorModel.getUid());
                            danmaku.setLevel(honorModel.getLevel());
                            danmaku.setNickName(honorModel.getNickname());
                            danmaku.setType(1);
                            danmaku.setDanmuType("viphonor");
                            danmaku.setAgentId(liveModel.getHost().getUid());
                            if (danmakuManager != null) {
                                danmakuManager.addDanmu(danmaku);
                            }
                            if (liveModel != null && liveModel.getAvRoomId() != null && UserInfoManager.INSTANCE.getUserIdtoString().equals(honorModel.getAgent_id())) {
                                String vipName = "";
                                switch (honorModel.getLevel()) {
                                    case "1":
                                        vipName = "VIP";
                                        break;
                                    case "2":
                                        vipName = "黄金VIP";
                                        break;
                                    case "3":
                                        vipName = "钻石VIP";
                                        break;
                                    case "4":
                                        vipName = "至尊VIP";
                                        break;
                                    default:
                                        break;
                                }
                                String honorText = honorModel.getNickname() + "用户在您的直播间办理" + vipName + ";你已获得" + honorModel.getShell() + "星光奖励，详情请至个人中心-我的奖励页面查看";
                                CommDialog honorDialog = new CommDialog();
                                honorDialog.show(getActivity(), "提示", honorText, true, R.color.main_red, "确定", "", new CommDialog.Callback() {
                                    @Override
                                    public void onConfirm() {
                                        honorDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                        break;
                    }
                    // Site-wide broadcast danmaku goes to the full-site channel with the avatar
                    // used as sent, unlike the VIP honor path.
                    case "normal_broadcast": {//广播弹幕
                        AllDanmuModel danmuModel = JsonUtil.getInstance().fromJson(strMsg, AllDanmuModel.class);
                        if (danmuModel != null) {
                            DanmakuEntity danmaku = new DanmakuEntity();
                            danmaku.setHeadPic(danmuModel.getAvatar());
                            danmaku.setMsg(danmuModel.getContents());
                            danmaku.setUserId(danmuModel.getUid());
                            danmaku.setLevel(danmuModel.getLevel());
                            danmaku.setNickName(danmuModel.getNickname());
                            danmaku.setType(1);
                            if (quanzhanManager != null) {
                                quanzhanManager.addDanmu(danmaku);
                            }
                        }
                        break;
                    }
                    // On this path a waplogin for the current user only re-enables PK;
                    // onMemberLeave treats the same type as a login conflict dialog.
                    case "normal_waplogin": {//wap 登录
                        JSONObject objVal2 = new JSONObject(strMsg);
                        String uid = objVal2.optString("uid");
                        if (uid.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                            if (roomInterface != null) {
                                roomInterface.setPkEnabled(true);
                            }
                        }
                        break;
                    }
                    // The "status" boolean is passed straight to the room activity's speak switch.
                    case "normal_grabsocket": {//红点开关
                        JSONObject object1 = new JSONObject(strMsg);
                        boolean isRed = object1.optBoolean("status");
                        roomActivity.setSpeakEnabled(isRed);
                        break;
                    }
                    // A text dialog shown only to the user whose uid matches.
                    case "normal_sendMsgtoUser": {// 发送消息给用户
                        JSONObject objVal3 = new JSONObject(strMsg);
                        String uid2 = objVal3.optString("uid");
                        String contents = objVal3.optString("contents");
                        if (UserInfoManager.INSTANCE.getUserIdtoString().equals(uid2)) {
                            CommDialog commdialog = new CommDialog();
                            commdialog.show(getActivity(), "提示", contents, true, R.color.main_red, "确定", "", new CommDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    commdialog.dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        break;
                    }
                    // Applies only when live_id equals the bound host uid and red_number is
                    // positive. It shows the packet entry and the count badge, and handler message
                    // 296 hides the badge two seconds later.
                    case "normal_sendLiveRed": {
                        JSONObject TempObj = new JSONObject(strMsg);
                        String live_id = TempObj.optString("live_id");
                        String redCount = TempObj.optString("red_number");
                        if (live_id.equals(liveModel.getHost().getUid()) && Integer.valueOf(redCount) > 0) {//直播Id
                            setRedPacketVisible(true);
                            if (roomPacketNumText != null) {
                                roomPacketNumText.setVisibility(View.VISIBLE);
                                fragmentHandler.sendEmptyMessageDelayed(MSG_SHOW_RED_NUM, 2 * 1000);
                            }
                        }
                        break;
                    }
                    // Hides the packet entry when the broadcast names the bound host.
                    case "normal_liveRedOver": {
                        JSONObject TempObj = new JSONObject(strMsg);
                        String live_id = TempObj.optString("live_id");
                        if (live_id.equals(liveModel.getHost().getUid())) {//直播Id
                            setRedPacketVisible(false);
                        }
                        break;
                    }
                    // Builds an exit line from uid (parsed as int), nickname, level, vipLevel and
                    // chat_img, and appends it like any chat line.
                    case "normal_outLiveSendMsg": {
                        JSONObject enterObj = new JSONObject(strMsg);
                        ChatLineModel enterMsg = new ChatLineModel();
                        UserInfoModel uinfo = new UserInfoModel();
                        uinfo.setUid(Integer.parseInt(enterObj.optString("uid")));
                        uinfo.setNickname(enterObj.optString("nickname"));
                        uinfo.setLevel(enterObj.optString("level"));
                        uinfo.setVip_level(enterObj.optString("vipLevel"));
                        appendChatLine(enterMsg.setExitRoomMedel(uinfo, enterObj.optString("chat_img")));
                        break;
                    }
                    // PK progress goes to an open PK panel with false as the second argument;
                    // without a panel it is dropped.
                    case "normal_pkprocess": {
                        CommonParseModel<PKCurrentResultModel> tpp = (CommonParseModel<PKCurrentResultModel>) JsonUtil.getInstance().fromJson(strMsg, new TypeToken<CommonParseModel<PKCurrentResultModel>>() {
                        }.getType());
                        if (pkFragment != null) {
                            pkFragment.handlePkData(tpp, false);
                        }
                        break;
                    }
                    // Final PK result: message text, winner suid, is_abnormal and ptime (0 when
                    // missing) go to the open PK panel.
                    case "normal_pkfinal": {
                        JSONObject has = new JSONObject(strMsg);
                        String toast = has.optString("message");
                        JSONObject dataObj = has.optJSONObject("data");
                        String suid = dataObj.optString("suid");
                        String isAbNormal = dataObj.optString("is_abnormal");
                        int isNoonePK = dataObj.optInt("ptime", 0);
                        if (pkFragment != null) {
                            pkFragment.showResult(toast, suid, isNoonePK, isAbNormal);
                        }
                        break;
                    }
                    // Refreshes the eight-rank list for every plane broadcast. The animation is
                    // skipped when the current user is the sender, because showGiftNotice already
                    // builds the same model for the sender's own screen.
                    case "normal_usePlane": {
                        presenter.fetchEightRank(liveModel.getHost().getUid());

                        JSONObject obj = new JSONObject(strMsg);
                        BagGiftAnimModel model = new BagGiftAnimModel();
                        model.setGifeName(obj.optString("giftName"));
                        model.setReciveId(obj.optString("reciveId"));
                        model.setReciveName(obj.optString("reciveName"));
                        model.setSendId(obj.optString("sendId"));
                        model.setSendName(obj.optString("sendName"));
                        model.setSvgaUrl(obj.optString("svgaUrl"));
                        if (!UserInfoManager.INSTANCE.getUserIdtoString().equals(obj.optString("sendId"))) {
                            showBagGiftAnim(model);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A positive sendid shows the plane position text. Otherwise ranking "0" shows not ranked, and
     * any other value is formatted as a position, so "3" shows as 第3名.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void showGiftNotice2(@NotNull String ranking, @NotNull String sendid) {
        if (Long.valueOf(sendid) > 0) {
            hotRankText.setText("TOP:飞机位");
        } else if ("0".equals(ranking)) {
            hotRankText.setText("TOP:未上榜");
        } else {
            hotRankText.setText(String.format("TOP：第%s名", ranking));
        }
    }

    /**
     * Obtained in initAnimations, used for the lucky multiplier pattern, and cancelled when the
     * effect ends and in onDestroyView.
     */
    private Vibrator vibrator;

    /**
     * Plays ordinary gift tracks on three views; it observes the fragment lifecycle and is
     * destroyed in onDestroyView.
     */
    private AnimationFactory giftAnimFactory;
    /**
     * Seconds ticked since the watch timer started; it drives the refresh and 60-second rank
     * cadences and is zeroed on reset.
     */
    private int watchSeconds = 0;
    /**
     * Set by the living-status check in loadMedalAndLiveStatus and copied onto big red packets.
     */
    private boolean isLiving = false;
    private boolean pkActive = false;
    /**
     * From showEnten; passed to the personal data dialog.
     */
    private boolean isMyAgent = false;
    /**
     * Running host points shown in myCoinsText, seeded in showEnten and increased by
     * addGiftRecord.
     */
    private Float accumulatePoints;

    /**
     * Central entry for chat lines. It drops lines from the ignored user and the current user's
     * own 262 lines, appends the rest, notifies the insert at the end, and scrolls there. It then
     * parses msg as MsgModel and refreshes the member list when isManagerStr equals "是超管". Only
     * ArrayIndexOutOfBoundsException is caught.
     */
    @Override
    public void appendChatLine(@NotNull ChatLineModel linesModel) {
        try {
            if (ignoredUserId.equals(String.valueOf(linesModel.userId)) || chatLines == null) {
                return;
            }
            if (chatLines.size() > 0) {
                ChatLineModel lastMsg = chatLines.get(chatLines.size() - 1);
                if (lastMsg != null && lastMsg.userAction != 261) {
                    int lastAction = lastMsg.userAction;
                }
            }
            if (linesModel.userId == UserInfoManager.INSTANCE.getUserId() && linesModel.userAction == 262) {
                return;
            }
            chatLines.add(linesModel);
            if (chatAdapter != null) {
                chatAdapter.notifyItemInserted(chatAdapter.getItemCount() - 1);
                scrollChatTo(chatAdapter.getItemCount() - 1);
            }
            MsgModel msgModel = JsonUtil.getInstance().fromJson(linesModel.msg, MsgModel.class);
            if (msgModel != null && msgModel.isManagerStr != null && msgModel.isManagerStr.equals("是超管")) {
                refreshChatRoom();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses a transfer to the current host with a toast. Otherwise it asks for confirmation; a
     * room whose password flag is "1" first goes through the unlock dialog, which sets the entered
     * password before binding, and other rooms bind at once.
     */
    @Override
    public void onSwitchRoom(@NotNull LiveModel liveModels) {
        if (liveModels.getHost().getUid().equals(liveModel.getHost().getUid())) {
            ToastUtils.show(getContext(), "您已经在本房间无法传送");
        } else {
            CommDialog dialog = new CommDialog();
            dialog.show(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.dialog_boolean_exit), false, R.color.color_ff9600, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onConfirm() {
                    if (liveModels.getRoom_password() != null && liveModels.getRoom_password().equals("1")) {
                        DeblockingFragmentDialog deblockingFragmentDialog = new DeblockingFragmentDialog();
                        deblockingFragmentDialog.setTarget(0, liveModels.getAvRoomId());
                        deblockingFragmentDialog.setDeblockingListener(new DeblockingFragmentDialog.DeblockingDialogListener() {
                            @Override
                            public void onUnlocked(int deblockingActivity, String entenModel, String pass) {
                                liveModels.setPass(pass);
                                roomInterface.bindLiveInfo(liveModels);
                            }

                            @Override
                            public void onDismiss() {
                                LoadingDialog.dismiss();
                            }
                        });
                        deblockingFragmentDialog.show(getFragmentManager(), "dialog");
                    } else {
                        roomInterface.bindLiveInfo(liveModels);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Follows the bound host when presenter and room exist.
     */
    @Override
    public void onFollowed() {
        if (presenter != null && liveModel != null) {
            presenter.followHost(liveModel.getHost().getUid());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void startWatchTimer() {
        //存活时长开始
        if (watchTimer != null) {
            // Any earlier timer is stopped first, so only one ticker ever updates the counters.
            watchTimer.purge();
            watchTimer.cancel();
            watchTimer = null;
        }
        // Both formatters use GMT+08, so the date rollover and the midnight check follow that zone
        // and not the device zone.
        final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        watchTimer = new Timer();
        TimerTask task1 = new TimerTask() {
            @Override
            public void run() {
                // Ticks are ignored once the fragment is detached, because the timer thread can
                // outlive the view.
                if (isAdded()) {
                    watchSeconds++;
                    if (!roomInterface.isLinkMicOpen()) {
                        String timer = df.format(new Date());// 新的日期
                        String sTimer = sdf2.format(new Date());
                        String old_timer = SharedPreferencesTool.getString(getActivity(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime");
                        // The daily count restarts when the stored date differs from today or when
                        // the tick falls exactly on 00:00:00.
                        if (!timer.equals(old_timer) || sTimer.equals("00:00:00")) {
                            App.roomalrWatchTime = 0;
                        }
                        App.roomalrWatchTime = App.roomalrWatchTime + 1;
                        SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "timerCount", App.roomalrWatchTime);
                        SharedPreferencesTool.setParam(getContext(), UserInfoManager.INSTANCE.getUserIdtoString(), "dataTime", timer);
                        // Daily tasks reload at each half hour from 30 to 180 minutes, that is at
                        // counts 1800, 3600, 5400, 7200, 9000 and 10800 seconds.
                        if (App.roomalrWatchTime == 30 * 60 || App.roomalrWatchTime == 60 * 60 || App.roomalrWatchTime == 90 * 60 || App.roomalrWatchTime == 60 * 2 * 60 || App.roomalrWatchTime == 150 * 60 || App.roomalrWatchTime == 180 * 60) {
                            //观看直播每满半小时
                            if (bottomMenu != null) {
                                bottomMenu.loadDailyTasks();
                            }
                        }
                        if (getContext() != null) {
                            // At exactly 120 seconds the VIP prompt is posted, but only while
                            // isShowBuyVipToast is true and the VIP level is below 1.
                            if (App.roomalrWatchTime == 60 * 2 && SharedPreferencesTool.getBoolean(getContext(), "isShowBuyVipToast", UserInfoManager.INSTANCE.getUserIdtoString()) && Integer.valueOf(UserInfoManager.INSTANCE.getUserInfo().getVip_level()) < 1) {
                                if (fragmentHandler != null) {
                                    fragmentHandler.obtainMessage(MSG_SHOW_BUY_VIP).sendToTarget();
                                }
                            }
                            // The gift tip is posted once the count reaches 60 while
                            // App.havesendgrab is "0" and isSendGiftTips is unset; handler 299
                            // sets that flag, which stops further posts.
                            if ("0".equals(App.havesendgrab) && !SharedPreferencesTool.getBoolean(getContext(), "isSendGiftTips", UserInfoManager.INSTANCE.getUserIdtoString(), false)) {
                                if (App.roomalrWatchTime >= 60 && !roomInterface.isLinkMicOpen()) {
                                    if (fragmentHandler != null) {
                                        fragmentHandler.obtainMessage(MSG_SHOW_SEND_GIFT_TIPS).sendToTarget();
                                    }
                                }
                            }
                        }
                    }
                    // With an interval of 20 the member list refreshes at 20, 40, 60 seconds and
                    // so on; at 60 the rank fetch below also runs.
                    if (refreshIntervalSeconds > 0) {
                        if (watchSeconds % refreshIntervalSeconds == 0) {
                            refreshChatRoom();
                        }
                    }
                    if (watchSeconds % 60 == 0) {
                        presenter.fetchHotRank(liveModel.getHost().getUid());
                        presenter.fetchEightRank(liveModel.getHost().getUid());
                    }
                }
            }
        };
        // First tick after one second, then every second until cancelled.
        watchTimer.schedule(task1, 1000, 1000);
    }

    /**
     * Adds a PK panel only when none exists, passing the host uid, PK id, type and remaining time.
     * Message 3333 follows 200 ms later to flag the banner.
     */
    private void showPkFragment(String pkId, int pkType, int pk_ptime) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (pkFragment == null) {
            pkFragment = PKFragment.newInstance(liveModel.getHost().getUid(), pkId, pkType, pk_ptime);
            pkFragment.setChatLink(this);
            transaction.add(R.id.pkFrame, pkFragment, "pkFragment");
            transaction.commitAllowingStateLoss();
            if (fragmentHandler != null) {
                fragmentHandler.sendEmptyMessageDelayed(3333, 200);
            }
        }
    }

    /**
     * Forwards end-of-live data to the host activity, which owns that screen.
     */
    @Override
    public void showEndLive(long totalAmount, EndLiveModel endInfo, Chronometer chronometer) {
        if (roomInterface != null) {
            roomInterface.showEndLive(totalAmount, endInfo, chronometer);
        }

    }

    /**
     * Stores updateIn as the refresh interval used by the watch timer, then replaces the member
     * list. Password rooms, and the current user's own room when App.secretPsd is set, show the
     * total viewer count; other rooms show the current count.
     */
    @Override
    public void showMembers(List<MamberModel> members, long viewer, long totalViewer, long updateIn) {
        refreshIntervalSeconds = updateIn;
        if (isAdded()) {
            if (onlineMembers != null) {
                onlineMembers.clear();
                onlineMembers.addAll(members);
            }
            if (onlineAdapter != null) {
                onlineAdapter.notifyDataSetChanged();
            }
            if ((liveModel.getRoom_password() != null && liveModel.getRoom_password().equals("1")) || (UserInfoManager.INSTANCE.getUserIdtoString().equals(liveModel.getHost().getUid()) && !TextUtils.isEmpty(App.secretPsd))) {
                onlineButton.setText(String.format(getString(R.string.str_watching), totalViewer));
            } else {
                onlineButton.setText(String.format(getString(R.string.str_watching), viewer));
            }
            if (!roomInterface.isLinkMicOpen()) {
                liveTimeChronometer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMemberEnter(int action, String msg, TIMUserProfile timeModel, String roomId) {
        // A message for any room other than the bound one makes the manager quit that chat room,
        // and nothing else is done.
        if (liveModel == null || !roomId.equals(liveModel.getAvRoomId())) {
            if (roomInterface != null) {
                roomInterface.getChatRoomMgr().quitChatRoom(roomId);
            }
            return;
        }
        // Parsed once up front; most cases below read this model, while others parse msg again
        // into their own types.
        ChatLineModel linesModel = JsonUtil.getInstance().fromJson(msg, ChatLineModel.class);

        switch (action) {
            // Actions 1016 and 1017 open and close the PK panel.
            case 1016:
                showPkFragment("", 0, 0);
                break;
            case 1017:
                removePkFragment();
                break;
            // Gift animation: the sender id comes from the IM profile identifier, and contentType
            // 2 skips the lucky system line.
            case 257://礼物
                GiftAnimationModel giftVal = JsonUtil.getInstance().fromJson(msg, GiftAnimationModel.class);
                if (giftVal != null) {
                    giftVal.setUid(Integer.valueOf(timeModel.getIdentifier()));
                    showGiftAnim(giftVal, 2);
                }
                break;
            // Barrage from another viewer; empty messages are dropped and type 0 marks it as
            // ordinary.
            case 258: {//弹幕
                DanmakuEntity documentEntity = JsonUtil.getInstance().fromJson(msg, DanmakuEntity.class);
                if (documentEntity != null && documentEntity.msg != null && !documentEntity.msg.isEmpty()) {
                    documentEntity.setType(0);
                    danmakuManager.addDanmu(new DanmakuEntity(documentEntity));
                }
                break;
            }
            case 260:
                appendChatLine(linesModel);
                break;
            // Counts entries for the end-of-live summary before showing the line.
            case 261://进入房间
                enterCount += 1;
                appendChatLine(linesModel);
                break;
            // Leave events remove the user from the online strip and do not add a chat line.
            case 262://离开房间
                removeMember(String.valueOf(linesModel.userId));
                break;
            case 266:
                appendChatLine(linesModel);
                break;
            // Kick notices act only when msg equals the current user id.
            case 267://踢人
                if (linesModel != null && linesModel.msg.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                    ToastUtils.show(getContext(), getString(R.string.toast_kick_tips));
                    roomInterface.setPkEnabled(true);
                }
                break;
            case 268:
                break;
            // Room closed for the current user: PK stops and confirm re-enables PK through the
            // activity.
            case 269://关闭直播间
                if (linesModel != null && linesModel.userId == UserInfoManager.INSTANCE.getUserId()) {//表示是自己
                    roomInterface.stopPk();
                    CommDialog forbiddensay = new CommDialog();
                    forbiddensay.show(getActivity(), "提示", "直播间已被关闭!请文明直播", true, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            roomInterface.setPkEnabled(true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            // Sanction notices addressed to the current user, dispatched on msg.
            case 270: {
                if (linesModel.userId == UserInfoManager.INSTANCE.getUserId()) {
                    switch (linesModel.msg) {
                        case "禁播": {
                            roomInterface.stopPk();
                            String str1 = "";
                            // A non-global ban carries its length in headPic as seconds, so "600"
                            // reads as 10 minutes and "0" means the ban was lifted; a global ban
                            // shows a fixed text.
                            if (linesModel.nickName.equals("不是全局")) {
                                if (!linesModel.headPic.equals("0")) {
                                    str1 = "您已经被公会长禁播：" + Integer.valueOf(linesModel.headPic) / 60 + "分钟! 如有问题请咨询公会长.";
                                } else {
                                    str1 = "您已经被公会长解除禁播";
                                }

                            } else {
                                str1 = "您已经被公会长禁播,如有问题请咨询公会长";
                            }
                            CommDialog forbiddensay = new CommDialog();
                            forbiddensay.show(getActivity(), "提示", str1, true, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    roomInterface.setPkEnabled(true);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        // Kicked from the room: PK stops and confirm re-enables PK.
                        case "踢人": {
                            roomInterface.stopPk();
                            CommDialog forbiddensay1 = new CommDialog();
                            forbiddensay1.show(getActivity(), "提示", "您已被踢出房间", true, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    roomInterface.setPkEnabled(true);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case "禁言": {
                            String titleText = "";
                            // A global mute with headPic "4294967296" shows the permanent text,
                            // and other values are seconds shown as minutes ("3600" reads 60).
                            // Non-global mutes show a generic text, and the dialog has no
                            // callback.
                            if (linesModel.nickName.equals("是全局")) {
                                if (linesModel.headPic.equals("4294967296"))
                                    titleText = "您已经被超管永久禁言! 如有问题请联系官方客服.";
                                else {
                                    titleText = "您已经被超管禁言：" + Integer.valueOf(linesModel.headPic) / 60 + "分钟! 如有问题请联系官方客服.";
                                }
                            } else {
                                titleText = "当前超管已经将您禁言了! 如有问题请联系官方客服.";
                            }
                            CommDialog frobinddialog1 = new CommDialog();
                            frobinddialog1.show(getActivity(), "禁言提示", titleText, true, R.color.main_red, "确定", "取消", null);
                            break;
                        }
                        // Account sealed: confirm logs out of both login managers, starts
                        // StartActivity and ends the process with System.exit(0).
                        case "封号": {
                            roomInterface.stopPk();
                            CommDialog frobinddialog = new CommDialog();
                            frobinddialog.show(getActivity(), "封号提示", "您的账号因违规被管理员封停! 如有问题请联系官方客服.", true, R.color.main_red, "确定", "取消", new CommDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    roomInterface.setPkEnabled(true);
                                    TCLoginMgr.getInstance().logout();
                                    UserInfoManager.INSTANCE.onLogout();
                                    Intent intent = new Intent(getActivity(), StartActivity.class);
                                    startActivity(intent);
                                    System.exit(0);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            // Mute state change for the current user: isNoSpeek 1 sets noWords on entenModel and
            // any other value clears it; a missing key throws and is caught.
            case 274: {//禁言状态变更
                try {
                    JSONObject jobj = new JSONObject(linesModel.msg);
                    String uid = jobj.optString("uid");
                    int no_words = jobj.getInt("isNoSpeek");
                    if (uid.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                        if (no_words == 1) {
                            setNoSpeak(true);
                        } else {
                            setNoSpeak(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Every rank push shows a new popup with rank and differ_points. Unlike showRank there
            // is no baseline check and no timed dismissal.
            case 275: {//排名推送
                try {
                    JSONObject jobj = new JSONObject(msg);
                    String content = jobj.optString("msg");
                    JSONObject jobj2 = new JSONObject(content);
                    int grand = jobj2.getInt("rank");
                    String msgString = jobj2.getString("differ_points");

                    RankGoupFragment rankDialog = new RankGoupFragment();
                    rankDialog.setData(grand, msgString, "1");
                    rankDialog.show(fragmentManager, "dialog");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Entry effect: the inner msg must parse as MsgModel, or the method returns, before
            // the full JSON is played.
            case 276: {//进房间特效
                try {
                    JSONObject createObj = new JSONObject(msg);
                    String strMsg = createObj.getString("msg");
                    MsgModel model = JsonUtil.getInstance().fromJson(strMsg, MsgModel.class);
                    if (model == null) {
                        return;
                    }
                    showSvgaMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Actions 277 and 278 pass the suid from the inner msg JSON to different activity
            // methods.
            case 277: {
                try {
                    JSONObject tipObj = new JSONObject(new JSONObject(msg).optString("msg"));
                    String _uid = tipObj.optString("suid");
                    if (roomInterface != null) {
                        roomInterface.showSystemMessage(_uid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 278: {
                try {
                    JSONObject tipObj = new JSONObject(new JSONObject(msg).optString("msg"));
                    String _uid = tipObj.optString("suid");
                    if (roomInterface != null) {
                        roomInterface.showNotice(_uid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles only Base64 strings without "|". After UTF-8 decoding, normal_forceOffline for the
     * current user shows the ban dialog for type "0" and the mute dialog with endTime for type
     * "1". normal_waplogin shows the login conflict dialog with showMsg.
     */
    @Override
    public void onMemberLeave(String msg) {//系统消息
        DebugLogs.debug("onMessagelistener--->" + msg);
        if (!msg.contains("|") && Base64Utils.isBase64(msg)) {
            byte[] asBytes = Base64Utils.a(msg);
            String yourString = null;
            try {
                try {
                    yourString = new String(asBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONObject objVal = new JSONObject(yourString);
                String strType = objVal.optString("type");
                String strMsg = objVal.optString("msgBody");
                switch (strType) {
                    case "normal_forceOffline": {//封号或禁播通知
                        JSONObject jsObj = new JSONObject(strMsg);
                        String uid = jsObj.optString("uid");
                        String type = jsObj.optString("type");
                        String content = jsObj.optString("contents");
                        long endTime = jsObj.optLong("endTime");
                        if (uid.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                            if (type.equals("0")) {
                                showForceOffline(content);
                            } else if (type.equals("1")) {
                                showMuteDialog(content, endTime);
                            }
                        }
                        break;
                    }
                    case "normal_waplogin": {//登录压线
                        JSONObject obj = new JSONObject(strMsg);
                        String uid = obj.optString("uid");
                        String showMsg = obj.optString("showMsg");
                        if (uid.equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
                            showWapLoginDialog(showMsg);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 禁播提示
     *
     * @param description
     * @param endTime
     */
    private void showMuteDialog(String description, long endTime) {
        // An endTime of 0 or less shows only the reason; otherwise the reason is followed by the
        // formatted end time on a new line.
        String endString = Utility.formatDate(endTime);
        String showMsg = "";
        if (endTime <= 0) {
            showMsg = "原因:" + description;
        } else {
            showMsg = "原因: " + description + ",\n时间: " + endString;
        }
        CommDialog commDialog = new CommDialog();
        commDialog.show(getActivity(), "禁播提示", showMsg, true, R.color.color_ff9600, "确认", "", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                roomInterface.setPkEnabled(true);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Confirm logs out, starts StartActivity and finishes every activity in App.activityList;
     * cancel leaves the user in place.
     */
    private void showForceOffline(String retMsg) {
        CommDialog commDialog = new CommDialog();
        commDialog.show(getActivity(), "封号提示", retMsg, true, R.color.color_ff9600, "确认", "", new CommDialog.Callback() {
            @Override
            public void onConfirm() {
                TCLoginMgr.getInstance().logout();
                UserInfoManager.INSTANCE.onLogout();
                Intent intent = new Intent(getActivity(), StartActivity.class);
                startActivity(intent);
                finishAllActivities();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * With no message, the offline notice's confirm logs back into IM when the user is still
     * logged in and runs the logout flow otherwise; cancel always logs out. With a message, both
     * buttons log out.
     */
    public void showWapLoginDialog(String showMsg) {
        CommDialog dialog = new CommDialog();
        if (showMsg == null) {
            dialog.showOfflineNotice(getActivity(), null, R.color.color_ff9600, new CommDialog.Callback() {
                @Override
                public void onConfirm() {
                    if (UserInfoManager.INSTANCE.hasLogin()) {
                        IMManager.getInstance().loginIm(UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getLoginInfo().getSig(), null);
                    } else {
                        TCLoginMgr.getInstance().logout();
                        UserInfoManager.INSTANCE.onLogout();
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        startActivity(intent);
                        finishAllActivities();
                    }
                }

                @Override
                public void onCancel() {
                    TCLoginMgr.getInstance().logout();
                    UserInfoManager.INSTANCE.onLogout();
                    Intent intent = new Intent(getActivity(), StartActivity.class);
                    startActivity(intent);
                    finishAllActivities();
                }
            });
        } else {
            dialog.show(getActivity(), null, showMsg, true, R.color.color_ff9600, "确认", "取消", new CommDialog.Callback() {
                @Override
                public void onConfirm() {
                    TCLoginMgr.getInstance().logout();
                    UserInfoManager.INSTANCE.onLogout();
                    Intent intent = new Intent(getActivity(), StartActivity.class);
                    startActivity(intent);
                    finishAllActivities();
                }

                @Override
                public void onCancel() {
                    TCLoginMgr.getInstance().logout();
                    UserInfoManager.INSTANCE.onLogout();
                    Intent intent = new Intent(getActivity(), StartActivity.class);
                    startActivity(intent);
                    finishAllActivities();
                }
            });
        }
    }

    /**
     * Forwards the presenter's gift response to the gift panel when it exists.
     */
    @Override
    public void showGift(String userId, String userName, GiftModel giftModel, boolean selected) {
        if (giftFragment != null) {
            giftFragment.handleGiftResponse(userId, userName, giftModel, selected);
        }
    }

    /**
     * utid is the user to show and uid the host. The room id comes from liveModel, and this
     * fragment receives the dialog's more-actions callbacks.
     */
    public void showPersonalDialog(String utid, String uid) {
        PersonalDataFragmentDailog personalinfo = new PersonalDataFragmentDailog();
        personalinfo.setClickMoreListener(this);
        personalinfo.setTargetUser(utid, uid, isMyAgent);
        personalinfo.setRoomId(liveModel.getAvRoomId());
        personalinfo.show(fragmentManager, "dialog");
    }

    /**
     * Adds a system line only for lucky gifts with a positive multiplier, so mutil "5" on a gift
     * reports a 5-times prize.
     */
    private void showLuckyGiftMsg(GiftAnimationModel model) {
        if (model != null && model.is_luck && model.data != null && !TextUtils.isEmpty(model.data.getMutil()) && Integer.valueOf(model.data.getMutil()) > 0) {
            showSystemLine(10, "系统消息，您送出" + model.name + "中得" + model.data.getMutil() + "倍大奖");
        }
    }

    /**
     * A kicked user is removed from the online strip.
     */
    @Override
    public void onKickUser(@NotNull String userId) {
        removeMember(userId);
    }

    /**
     * Builds a line as if from the current user, with contents as normal_Msg and a MsgModel JSON
     * as msg, and appends it locally only; callers that need others to see it send a notice
     * separately.
     */
    public void showSystemLine(int type, String contents) {
        UserInfoModel model = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel newmodel = new ChatLineModel();
        newmodel.userAction = type;
        newmodel.userId = model.getUid();
        newmodel.headPic = model.getAvatar();
        newmodel.nickName = model.getNickname();
        newmodel.vipLevel = model.getVip_level();
        newmodel.isNewAgent = App.isNewAgent ? 1 : 0;
        newmodel.isPotential = App.isPotential ? 1 : 0;
        newmodel.normal_Msg = contents;

        MsgModel msg1 = new MsgModel(String.valueOf(model.getLevel()), model.getVip_level(), contents, model);
        newmodel.msg = JsonUtil.getInstance().toJson(msg1);
        appendChatLine(newmodel);
    }

    /**
     * Same local line as showSystemLine, but the MsgModel also carries the SVGA name, colors and
     * user id.
     */
    public void showSystemLineWithEffect(int type, String contents, String svga, String numColor, String nameColor, String userId) {
        UserInfoModel model = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel newmodel = new ChatLineModel();
        newmodel.userAction = type;
        newmodel.userId = model.getUid();
        newmodel.headPic = model.getAvatar();
        newmodel.nickName = model.getNickname();
        newmodel.vipLevel = model.getVip_level();
        newmodel.isNewAgent = App.isNewAgent ? 1 : 0;
        newmodel.isPotential = App.isPotential ? 1 : 0;
        newmodel.normal_Msg = contents;

        MsgModel msg1 = new MsgModel(String.valueOf(model.getLevel()), model.getVip_level(), contents, svga, numColor, nameColor, userId);
        newmodel.msg = JsonUtil.getInstance().toJson(msg1);
        appendChatLine(newmodel);
    }

    /**
     * The current user's own chat line, shown at once as the room will show it: msgType "1" is a
     * whisper to targetId, "0" a line that names targetName.
     */
    public void addChatMessage(int type, String contents, String msgType, String targetId, String targetName, String senderName) {
        UserInfoModel model = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel newmodel = new ChatLineModel();
        newmodel.userAction = type;
        newmodel.userId = model.getUid();
        newmodel.headPic = model.getAvatar();
        newmodel.nickName = model.getNickname();
        newmodel.vipLevel = model.getVip_level();
        newmodel.isNewAgent = App.isNewAgent ? 1 : 0;
        newmodel.isPotential = App.isPotential ? 1 : 0;
        newmodel.normal_Msg = contents;

        // msg holds the serialized MsgModel; appendChatLine later parses it again to check
        // isManagerStr.
        MsgModel msg1 = new MsgModel(String.valueOf(model.getLevel()), model.getVip_level(), contents, msgType, targetId, targetName, senderName);
        newmodel.msg = JsonUtil.getInstance().toJson(msg1);
        appendChatLine(newmodel);
    }

    /**
     * Main enter-room result. It stores the model, refreshes members and ranks, seeds host points,
     * copies manager, VIP and agent flags into shared state, and starts the medal and living
     * checks. It then sets the follow button, bottom menu, family room, pending coins, red packet
     * entry, PK panel and new-star badge, and starts the rank ticker.
     */
    @Override
    public void showEnten(@NotNull EntenModel gift) {
        entenModel = gift;
        App.isPotential = entenModel.isPotential();
        refreshChatRoom();
        presenter.fetchHotRank(liveModel.getHost().getUid());
        presenter.fetchEightRank(liveModel.getHost().getUid());
        // An empty accumulate_points seeds 0.0, so addGiftRecord always has a number to add to.
        if (!TextUtils.isEmpty(gift.getAccumulate_points())) {
            accumulatePoints = Float.parseFloat(gift.getAccumulate_points());
        } else {
            accumulatePoints = 0.0f;
        }
        myCoinsText.setText(Utility.formatPoints(String.valueOf(accumulatePoints)));
        UserInfoManager.INSTANCE.getLoginInfo().setIsmanager(gift.isIsmanager());
        String vip_level = String.valueOf(gift.getVipLevel());

        UserInfoManager.INSTANCE.getUserInfo().setVip_level(vip_level);

        loadMedalAndLiveStatus();

        App.isNewAgent = gift.isNewAgent();
        App.isLiveManage = gift.isLiveManage();
        App.is_viceAgent = gift.is_viceAgent();
        isMyAgent = gift.isMy_agent();
        if (gift.isFollowed()) {
            followButton.setVisibility(View.GONE);
            followButton.setEnabled(false);
        } else {
            if (!roomInterface.isLinkMicOpen()) {
                followButton.setVisibility(View.VISIBLE);
            }
            followButton.setEnabled(true);

        }

        if (bottomMenu != null) {
            bottomMenu.setEntenModel(gift);
        }
        showFamilyRoom(liveModel);
        // Coins passed with updateLiveModel are credited only now, after the room has been
        // entered.
        if (!TextUtils.isEmpty(pendingCoins)) {
            addCoins(pendingCoins);
        }
        if (gift.getRedPackageNum() > 0) {
            // The static CountdownTime hook is replaced on each enter and posts message 265 when
            // the countdown calls it; onDestroyView stops all countdowns.
            CountdownTime.h = value -> {
                if (fragmentHandler != null) {
                    fragmentHandler.obtainMessage(MSG_SHOW_RED_PACKET).sendToTarget();
                }
            };//开红包
            setRedPacketVisible(true);
        } else {
            roomPacketLayout.setVisibility(View.GONE);
        }
        // Only viewers get a PK panel here: an ongoing PK opens type 0, otherwise a positive
        // pk_ptime opens type 1 with that time.
        if (!UserInfoManager.INSTANCE.getUserIdtoString().equals(liveModel.getHost().getUid())) {
            if (gift.isOnPKing()) {
                showPkFragment("", 0, 0);
            } else if (gift.getPk_ptime() > 0) {
                showPkFragment("", 1, gift.getPk_ptime());
            }
        }

        // Values "1" to "4" pick the matching badge drawable; any other value hides the badge.
        String newStar = gift.getNewStar();
        switch (newStar) {
            case "1":
                newStarImage.setVisibility(View.VISIBLE);
                newStarImage.setBackgroundResource(R.drawable.avatar_level_1);
                break;
            case "2":
                newStarImage.setVisibility(View.VISIBLE);
                newStarImage.setBackgroundResource(R.drawable.avatar_level_2);
                break;
            case "3":
                newStarImage.setVisibility(View.VISIBLE);
                newStarImage.setBackgroundResource(R.drawable.avatar_level_3);
                break;
            case "4":
                newStarImage.setVisibility(View.VISIBLE);
                newStarImage.setBackgroundResource(R.drawable.avatar_level_4);
                break;
            default:
                newStarImage.setVisibility(View.GONE);
                break;
        }


        // showRankPanel must come first because it inflates the animators that playRankAnimation
        // uses.
        showRankPanel();
        playRankAnimation();
    }

    /**
     * False until showRank has stored a baseline for this room.
     */
    private boolean rankInitialized = false;

    /**
     * Re-arms the ping-pong, inflates the animators on first use, shows the charm text and posts
     * 6666 to reveal the hot rank text two seconds later.
     */
    private void showRankPanel() {
        animationStopped = false;
        if (rankOutAnim == null) {
            rankOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    R.animator.anim_rank_out);
        }
        if (rankInAnim == null) {
            rankInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    R.animator.anim_rank_in);
        }
        listInfoText.setVisibility(View.VISIBLE);
        fragmentHandler.sendEmptyMessageDelayed(6666, 2 * 1000);
    }

    /**
     * Forward flip from the charm text to the hot rank text after a 2 s delay. Both sets are
     * cancelled and stripped of listeners first, so only firstEndListener is attached and its end
     * starts the reverse.
     */
    private void playRankAnimation() {
        rankOutAnim.removeListener(secondEndListener);
        rankOutAnim.removeAllListeners();
        rankOutAnim.cancel();
        rankInAnim.cancel();
        rankOutAnim.addListener(firstEndListener);
        hotRankShown = false;
        rankOutAnim.setTarget(listInfoText);
        rankInAnim.setTarget(hotRankText);
        listInfoText.setSelected(true);
        rankOutAnim.setStartDelay(2000);
        rankInAnim.setStartDelay(2000);
        rankOutAnim.start();
        rankInAnim.start();
    }

    /**
     * Mirror of playRankAnimation: it flips the hot rank text back to the charm text and attaches
     * secondEndListener, which starts the forward flip again.
     */
    private void playRankAnimationReverse() {
        rankOutAnim.removeListener(firstEndListener);
        rankOutAnim.removeAllListeners();
        rankOutAnim.cancel();
        rankInAnim.cancel();
        rankOutAnim.addListener(secondEndListener);
        hotRankShown = true;
        rankOutAnim.setTarget(hotRankText);
        rankInAnim.setTarget(listInfoText);
        hotRankText.setSelected(true);
        rankOutAnim.setStartDelay(2000);
        rankInAnim.setStartDelay(2000);
        rankOutAnim.start();
        rankInAnim.start();
    }

    /**
     * One full turn per second, repeated until cancelled; the animator is kept and restarted on
     * each invite.
     */
    private void startPkTimerAnimation() {
        if (pkTimerAnimator == null) {
            pkTimerAnimator = ObjectAnimator.ofFloat(pkDownTimeAnim, "rotation", -360f);
        }
        pkTimerAnimator.setDuration(1000);
        pkTimerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pkTimerAnimator.start();
    }

    /**
     * Coins handed over with updateLiveModel; showEnten credits them and leaving a room clears
     * them.
     */
    private String pendingCoins;

    /**
     * Type 0 with exactly one entry in linkMicList uses the "already" wording, while type 1 and
     * other type 0 cases use the default. The list is requested again first, and its callback
     * replaces the contents whenever it arrives.
     */
    @Override
    public void onModeSelected(final int operationType) {
        requestGroupInfo();
        if (operationType == 0) {
            if (linkMicList != null && linkMicList.size() == 1) {
                showLinkMicConfirm(getString(R.string.linkMac_to_host_alr), getString(R.string.dialog_btn_confirm), operationType);
            } else {
                showLinkMicConfirm(getString(R.string.linkMac_to_host), getString(R.string.dialog_btn_confirm), operationType);
            }
        } else if (operationType == 1) {
            showLinkMicConfirm(getString(R.string.linkMac_to_host), getString(R.string.dialog_btn_confirm), operationType);
        }

    }

    /**
     * Confirm hands the action type to updateViewers and closes the charm rank popup if one
     * exists.
     */
    private void showLinkMicConfirm(String title, String str, final int actionType) {
        LinkMicDialog linkdialog = new LinkMicDialog();
        linkdialog.showDialog(getActivity(), "提示", title, new LinkMicDialog.Callback() {
            @Override
            public void onConfirm() {
                if (roomInterface != null) {
                    roomInterface.updateViewers(actionType);
                }
                if (firstRankDialog != null) {
                    firstRankDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reuses one picker through the child manager and shows it only when it is not already added.
     */
    private void showLinkMicSelect() {
        if (linkMicSelectDialog == null) {
            linkMicSelectDialog = new LinkMicSelectFragmentDialog();
        }
        linkMicSelectDialog.setListener(this);
        if (!linkMicSelectDialog.isAdded()) {
            linkMicSelectDialog.show(getChildFragmentManager(), "dialog");
        }
    }

    /**
     * The member list dialog gets this fragment and the host uid so it can call back into the
     * room.
     */
    private void showMemberList() {
        if (liveModel != null) {
            MemberListFragmengDailog memberDialog = MemberListFragmengDailog.newInstance(liveModel.getAvRoomId());
            memberDialog.setChatLink(this, liveModel.getHost().getUid());
            memberDialog.show(fragmentManager, "MemberListDialog");
        }
    }

    /**
     * Deletes entries whose uid matches and refreshes the strip.
     */
    public void removeMember(String uid) {
        if (onlineMembers != null && onlineMembers.size() > 0) {
            for (int i = 0; i < onlineMembers.size(); i++) {
                if (uid.equals(onlineMembers.get(i).getUid())) {
                    onlineMembers.remove(i);
                }
            }
            if (onlineAdapter != null) {
                onlineAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * These values are the literals that doHandler switches on.
     */
    private final int MSG_SHOW_SEND_GIFT_TIPS = 299;
    private final int MSG_SHOW_BUY_VIP = 261;
    private final int MSG_SHOW_RED_PACKET = 265;
    private final int MSG_SHOW_RED_NUM = 296;
    private final int MSG_DISMISS_MULTIPLE = 4444;

    /**
     * The first call adds the banner pager with the banners and host uid. Later calls give the
     * existing pager new arguments and show it again.
     */
    @Override
    public void showBanners(@NotNull ArrayList<BannerModel> banner) {
        FragmentTransaction transact = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putParcelableArrayList("fragmentData", banner);
        args.putString("userinfo", liveModel.getHost().getUid());
        if (bannerFragment == null) {
            bannerFragment = new ViewpageFragment();
            bannerFragment.setArguments(args);
            transact.add(R.id.contentBannarFrame, bannerFragment, "ViewpageFragment").show(bannerFragment);
        } else {
            bannerFragment.setArguments(args);
            transact.show(bannerFragment);
        }
        transact.commitAllowingStateLoss();
    }

    /**
     * Builds a bag gift model with the room as receiver and the current user as sender, and posts
     * it as 7777 so doHandler plays it.
     */
    @Override
    public void showGiftNotice(@NotNull String id, @NotNull String url) {
        BagGiftAnimModel model = new BagGiftAnimModel();
        model.setGifeName(id);
        model.setReciveId(liveModel.getAvRoomId());
        model.setReciveName(liveModel.getHost().getUsername());
        model.setSendId(UserInfoManager.INSTANCE.getUserIdtoString());
        model.setSendName(UserInfoManager.INSTANCE.getUserName());
        model.setSvgaUrl(url);
        if (fragmentHandler != null) {
            fragmentHandler.obtainMessage(7777, model).sendToTarget();
        }
    }

    /**
     * Plays the bag gift SVGA with its text in the bag gift layout.
     */
    private void showBagGiftAnim(BagGiftAnimModel model) {
        bagGiftAnimation.playAnim(bagGiftAnim, model, bagGiftText, bagGiftLayout, getActivity());
    }

    /**
     * Shows and re-enables the follow button when the view exists.
     */
    @Override
    public void onUnfollowed() {
        if (followButton != null) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setEnabled(true);
        }
    }

    @Override
    public void showToast(@NotNull String str) {
        ToastUtils.show(getContext(), str);
    }

    /**
     * The dialog gets the current liveModel before each show.
     */
    private void showHotRank() {
        if (hotRankDialog == null) {
            hotRankDialog = new HotRankFragmentDialog();
        }
        hotRankDialog.setLiveModel(liveModel);
        hotRankDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * The watch timer is stopped before the activity binds the chosen room, so ticks from the old
     * room stop at once.
     */
    @Override
    public void onLiveSelected(LiveModel model) {
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
        roomInterface.bindLiveInfo(model);
    }

    /**
     * Tears down without leaving the room on the server. The gift panel and bottom menu are
     * removed and nulled, because addGiftFragment and addBottomMenu only add when their field is
     * null. It also clears the PK match list and releases the animation factory, sound and timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CountdownTime.stopAll();
        SharedPreferencesTool.setParam(getContext(), "isShowRoomBanner", UserInfoManager.INSTANCE.getUserIdtoString(), false);
        resetRoomState(false);
        if (pkTimerAnimator != null) {
            pkTimerAnimator.cancel();
            pkTimerAnimator = null;
        }
        if (giftFragment != null) {
            FragmentTransaction transact5 = fragmentManager.beginTransaction();
            transact5.remove(giftFragment);
            transact5.commitAllowingStateLoss();
            giftFragment = null;


        }
        if (bottomMenu != null) {
            FragmentTransaction transact9 = fragmentManager.beginTransaction();
            transact9.remove(bottomMenu);
            transact9.commitAllowingStateLoss();
            bottomMenu = null;


        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        // App.pkMatchList is shared state, cleared when this view goes away.
        App.pkMatchList.clear();
        if (giftAnimFactory != null) {
            giftAnimFactory.onDestroy();
            giftAnimFactory = null;

        }
        releaseSound();
        if (watchTimer != null) {
            watchTimer.purge();
            watchTimer.cancel();
            watchTimer = null;
        }


    }

    /**
     * "gift" marks the panel open, hides the PK view and opens the panel for the bound room;
     * "share" opens the share dialog with type "1".
     */
    @Override
    public void onAction(@NotNull String str, @NotNull String data) {
        switch (str) {
            case "gift":
                if (giftFragment != null) {
                    giftPanelShown = true;
                    if (roomInterface != null) {
                        roomInterface.hidePkView();
                    }
                    giftFragment.onLiveModelChanged(liveModel);
                }
                break;
            case "share":
                if (bottomMenu != null) {
                    bottomMenu.showShareDialog("1", data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the current user's mic state to the activity; closing the mic also clears the PK
     * state in the bottom menu.
     */
    public void applyMicState(boolean close) {
        if (roomInterface != null) {
            roomInterface.updateUserState(UserInfoManager.INSTANCE.getUserIdtoString(), close);
            if (close) {
                if (bottomMenu != null) {
                    bottomMenu.updatePkState(false);
                }
            }
        }
    }

    /**
     * Changes only the stored enter-room model; without one the call does nothing.
     */
    private void setNoSpeak(boolean isNoSpeak) {
        if (entenModel != null) {
            entenModel.setNoWords(isNoSpeak);
        }
    }

    /**
     * Shows or hides the red packet entry.
     */
    private void setRedPacketVisible(boolean visible) {
        if (visible) {
            roomPacketLayout.setVisibility(View.VISIBLE);
        } else {
            roomPacketLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the family fragment only when the room belongs to a family (not "暂无公会"), its password
     * flag is set and not "1", and none is present. resetRoomState removes it for each room.
     */
    private void showFamilyRoom(LiveModel model) {
        if (model != null && !"暂无公会".equals(model.getFamily()) && model.getRoom_password() != null
                && !model.getRoom_password().equals("1") && familyFragment == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            familyFragment = new FamilyLiveRoomFragment();
            familyFragment.setListener(this);
            transaction.add(R.id.contentFrame, familyFragment, "FamilyLiveRoomFragment");
            Bundle bundle = new Bundle();
            bundle.putParcelable("liveModel", model);
            familyFragment.setArguments(bundle);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Cancelling the pattern picker cancels the PK request.
     */
    @Override
    public void onPatternCancelled(@NotNull String x) {
        cancelPkState();

    }

    /**
     * Plays the big multiplier effect only for the current user's gifts, with the playing gift at
     * the head of giftQueue. At completion the multiplier digits appear. Frame 70 starts their 450
     * ms shrink, and frame 1000 hides everything, removes the head, starts the next queued gift
     * and stops vibration.
     */
    private void showLuckyMulti(GiftAnimationModel model, int speed) {
        if (model.getUid() == UserInfoManager.INSTANCE.getUserId()) {
            grandView.setVisibility(View.VISIBLE);
            SVGAPlayUtil.getInstance().playAnimation(getContext(), svgaImage, "500bei.svga");
            SVGAPlayUtil.getInstance().setCallback(new SVGAPlayUtil.SSVAGCallback() {
                @Override
                public void onComplete() {
                    showMultipleDigits(Integer.parseInt(model.data.getMutil()), grandPrixLayout);
                }

                @Override
                public void onFrame(int framIndex, double progress) {
                    if (framIndex == 1000) {
                        if (grandPrixLayout != null) {
                            grandPrixLayout.removeAllViews();
                            grandPrixLayout.setVisibility(View.GONE);
                            grandView.setVisibility(View.GONE);
                        }
                        if (giftQueue != null) {
                            giftQueue.remove(0);
                            if (giftQueue.size() > 0) {
                                showLuckyMulti(giftQueue.get(0), speed);
                            }
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                    } else if (framIndex == 70) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(450);
                        grandPrixLayout.startAnimation(scaleAnimation);
                    }
                }
            });
        }
    }

    /**
     * Every gift is recorded in the gift list and fed to the track factory. contentType 1 also
     * adds the lucky system line. Gifts with cid 2 play the full-screen scene. Otherwise a
     * multiplier of 500 or more from the current user is queued and started only when it is the
     * sole entry, so a mutil of "600" plays while "50" does not.
     */
    public void showGiftAnim(GiftAnimationModel model, int contentType) {
        if (model == null) {
            return;
        }
        addGiftRecord(model);
        if (1 == contentType) {
            showLuckyGiftMsg(model);
        }
        if (model.getCid() == 2) {
            sceneAnimation.playAnim(liveModel.getHost().getUsername(), bigGiftSvga, bigGiftContent, model, bigGiftLayout, getActivity());//播出svga动画
        } else {
            int multiple = -1;
            if (model.data != null) {
                if (model.data.getMutil() != null && !model.data.getMutil().isEmpty()) {
                    multiple = Integer.parseInt(model.data.getMutil());
                }
            }


            if (model.data != null && multiple > 0) {
                if (multiple >= 500) {
                    if (model.getUid() == UserInfoManager.INSTANCE.getUserId()) {
                        giftQueue.add(model);
                        if (giftQueue.size() == 1) {
                            showLuckyMulti(model, multiple);
                        }
                    }
                }
            }
        }
        if (giftAnimFactory != null) {
            giftAnimFactory.addGift(model);
        }
    }


    @Override
    public void showRoomTip(@NotNull String liveid) {
        if (giftFragment != null) {
            giftFragment.setCoinsText(liveid);
        }
    }

    @Override
    public void onBlockSpeech(@NotNull String giftId) {
        ignoredUserId = giftId;
    }

    @Override
    public void showFollowResult(String code, String msg) {
        if (HttpFunction.isSuccess(code)) {
            if (roomInterface != null)
                roomInterface.showWelcome(pkTargetId);
        } else {
            ToastUtils.show(getActivity(), msg);
        }
    }

    /**
     * Builds HTML with one asset image per digit plus a trailing multiplier image, so 520 becomes
     * shuzi5, shuzi2, shuzi0 and beishu, and renders it in a centred one-line RichText. Empty
     * pieces from split("") are skipped.
     */
    private void fillMultipleDigits(int value, LinearLayout container) {
        container.removeAllViews();
        StringBuilder str = new StringBuilder();
        String[] baseStr = String.valueOf(value).split("");
        for (String item : baseStr) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            str.append("<img src='file:///android_asset/medal/shuzi").append(item).append(".png").append("'>");
        }
        str.append("<img src='file:///android_asset/medal/beishu.png'>");

        RichText textView = new RichText(getContext());
        NetWorkGlideImageGetter imageGetter = new NetWorkGlideImageGetter(getContext(), textView);
        Spanned spanned = Html.fromHtml(str.toString(), imageGetter, null);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setText(spanned);
        container.addView(textView);
    }

    /**
     * Fills and shows the digits, scales them in over 500 ms after a 1500 ms offset, posts 4444 at
     * 1200 ms to play the sound, and runs the vibration pattern once; -1 means no repeat.
     */
    private void showMultipleDigits(int digits, LinearLayout container) {
        fillMultipleDigits(digits, container);
        container.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setStartOffset(1500);
        container.startAnimation(animation);
        fragmentHandler.sendEmptyMessageDelayed(MSG_DISMISS_MULTIPLE, 1200);
        vibrator.vibrate(vibratePattern, -1);
    }


    /**
     * Queue of the current user's big multiplier gifts; the head is the one playing and
     * showLuckyMulti removes it at frame 1000.
     */
    private ArrayList<GiftAnimationModel> giftQueue = new ArrayList<>();

    /**
     * Appends a gift record with cid 1 and type 0, then updates the host points text.
     */
    private void addGiftRecord(GiftAnimationModel model) {
        giftInfoMsg = new GiftInfoMsgModel();
        giftInfoMsg.setSenderName(model.getUserName());
        giftInfoMsg.setGiftName(model.getName());
        giftInfoMsg.setReceiveName(model.otherName);
        giftInfoMsg.setGiftCount(String.valueOf(model.getGiftCount()));
        giftInfoMsg.setCid(String.valueOf(1));
        if (model.data != null) {
            giftInfoMsg.setMultiple(model.data.getMutil());
        }
        giftInfoMsg.setType(0);
        giftInfoMsg.setPrice(String.valueOf(model.getPrice()));
        giftInfoMsgs.add(giftInfoMsg);
        // Rooms flagged for the new shell display show the gift's daily_shell total as sent.
        if (liveModel.isRoom_show_newshell()) {
            myCoinsText.setText(Utility.formatPoints(String.valueOf(model.getDaily_shell())));
        } else if (myCoinsText != null && liveModel != null && (liveModel.getHost().getUid().equals(model.getOtherUserId()) || liveModel.getHost().getUsername().equals(model.getOtherName()))) {
            try {
                if (!myCoinsText.getText().equals("")) {
                    float ratio = Float.parseFloat(model.getCharge_assign()) / 100;
                    accumulatePoints = accumulatePoints + ((float) (ratio) * model.getGiftAmount() * model.getPrice());
                    myCoinsText.setText(Utility.formatPoints(String.valueOf(accumulatePoints)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (giftInfoAdapter != null) {
            giftInfoAdapter.notifyItemInserted(giftInfoAdapter.getItemCount() - 1);
            scrollGiftInfoTo(giftInfoAdapter.getItemCount() - 1);
        }
    }

    /**
     * Linear search of the online strip by uid.
     */
    @Override
    public boolean isMemberInRoom(@NotNull String userid) {
        if (onlineMembers != null && onlineMembers.size() > 0) {
            for (int i = 0; i < onlineMembers.size(); i++) {
                if (userid.equals(onlineMembers.get(i).getUid())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * When true, both rank flip listeners return without starting the next flip; reset sets it and
     * showRankPanel clears it.
     */
    private boolean animationStopped = false;

    /**
     * Taken from the room interface in onAttach and used to send notices and messages to the room.
     */
    public TCChatRoomMgr chatRoomMgr;

    private int rankingDummy = 0;
    private int luckRankDummy = 0;

    /**
     * Vibration timing in ms, alternating off and on: wait 100, vibrate 10, wait 100, vibrate
     * 1000.
     */
    long[] vibratePattern = {100, 10, 100, 1000};

    /**
     * Charm rank from the previous showRank; 0 means unranked.
     */
    private int lastRank = 0;

    /**
     * Confirm starts an intent for IdentityAuthFragment and cancel does nothing.
     */
    private void showAuthRequired() {
        new AuthDialog().show(getActivity(), "", "连麦前需要实名认证", false, R.color.color_ff7800, "去认证", "稍后", new AuthDialog.Callback() {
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

    /**
     * Pressed state switches the red packet icon to its pressed background, otherwise to the
     * normal one.
     */
    @Override
    public void notifyPending(boolean pressed) {
        if (roomPacketImage != null) {
            if (pressed) {
                roomPacketImage.setBackgroundResource(R.drawable.live_room_packet_pre);
            } else {
                roomPacketImage.setBackgroundResource(R.drawable.live_room_packet);
            }
        }
    }

    private RedPacketListFragment redPacketFragment;

    /**
     * Public way to switch rooms: stores the model and coins, then rebinds if the presenter is
     * ready.
     */
    public void updateLiveModel(LiveModel model, String coins) {
        liveModel = model;
        pendingCoins = coins;
        loadRoomIfReady();
    }

    /**
     * Passes the enabled state and type to the bottom menu when it exists.
     */
    public void setBottomPkEnabled(boolean enabled, String type) {
        if (bottomMenu != null) {
            bottomMenu.setPkEnabled(enabled, type);
        }
    }

    /**
     * Every pattern except "match" opens the waiting panel with the target, starts the countdown
     * and spinner, and disables the PK button. Message 300 handles the timeout. In all cases a
     * request with the host's cover, uid and name plus the user's uid and level goes to the
     * activity with the target id.
     */
    @Override
    public void onPatternSelected(String targetId, String targetName, String type) {
        this.pkTargetId = targetId;
        if (!"match".equals(type)) {
            pkDownLayout.setVisibility(View.VISIBLE);
            pkNameText.setText(targetName);
            pkIdText.setText(targetId);
            pkCountDownView.start();
            setBottomPkEnabled(false, "1");
            startPkTimerAnimation();
            pkCountDownView.setAddCountDownListener(new PKCountDownView.OnCountDownFinishListener() {
                @Override
                public void onCountDownFinish() {
                    if (fragmentHandler != null) {
                        fragmentHandler.obtainMessage(300).sendToTarget();
                    }
                }
            });
        }
        RequestPKModel model = new RequestPKModel();
        model.setCover(liveModel.getHost().getAvatar());
        model.setRid(liveModel.getHost().getUid());
        model.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
        model.setType(type);
        model.setLevel(String.valueOf(UserInfoManager.INSTANCE.getUserInfo().getLevel()));
        model.setNickname(liveModel.getHost().getUsername());
        if (bottomMenu != null) {
            bottomMenu.updatePkState(true);
        }
        if (roomInterface != null) {
            roomInterface.handlePkRequest(model, targetId);
        }
    }

    /**
     * Shows a PK panel of type 0 with the given id, or removes the current one.
     */
    public void togglePkFragment(boolean show, String pkId) {
        if (show) {
            showPkFragment(pkId, 0, 0);
        } else {
            removePkFragment();
        }
    }

    public void onPkResponse(ResponsePKModel model) {
    }

    /**
     * Sets App.medalImg from the medal, or to empty when there is none. Without link-mic it sends
     * the 261 entry notice and shows the entry line locally. When the effect's svga and both
     * colors are present, it sends action 276 and plays the effect locally too.
     */
    private void showEnterRoomMedal() {
        if (medalEffect != null && medalEffect.getData() != null && medalEffect.getData().getMedal() != null) {
            App.medalImg = medalEffect.getData().getMedal().getChat_img();
        } else {
            App.medalImg = "";
        }
        if (!roomInterface.isLinkMicOpen()) {
            chatRoomMgr.sendNotice(261, "进入了直播间", UserInfoManager.INSTANCE.getUserInfo());
            appendChatLine(new ChatLineModel().setEnterRoomMedel());
            UserInfoManager.INSTANCE.getUserInfo().getVip_level();
            if (medalEffect != null && medalEffect.getData() != null && medalEffect.getData().getEntry_effect() != null) {
                String svga = medalEffect.getData().getEntry_effect().getSvga();
                String numColor = medalEffect.getData().getEntry_effect().getNumColor();
                String nameColor = medalEffect.getData().getEntry_effect().getNameColor();
                if (svga != null && numColor != null && nameColor != null) {
                    chatRoomMgr.sendEntryEffect(276, svga, numColor, nameColor, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getUserName());
                    MsgModel msgModel = new MsgModel(svga, numColor, nameColor, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getUserName());
                    String msgJson = JsonUtil.getInstance().toJson(msgModel);
                    // Rebuilds the userAction, msg, userId and nickName shape that showSvgaMessage
                    // expects, with msg as a JSON string so its inner parse succeeds.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("userAction", 276);
                        object.put("msg", msgJson);
                        object.put("userId", UserInfoManager.INSTANCE.getUserIdtoString());
                        object.put("nickName", UserInfoManager.INSTANCE.getUserName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showSvgaMessage(object.toString());
                }
            }
        }
    }

    /**
     * Runs from onCreateView after all views are found. Lists are made before the adapters that
     * wrap them, the presenter before loadRoomIfReady, and the first room comes from
     * roomActivity.currentLive, which addGiftFragment and addBottomMenu need.
     */
    private void init() {
        roomActivity = (NewRoomActivity) getActivity();
        chatLines = new ArrayList<>();
        chatRoomIds = new ArrayList<>();
        linkMicList = new ArrayList<>();
        fragmentManager = getFragmentManager();
        // One stream is enough for the single multiplier sound; the sample is loaded here and
        // played later by key 1.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        soundIds.put(1, soundPool.load(getActivity(), R.raw.bei_music, 1));
        initAnimations();
        setupCameraDistance();
        giftLayoutManager = new LinearLayoutManager(getContext());
        giftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        giftLayoutManager.setStackFromEnd(true);
        giftInfoList.setLayoutManager(giftLayoutManager);
        giftInfoAdapter = new GiftInfoMsgAdapter(getContext(), R.layout.gift_info_msg, giftInfoMsgs);
        giftInfoList.setAdapter(giftInfoAdapter);

        chatLayoutManager = new LinearLayoutManager(getContext());
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatLayoutManager.setStackFromEnd(true);

        chatList.setLayoutManager(chatLayoutManager);
        chatAdapter = new ChatMsgAdapter(getContext(), R.layout.item_chat_line, chatLines, this);
        chatList.setAdapter(chatAdapter);
        presenter = new ChatRoomPresenter((NewRoomActivity) getActivity(), this);
        presenter.fetchBanners();
        onlineButton.setOnClickListener(this);
        myCoinsText.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        signConfirmButton.setOnClickListener(this);
        roomPacketLayout.setOnClickListener(this);
        pkCancelText.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        // The first room comes from the activity; updateLiveModel replaces it later.
        liveModel = roomActivity.currentLive;
        addGiftFragment();
        addBottomMenu();
        loadRoomIfReady();
    }

    /**
     * Plays the loaded sample once at full volume; the load listener set afterwards does nothing.
     */
    private void playBeiSound() {
        soundPool.play(soundIds.get(1), 1.0f, 1.0f, 0, 0, 1.0f);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {

            }
        });
    }

    /**
     * Releases the pool and nulls it.
     */
    private void releaseSound() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Sets a camera distance of 16000 × screen density on both ticker texts (48000 at density 3),
     * which sets how rotation-based animations on them are projected.
     */
    private void setupCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        listInfoText.setCameraDistance(scale);
        hotRankText.setCameraDistance(scale);
    }


    /**
     * PK countdown views and the three gift track views, found in onCreateView.
     */
    ImageView pkDownTimeAnim;
    PKCountDownView pkCountDownView;
    GiftTrackAnimLayout giftAnimOne, giftAnimTwo, giftAnimThree;
    private SVGAImageView bagGiftAnim;
    private RelativeLayout bagGiftLayout;
    private TextView bagGiftText;

    /**
     * Inflates the layout and binds every view, then calls init and initOnlineList. The tracing
     * calls at the start and end bracket the whole creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NewChatLink.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewChatLink", container);
        View view = inflater.inflate(R.layout.fragment_new_chatroom, container, false);
        headImage = view.findViewById(R.id.headImg);
        newStarImage = view.findViewById(R.id.newStar);
        adminUserName = view.findViewById(R.id.adminUserName);
        hostIdText = view.findViewById(R.id.hostId);
        liveTimeChronometer = view.findViewById(R.id.liveTime);
        headLayout = view.findViewById(R.id.layout_head);
        onlineGrid = view.findViewById(R.id.grid_online);
        followButton = view.findViewById(R.id.btnFollow);
        myCoinsText = view.findViewById(R.id.strMyCoins);
        listInfoText = view.findViewById(R.id.tv_list_info);
        hotRankText = view.findViewById(R.id.tvHotRank);
        rankLayout = view.findViewById(R.id.flRank);
        chatList = view.findViewById(R.id.ChatLine);
        giftInfoList = view.findViewById(R.id.giftInfoChatLine);
        bigGiftDanmu = view.findViewById(R.id.danmu_big_gift);
        danmuChannel = view.findViewById(R.id.danmu);
        chuansongDanmu = view.findViewById(R.id.danmu_chuansongmen);
        quanzhanDanmu = view.findViewById(R.id.danmu_quanzhan);
        svgaImage = view.findViewById(R.id.svgaImageView);
        grandPrixLayout = view.findViewById(R.id.ll_grand_prix_beishu1);
        grandView = view.findViewById(R.id.grandView1);

        bigGiftHead = view.findViewById(R.id.BigGif_head);
        bigGiftBg = view.findViewById(R.id.BigGif_bg);
        bigGiftVip = view.findViewById(R.id.BigGif_iconVip);
        bigGiftVVip = view.findViewById(R.id.BigGif_iconVVip);
        bigGiftSvga = view.findViewById(R.id.BigGift);
        bigGiftUserId = view.findViewById(R.id.BigGif_userId);
        bigGiftContent = view.findViewById(R.id.BigGif_content);
        bigGiftLayout = view.findViewById(R.id.BigGiftView);
        onlineButton = view.findViewById(R.id.btn_online);
        signSuccText = view.findViewById(R.id.tv_sign_succ_info);
        signConfirmButton = view.findViewById(R.id.tv_sign_succ_comfirm);
        signSuccLayout = view.findViewById(R.id.ll_sign_succ);
        roomPacketLayout = view.findViewById(R.id.ll_live_room_packet);
        roomPacketImage = view.findViewById(R.id.iv_live_packet);//红包
        roomPacketNumText = view.findViewById(R.id.tv_live_packet_num);
        rootLayout = view.findViewById(R.id.rl_root);

        pkNameText = view.findViewById(R.id.tv_pk_name);
        pkIdText = view.findViewById(R.id.tv_pk_id);
        pkCancelText = view.findViewById(R.id.tv_pk_cancel);
        pkDownLayout = view.findViewById(R.id.ll_pk_down);
        pkCountDownView = view.findViewById(R.id.cdv_pk_time);
        pkDownTimeAnim = view.findViewById(R.id.ivPkDownTimeAnim);

        giftAnimOne = view.findViewById(R.id.giftAnimOne);
        giftAnimTwo = view.findViewById(R.id.giftAnimTwo);
        giftAnimThree = view.findViewById(R.id.giftAnimThree);

        bagGiftAnim = view.findViewById(R.id.bagGiftAnim);
        bagGiftText = view.findViewById(R.id.tvBagGiftAnim);
        bagGiftLayout = view.findViewById(R.id.rlBagGiftAnim);

        // init must run after the lookups above because it dereferences these views.
        init();
        initOnlineList();
        NBSFragmentSession.fragmentOnCreateViewEnd(NewChatLink.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewChatLink");
        return view;
    }

    /**
     * The vibrator is obtained only when an activity exists. The three track views feed the
     * animation factory, which is registered as a lifecycle observer.
     */
    private void initAnimations() {
        /// 幸运礼物动画初始
        if (getActivity() != null)
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        sceneAnimation = new NewSceneAnimation(getContext());
        bagGiftAnimation = new BagGiftAnimation(getContext());
        List<IGiftView> giftViews = new ArrayList<>();
        giftViews.add(giftAnimOne);
        giftViews.add(giftAnimTwo);
        giftViews.add(giftAnimThree);
        giftAnimFactory = new AnimationFactory(giftViews);
        getLifecycle().addObserver(giftAnimFactory);
    }

    /**
     * Horizontal strip of online members. A tap opens the personal dialog for that member, with
     * the host uid as the second argument.
     */
    private void initOnlineList() {
        onlineMembers = new ArrayList<>();
        LinearLayoutManager onlineLayoutManager = new LinearLayoutManager(getContext());
        onlineLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineGrid.setLayoutManager(onlineLayoutManager);

        onlineAdapter = new GridViewAdapter1(getContext(), R.layout.item_member_list, onlineMembers);
        onlineGrid.setAdapter(onlineAdapter);
        onlineAdapter.notifyDataSetChanged();
        onlineAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                showPersonalDialog(onlineMembers.get(position).getUid(), liveModel.getHost().getUid());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * This and the following lifecycle overrides only wrap the superclass calls with tracing
     * hooks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)

    {
        NBSTraceEngine.startTracingInFragment(NewChatLink.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(NewChatLink.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NewChatLink.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NewChatLink.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewChatLink");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(NewChatLink.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewChatLink");
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(NewChatLink.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewChatLink");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NewChatLink.class.getName(), "com.calrovel.live.fragment.newChatRoom.NewChatLink");
    }
}
