package com.calrovel.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.calrovel.live.R;
import com.calrovel.live.activity.effects.CameraActivity;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.roomInterface.NewChatRoomInterface;
import com.calrovel.live.adapter.PagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.EndLiveFragment;
import com.calrovel.live.fragment.FirstRechargeDialog;
import com.calrovel.live.fragment.WatchFragment;
import com.calrovel.live.fragment.newChatRoom.ChatRoomListener;
import com.calrovel.live.fragment.newChatRoom.RoomFragment;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.EndLiveModel;
import com.calrovel.live.model.IsluckyStarModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.linkmic.LinkMicModel;
import com.calrovel.live.model.linkmic.LinkMicRequestModel;
import com.calrovel.live.model.pk.RequestPKModel;
import com.calrovel.live.model.pk.ResponsePKModel;
import com.calrovel.live.presenter.NewRoomPresenter;
import com.calrovel.live.utils.BeautySettingPannel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PubUtils;
import com.calrovel.live.utils.SVGAPlayUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.CustomDialog;
import com.calrovel.live.view.CustomVerticalViewPager;
import com.calrovel.live.view.LinkMacDialog;
import com.calrovel.live.view.LinkMicDialog;
import com.calrovel.live.view.PKDialog;
import com.calrovel.live.view.PkViewToastDialog;
import com.calrovel.live.view.TCVideoView;
import com.calrovel.live.viewfeatures.NewChatRoomView;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.UinfoModel;
import com.galmeto.base.helper.UserInfoManager;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the presenter's view interface, the room fragment's interface and several
 * chat-manager and dialog listeners, so many overrides below are single-line bridges that map one
 * callback onto a view toggle or a presenter call.
 */
@NBSInstrumented
public class NewRoomActivity extends CameraActivity implements NewChatRoomView, NewChatRoomInterface, TCChatRoomMgr.TCChatRoomListener, WatchFragment.PushListener, TCChatRoomMgr.SystemMessageListener, FirstRechargeDialog.FirstRechargeListener {
    /**
     * Static and mutable, so every instance shares the value. When it is 1, pages 0 and 1 pass
     * through the first-recharge check in transformPage; any other value attaches those pages
     * directly.
     */
    public static int sRoomMode = 1;

    /**
     * Request code handed to requestPermissions in checkPermissions.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1;
    /**
     * Launch flag read in initPresenter: startLiveRoomById puts true (broadcaster) and
     * startRoomWithList puts false (viewer). A missing extra counts as false.
     */
    public static final String EXTRA_IS_LIVE = "is_live";
    /**
     * Both must be granted; checkPermissions requests the whole array again if either one is not.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Room being shown or hosted. A viewer gets it first from the "chatRoomMsg" extra and then
     * from roomList.get(id) in attachRoomToPage; a broadcaster gets it only in onLiveStarted. Many
     * callbacks dereference it without a null check, so they assume one of those has already
     * happened.
     */
    public LiveModel currentLive;

    public NBSTraceUnit traceUnit;

    /**
     * Viewer-only extra, handed unchanged to roomFragment.joinRoom once a room join succeeds in
     * onPkRetryResult.
     */
    public String fragmentData;
    /**
     * Broadcaster-only room id from the launch intent, used for notifyLinkMicEnter and for the
     * watch message sent after the room is created.
     */
    public String chatAvRoomId;
    private TCVideoView mainVideoView;
    private TCVideoView smallVideoView;
    private TCVideoView linkMicTwoVideoView;
    private RelativeLayout smallVideoRoot;
    private RelativeLayout linkMicTwoRoot;
    /**
     * Looked up from the activity layout by fragment id, not from roomContainer, so it stays in
     * place while the container moves between pages.
     */
    public RoomFragment roomFragment;
    public boolean isLive;
    NewRoomPresenter presenter;

    private CustomDialog dialog;
    /**
     * Receives forwarded member, group and room-close events. The forwards null-check it, but
     * exitRoom's forced path and the exit confirmation call onRoomClosed on it directly, so a
     * broadcaster needs it set before closing.
     */
    public ChatRoomListener chatRoomListener;

    CustomVerticalViewPager viewPager;
    CommDialog commDialog;
    PagerAdapter pagerAdapter;
    RelativeLayout audioLinkMicRoot;
    ImageView audioLinkMicBg;
    ImageView audioLinkMicIcon;
    ImageView closeAudioLinkMac;
    TextView waterMarkView;
    /**
     * Loaded on first use and set back to null when the audio overlay ends, so the next audio link
     * mic loads a fresh animation.
     */
    private Animation audioLinkMicAnimation;
    View hideBeautyView;
    /**
     * Push URL from onPushUrlReceived; handlePkRequest and showPKRequest put it, and its
     * accelerate form, into outgoing PK messages.
     */
    private String steamUrl;
    private RelativeLayout pkVideoRoot;
    private TCVideoView pkVideoView;
    private SVGAImageView pkStartDownView;
    PKDialog pkDialog;
    /**
     * Opponent uid, room id and type are stored by showSystemMessage(uid, avRoomId, data) and read
     * by beginPk when the countdown finishes. onQuit and updateUserState reset them to "", "" and
     * "0".
     */
    private String pkRoomUid;
    private String pkRoomAvId;
    private String pkType;
    List<String> refusedPkUids;

    RelativeLayout roomContainerRoot;
    FirstRechargeDialog firstRechargeDialog;
    TCChatRoomMgr chatRoomMgr;
    FrameLayout roomFragmentRoot;
    RelativeLayout bigVideoRoot;
    /**
     * Playback failures since the last dialog. showLoginPrompt shows the poor-network dialog on
     * the second failure and sets the count back to 0.
     */
    int failedNetworkCount;
    RelativeLayout roomContainer;
    /**
     * Index of the page treated as current. onPageScrolled rewrites it during every scroll, while
     * switchToNextRoom and bindLiveInfo set it before scrolling; transformPage compares page view
     * ids against it.
     */
    private int currentPageIndex;
    private float touchDownX;
    private ImageView coverView;
    private float touchDownY;
    private ImageView closeLinkMac;
    private float touchSlop;
    private ImageView closeLinkMacTwo;
    public boolean isTouchScrolling;
    PkViewToastDialog pkToastDialog;

    /**
     * Page that transformPage last handled: either the page the container was attached to, or a
     * gated page that was left unattached. Starting at -1 lets the first centred page, page 0
     * included, attach. Equality with currentPageIndex stops repeat transform calls from
     * re-attaching the same page.
     */
    private int pendingPageIndex = -1;

    /**
     * Shared with pagerAdapter. Viewer mode replaces it with the "roomList" extra; broadcaster
     * mode leaves it empty, so the pager has no pages. onDestroy sets it to null.
     */
    private ArrayList<LiveModel> roomList = new ArrayList<>();
    /**
     * Stream URL last picked by flvUrlResolver; showLoginPrompt replays it after a failure.
     */
    public String flvUrl = null;
    /**
     * True from onLiveStarted until the broadcaster closes the room. exitRoom uses it to choose
     * between asking first and finishing at once.
     */
    public boolean isRoomOpened = false;
    private boolean isCoverHidden = false;

    /**
     * 0:视频连麦，1:音频连麦
     */
    int linkMicMode = 0;

    // 取当前房间的flv地址开始播放
    Runnable flvUrlResolver = new Runnable() {
        @Override
        public void run() {
            for (String s : currentLive.getSteamurl()) {
                if (s.indexOf(".flv") > 0) {
                    flvUrl = s;
                    break;
                }
            }
            // Runs 50 ms after attachRoomToPage posts it. That method first removes any pending
            // run, so fast paging only plays the last page reached.
            presenter.mainPlay(flvUrl);
        }
    };
    /**
     * Failed join results for the current room. onPkRetryResult retries while the count is below
     * 2: the first failure sets 1 and retries, and the second sets 2 and moves to the next room.
     * Reset to 0 on success and in showEmptyView.
     */
    int pkRetryCount = 0;
    /**
     * Set true once the chat-room join for the current room succeeds. attachRoomToPage clears it,
     * and showEmptyView only starts a join while it is false, so repeated calls do not join twice.
     */
    boolean isPkStarted = false;
    int[] videoPosition = new int[]{0,0};
    int[] smallVideoPosition = new int[]{0,0};

    /**
     * PK request dialogs still waiting for an answer. showPKRequest only adds when the list is
     * empty, so it holds at most one entry; entries leave by uid through removePkDialog.
     */
    private List<PKDialog> pkDialogs = new ArrayList<>();

    /**
     * Hides the player and the pushed-video root together; updateVideoVisibility, called from
     * showEmptyView and others, makes the right one visible again.
     */
    private void hideVideoViews() {
        mainVideoView.setVisibility(View.INVISIBLE);
        bigVideoRoot.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the launch extras and builds the dialog, chat manager and presenter; initRoomViews
     * depends on the isLive, roomList, currentLive and presenter values set here. Broadcasters
     * take only chatAvRoomId. Viewers take currentLive, fragmentData and a roomList that replaces
     * the empty default.
     */
    private void initPresenter() {
        chatRoomMgr = new TCChatRoomMgr();
        chatRoomMgr.setChatRoomListener((TCChatRoomMgr.TCChatRoomListener) this);
        dialog = new CustomDialog(this);
        presenter = new NewRoomPresenter(this, this, HttpAction.getInstance(), chatRoomMgr);

        Intent intent = getIntent();
        isLive = intent.getBooleanExtra(EXTRA_IS_LIVE, false);

        Bundle data = intent.getExtras();
        if (data != null) {
            if (isLive) {
                chatAvRoomId = intent.getStringExtra("chatAvRoomId");
            } else {
                currentLive = data.getParcelable("chatRoomMsg");
                fragmentData = data.getString("fragmentData");
                roomList = data.getParcelableArrayList("roomList");
            }
        }
        // Runs in both modes, after the extras are read.
        presenter.fetchGrabSwitch();
    }

    /**
     * Builds the shared room container, then either wires the pager for viewers or attaches the
     * container directly for a broadcaster. Finally it hands the video views to the presenter for
     * preview, playback and link mic.
     */
    private void initRoomViews() {
        // Inflated with no parent so that transformPage or the broadcaster branch can add it
        // somewhere later; it can only have one parent at a time.
        roomContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_room_container, null);
        roomContainerRoot = roomContainer.findViewById(R.id.rlSTBeautyRoot);

        if (isLive) {
            // A broadcaster gets the camera display from CameraActivity; a viewer's GL surface is
            // hidden and given a renderer that draws nothing.
            initCameraDisplay(roomContainer, isLive);
        } else {
            GLSurfaceView gLSurfaceView = roomContainer.findViewById(R.id.id_gl_sv);
            gLSurfaceView.setVisibility(View.GONE);
            GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                }
            };
            gLSurfaceView.setRenderer(renderer);
        }

        mainVideoView = roomContainer.findViewById(R.id.video_view);
        roomFragmentRoot = roomContainer.findViewById(R.id.fm_room_root);
        bigVideoRoot = roomContainer.findViewById(R.id.rl_big_video);
        coverView = roomContainer.findViewById(R.id.iv_cover);
        waterMarkView = roomContainer.findViewById(R.id.tvWaterMark);
        smallVideoView = roomContainer.findViewById(R.id.small_video_view);
        smallVideoRoot = roomContainer.findViewById(R.id.rl_small_root);
        closeLinkMac = roomContainer.findViewById(R.id.ivCloseLinkMac); //关闭视频连麦
        linkMicTwoVideoView = roomContainer.findViewById(R.id.linkmic_two_video_view);
        linkMicTwoRoot = roomContainer.findViewById(R.id.rl_linkmic_two_root);
        closeLinkMacTwo = roomContainer.findViewById(R.id.ivCloseLinkMacTwo);
        pkVideoRoot = roomContainer.findViewById(R.id.rl_pk_video);
        pkVideoView = roomContainer.findViewById(R.id.pk_video_view);
        pkStartDownView = roomContainer.findViewById(R.id.iv_pk_start_down);

        audioLinkMicRoot = roomContainer.findViewById(R.id.rl_audio_linkmic);
        audioLinkMicBg = roomContainer.findViewById(R.id.iv_audio_linkmic_bg);
        audioLinkMicIcon = roomContainer.findViewById(R.id.iv_audio_linkmic);
        closeAudioLinkMac = roomContainer.findViewById(R.id.ivCloseAudioLinkMac);

        roomFragment = (RoomFragment) getSupportFragmentManager().findFragmentById(R.id.fm_room_fragment);

        hideBeautyView = roomContainer.findViewById(R.id.view_hide_beauty);
        // Each click first goes to super.onClick, and onClick here only acts on the two video
        // close buttons, so clicks on hideBeautyView and closeAudioLinkMac are left to the
        // superclass.
        hideBeautyView.setOnClickListener(this);

        closeLinkMac.setOnClickListener(this);
        closeAudioLinkMac.setOnClickListener(this);
        closeLinkMacTwo.setOnClickListener(this);

        // Used only in broadcaster mode, as the fixed parent of roomContainer.
        RelativeLayout frescoRoot = findViewById(R.id.rl_liver_root);
        viewPager = findViewById(R.id.view_pager);
        // The adapter shares roomList; switchToNextRoom and bindLiveInfo change the list, then
        // call setData.
        pagerAdapter = new PagerAdapter(roomList);

        // ViewPager passes the index of the first visible page, so during a drag toward the next
        // page currentPageIndex still names the page being left until the offset reaches the new
        // one.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPageIndex = position;
            }
        });
        // Fires when the pager is locked (showRetry locks it during link mic). Warns a viewer
        // in an active link mic that switching rooms drops it. Only applies when there is more
        // than one room. The dialog is built once and reused.
        viewPager.setSlideListener((scrollable) -> {
            if (!scrollable && presenter.isLinkMicActive() && !isLive && roomList.size() > 1) {
                if (commDialog == null) {
                    commDialog = new CommDialog();
                    commDialog.setup(NewRoomActivity.this, "提示", "切换房间会断开连麦！", false, R.color.color_ff9600, "确认", "取消", new SwitchRoomConfirmListener(this));
                }
                commDialog.show();
            }
        });
        // transformPage runs for each visible page on every scroll step. It treats each page
        // view's id as its page index, position 0 as exactly centred, and negative positions as
        // pages moving off the leading edge.
        viewPager.setVerticalPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Runs on every transform call, so it runs many times per scroll.
                pagerAdapter.refresh();
                final ViewGroup vg = (ViewGroup) view;
                //当view消失时候，移除掉屏幕上已经不见的RoomView，防止下面滑动上来出现两个RoomView
                if (position < 0) {
                    // Only pages other than the current one lose their room view; the current page
                    // keeps it while it moves.
                    if (vg.getId() != currentPageIndex) {
                        View mRoomView = vg.findViewById(R.id.room_container);
                        if (mRoomView != null) {
                            if (mRoomView.getParent() != null && mRoomView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) mRoomView.getParent()).removeView(mRoomView);
                            }
                        }
                    }
                }
                //当view处于正中间的时候，把RoomView加入到view里面同时start开始播放
                final int currentID;
                // Exact float comparison, so attaching waits until the page settles precisely in
                // the centre rather than while it is still moving.
                if (vg.getId() == currentPageIndex && position == 0) {
                    //防止重复Add时候
                    if (currentPageIndex != pendingPageIndex) {
                        // Pages 0 and 1 may be gated by the recharge check, while page 2 and later
                        // always attach. Example: with sRoomMode 1, not recharged and the lure on,
                        // a user who lands on page 1 of 4 rooms sees the dialog, and the pager
                        // jumps to page 2, which then attaches room 2.
                        if (currentPageIndex == 0 || currentPageIndex == 1) {
                            currentID = currentPageIndex;
                            if (sRoomMode == 1) {
                                // 未充值时弹出首充弹窗并跳到第三页
                                if (!App.isRecharge && App.isLureRecharge) {
                                    showFirstRechargeDialog();
                                    // The room is not attached on page 0/1 here. The user is
                                    // pushed to page 2, whose own centring attaches the room;
                                    // without a page 2 the user stays, asked once.
                                    if (roomList.size() > 2) {
                                        viewPager.setCurrentItem(2);
                                    } else {
                                        pendingPageIndex = currentID;
                                    }
                                }else {
                                    // A view that has a parent cannot be added to another one, so
                                    // the container is detached from its previous page before
                                    // attachRoomToPage adds it here.
                                    if (roomContainer.getParent() != null && roomContainer.getParent() instanceof ViewGroup) {
                                        ((ViewGroup) roomContainer.getParent()).removeView(roomContainer);
                                    }
                                    attachRoomToPage(vg, currentID);
                                }
                            } else {
                                if (roomContainer.getParent() != null && roomContainer.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) roomContainer.getParent()).removeView(roomContainer);
                                }
                                attachRoomToPage(vg, currentID);
                            }

                        } else {
                            if (roomContainer.getParent() != null && roomContainer.getParent() instanceof ViewGroup) {
                                ((ViewGroup) roomContainer.getParent()).removeView(roomContainer);
                            }
                            currentID = currentPageIndex;
                            attachRoomToPage(vg, currentID);
                        }
                    }
                }
            }
        });
        // Set after the listeners and the transformer so that the first layout already goes
        // through transformPage.
        viewPager.setAdapter(pagerAdapter);

        // Jumps to the page whose avRoomId matches the launched room. The loop does not stop, so
        // with repeated ids the last match wins. When the match is page 0, setCurrentItem does not
        // move, and the first centring of page 0 attaches it.
        if (!isLive && roomList != null && !roomList.isEmpty() && currentLive.getAvRoomId() != null) {
            for (int i = 0; i < roomList.size(); i++) {
                if (roomList.get(i).getAvRoomId().equals(currentLive.getAvRoomId())) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
        // A broadcaster never pages, so the container goes straight into rl_liver_root and the
        // link-mic room is told this user has entered.
        if (isLive) {
            frescoRoot.setVisibility(View.VISIBLE);
            frescoRoot.addView(roomContainer);
            presenter.notifyLinkMicEnter(chatAvRoomId, UserInfoManager.INSTANCE.getUserIdtoString());
        }
        // Runs before the presenter starts previews and players; it makes the request but does not
        // wait for the answer.
        checkPermissions();
        if (isLive) {
            // For a broadcaster, mainVideoView is the camera preview and pkVideoView plays the
            // opponent; for a viewer, mainVideoView plays the room. smallVideoView and
            // linkMicTwoVideoView carry the two link-mic slots in both modes.
            presenter.setPushPreview(mainVideoView, false);
            presenter.initPkPlayer(pkVideoView);
        } else {
            presenter.initMainPlayer(mainVideoView);
        }
        presenter.initLinkMicPusher(smallVideoView);
        presenter.initLinkMicPlayer(linkMicTwoVideoView);
    }

    /**
     * Adds up the check results. PERMISSION_GRANTED is 0 and the denied results are negative, so
     * the sum is 0 only when every permission is granted. Example: camera 0 plus audio -1 gives
     * -1, and both are requested again.
     */
    private void checkPermissions() {
        int present = 0;
        for (String permission : REQUIRED_PERMISSIONS) {
            present += PermissionChecker.checkSelfPermission(this, permission);
        }
        if (present != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * The broadcaster sees the pushed-video root and the viewer sees the player view; each case
     * hides the other.
     */
    private void updateVideoVisibility() {
        if (isLive) {
            bigVideoRoot.setVisibility(View.VISIBLE);
            mainVideoView.setVisibility(View.INVISIBLE);
        } else {
            mainVideoView.setVisibility(View.VISIBLE);
            bigVideoRoot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Built once and reused; the listener is set again before each show so that onRechargeClick
     * and onCloseClick reach this activity.
     */
    private void showFirstRechargeDialog() {
        if (firstRechargeDialog == null) {
            firstRechargeDialog = FirstRechargeDialog.newInstance();
        }
        firstRechargeDialog.setListener(this);
        firstRechargeDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Plays the PK countdown. When it finishes, the view hides, the fragment's mic control is
     * enabled again, and beginPk starts with the opponent stored by showSystemMessage.
     */
    private void playPkStartAnimation() {
        SVGAPlayUtil.getInstance().play(this, pkStartDownView, "pk_start_count_time.svga", new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
                pkStartDownView.stopAnimation(true);
                pkStartDownView.setVisibility(View.GONE);
                setFragmentPkState(true);
                if (presenter != null) {
                    presenter.beginPk(pkRoomUid, pkRoomAvId, pkType);
                }
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    /**
     * Removes the entries whose uid matches; with at most one entry in the list, a single pass
     * clears it.
     */
    final void removePkDialog(String uid) {
        for (int i = 0; i < pkDialogs.size(); i++) {
            if (uid.equals(pkDialogs.get(i).getUid())) {
                pkDialogs.remove(pkDialogs.get(i));
            }
        }
    }

    @Override
    public void switchCamera() {
        switchCameraFacing();
    }

    @Override
    public void onPhotoPicking() {
        // Pauses the main preview while a photo is being picked.
        presenter.pauseMainPreview();
    }

    @Override
    public void hidePkView() {
        roomFragment.hideCloseButton();
    }

    @Override
    public void showPkView() {
        hideRoomContainer();
    }

    @Override
    public void closeLinkMic() {
        roomFragment.showCloseButton();
    }

    @Override
    public void onBackClicked() {
        exitRoom(false);
    }

    /**
     * A broadcaster leaves the link-mic room and a viewer exits the room without force; both then
     * report the link-mic state change.
     */
    @Override
    public void stopPk() {
        if (isLive) {
            presenter.leaveLinkMicRoom();
        }else {
            presenter.exitRoom(false);
        }
        presenter.onLinkMicStateChanged(isLive);
    }

    /**
     * Reports the presenter's link-mic flag as the PK state.
     */
    @Override
    public boolean isPkRunning() {
        return presenter.isLinkMicActive();
    }

    @Override
    public void startPkTimer() {
        hideCloseButtons();
    }

    @Override
    public void stopPkTimer() {
        showCloseButtons();
    }

    @Override
    public void onBeautyOpened() {
        showRoomContainer();
    }

    @Override
    public TCChatRoomMgr getChatRoomMgr() {
        return chatRoomMgr;
    }

    @Override
    public void refreshRoomInfo() {
        resetBeautyView();
        showRoomContainer();
    }

    /**
     * Answers with the broadcaster flag, not with any link-mic state.
     */
    @Override
    public boolean isLinkMicOpen() {
        return isLive;
    }

    @Override
    public void onBeautyClosed() {
        hideRoomContainer();
    }

    public void hideRoomContainer() {
        roomContainerRoot.setVisibility(View.GONE);
    }

    public void hideCloseButtons() {
        if (closeLinkMac != null) {
            closeLinkMac.setVisibility(View.GONE);
        }
        if (closeAudioLinkMac != null) {
            closeAudioLinkMac.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the current room, matched by LiveModel equality against currentLive. If more than one
     * room remains, it advances currentPageIndex, wrapping to 0 when the index is at or past the
     * new last index: with 3 rooms left, index 2 gives 0 and index 0 gives 1. With one room or
     * none left, the viewer gets a toast and exitRoom(false).
     */
    public void switchToNextRoom() {
        roomList.remove(currentLive);
        pagerAdapter.setData(roomList);
        if (roomList.size() > 1) {
            if (currentPageIndex >= roomList.size() - 1) {
                currentPageIndex = 0;
            } else {
                currentPageIndex += 1;
            }
            viewPager.scrollToItem(currentPageIndex, true);
        } else {
            ToastUtils.showToast(this, "加入直播间失败，退出直播间！");
            exitRoom(false);
        }
    }

    public void resetRoomFragment() {
        roomFragment.stopChatLink();
    }

    public void showRoomContainer() {
        roomContainerRoot.setVisibility(View.VISIBLE);
        refreshBeautyView();
    }

    /**
     * Shows only the close button that matches the current linkMicMode, and only while the
     * presenter reports link mic active.
     */
    public void showCloseButtons() {
        if (linkMicMode == 0) {
            if (closeLinkMac != null && presenter.isLinkMicActive()) {
                closeLinkMac.setVisibility(View.VISIBLE);
            }
        }
        if (linkMicMode == 1) {
            if (closeAudioLinkMac != null && presenter.isLinkMicActive()) {
                closeAudioLinkMac.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For a viewer who is not this room's host, shows the audio link-mic overlay and starts its
     * pulse; the close button is visible only when the message names this user.
     */
    @Override
    public void showSystemMessage(String systemMsg) {
        if (currentLive != null && !UserInfoManager.INSTANCE.getUserIdtoString().equals(currentLive.getHost().getUid())) {
            audioLinkMicRoot.setVisibility(View.VISIBLE);
            closeAudioLinkMac.setVisibility(View.GONE);
            if (UserInfoManager.INSTANCE.getUserIdtoString().equals(systemMsg)) {
                closeAudioLinkMac.setVisibility(View.VISIBLE);
            }
            if (audioLinkMicAnimation == null) {
                audioLinkMicAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.audio_linkmic_bg_anim);
            }
            audioLinkMicBg.startAnimation(audioLinkMicAnimation);
        }
    }

    @Override
    public void showWelcome(String user) {
        presenter.notifyPkCancel(user);
    }

    /**
     * Every click reaches super.onClick first; the two video close buttons then disconnect
     * link-mic slot 1 or slot 2.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivCloseLinkMac:
                presenter.disconnectLinkMic(1);
                break;
            case R.id.ivCloseLinkMacTwo:
                presenter.disconnectLinkMic(2);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sets up a 128 MB (134,217,728 bytes) HTTP response cache in an "http" folder under
     * App.FILEPATHHTTP and only logs a failure. It then runs initPresenter before initRoomViews,
     * which needs the fields that initPresenter sets.
     */
    @Override
    protected void onCreate(Bundle state) {
        NBSTraceEngine.startTracing(NewRoomActivity.class.getName());

        super.onCreate(state);
        PubUtils.init(this);

        setContentView(R.layout.activity_new_play);

        try {
            HttpResponseCache.install(new File(App.FILEPATHHTTP, "http"), 128 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initPresenter();
        initRoomViews();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Besides dropping the list, it releases both video views, stops pushing and releases the
     * link-mic players.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this roomList is null, so showEmptyView, bindLiveInfo and switchToNextRoom must
        // not run later.
        if (roomList != null) {
            roomList.clear();
            roomList = null;
        }
        if (mainVideoView != null) {
            mainVideoView.onDestroy();
        }
        if (smallVideoView != null) {
            smallVideoView.onDestroy();
        }
        presenter.stopMainPushing();
        presenter.releaseLinkMicPlayers();
    }

    @Override
    public void onGroupDelete(String userId) {
        if (chatRoomListener != null) {
            chatRoomListener.onGroupDelete(userId);
        }
    }

    /**
     * Back first closes an open gift panel, then always runs exitRoom(false) and returns true, so
     * the default back handling never finishes the activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewRoomActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (roomFragment.chatLink.isAdded() && roomFragment.chatLink.isGiftPanelShown()) {
                roomFragment.chatLink.hideGiftPanel();
            }
            exitRoom(false);
            return true;
        }
        return super.onKeyDown(keyCode ,event);
    }

    /**
     * Pauses presenter playback and both video views.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.pausePlayback();
        if (mainVideoView != null) {
            mainVideoView.onPause();
        }
        if (smallVideoView != null) {
            smallVideoView.onPause();
        }
    }

    /**
     * On resume, the link-mic pusher view resumes only in video mode (linkMicMode 0); in audio
     * mode it stays paused.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewRoomActivity.class.getName());
        super.onResume();
        presenter.resumePlayback();
        if (mainVideoView != null) {
            mainVideoView.onResume();
        }
        if (smallVideoView != null && linkMicMode == 0) {
            smallVideoView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Clears the stored PK opponent to the same defaults that updateUserState uses.
     */
    @Override
    public void onQuit() {
        pkType = "0";
        pkRoomAvId = "";
        pkRoomUid = "";
    }

    /**
     * Shown to a broadcaster whose stream ended. It is skipped while finishing, so no dialog goes
     * onto an activity that is going away. Confirm runs exitRoom(true), which closes without the
     * lucky-star check.
     */
    @Override
    public void reloadRoom() {
        if (!isFinishing()) {
            dialog.setTitle("直播提示");
            dialog.setMessage("直播意外结束了！请更换一个稳定的网络环境在尝试开播！");
            dialog.showSingleButton();
            dialog.setListener(new CustomDialog.OnClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    exitRoom(true);
                }
            });
            dialog.show();
        }
    }

    /**
     * The camera preview starts only once the camera reports ready.
     */
    @Override
    public void onCameraReady() {
        presenter.startMainPreview(mainVideoView);
    }

    /**
     * Each failure hides the video and replays flvUrl, except every second failure, which resets
     * the count and asks instead. On that dialog, cancel replays, and confirm reports connection
     * loss and moves to the next room. Example: failure 1 replays, failure 2 shows the dialog,
     * failure 3 replays, failure 4 asks again.
     */
    @Override
    public void showLoginPrompt() {
        hideVideoViews();
        failedNetworkCount++;
        if (dialog != null) {
            if (failedNetworkCount >= 2) {
                failedNetworkCount = 0;
                dialog.setTitle("提示");
                dialog.setMessage("当前主播的网络状态不佳!");
                dialog.showSingleButton();
                dialog.setListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onCancelClick() {
                        presenter.mainPlay(flvUrl);
                    }

                    @Override
                    public void onConfirmClick() {
                        if (chatRoomListener != null) {
                            chatRoomListener.onConnectionLost();
                        }
                        switchToNextRoom();
                    }
                });
                dialog.show();
            } else {
                presenter.mainPlay(flvUrl);
            }
        } else {
            presenter.mainPlay(flvUrl);
        }
    }

    /**
     * Builds a new dialog each time. Confirming moves the viewer to the next room; cancelling
     * leaves the video hidden.
     */
    @Override
    public void showFollowPrompt() {
        waterMarkView.setVisibility(View.INVISIBLE);
        hideVideoViews();
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("直播提示");
        dialog.setMessage("直播已结束!");
        dialog.setListener(new CustomDialog.OnClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                switchToNextRoom();
            }
        });
        dialog.show();
    }

    /**
     * Runs on mainHandler after the caller returns, and starts the link-mic preview on
     * mainVideoView.
     */
    @Override
    public void showOnlineCount(final String roomInfoJson, final int roomRank) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.startLinkMicPreview(mainVideoView, roomInfoJson, roomRank);
            }
        });
    }

    /**
     * Plays the link-mic stream into smallVideoView, then showOnlineCount(int) switches the
     * overlays: 0 for video, 1 for audio. showMessageCount does the same.
     */
    @Override
    public void showRankCount(String roomInfoJson, int followLinkNum) {
        presenter.playLinkMicStream(roomInfoJson, smallVideoView, followLinkNum, mainVideoView);
        showOnlineCount(followLinkNum);
    }

    @Override
    public void dismissDialog() {
        updateVideoVisibility();
    }

    /**
     * Undoes showRetry's paging lock, hides the link-mic view and its buttons, and restores the
     * main video.
     */
    @Override
    public void onLinkMicEnd() {
        mainHandler.post(() -> {
            viewPager.setScrollable(true);
            smallVideoView.setVisibility(View.GONE);
            updateVideoVisibility();
            hideCloseButtons();
            Toast.makeText(getApplicationContext(), R.string.toast_linkmac_hostrefuse, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void hideKeyboard() {
        mainHandler.post(() -> {
            if (isLive) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_endlive_stop2), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_endlive_stop), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void updateViewers(int count){
        presenter.beginLinkMic(count);
    }

    @Override
    public void showHostTip(String username) {
        new LinkMicDialog().show(this, username, null);
    }

    /**
     * Resets the join retry count. While no join has succeeded, it starts one for currentLive and
     * shows the host uid of the room at currentPageIndex as a watermark; onPkRetryResult repeats
     * the same join call when it fails. Either way, the cover is hidden and the mode's video view
     * is shown.
     */
    @Override
    public void showEmptyView() {
        pkRetryCount = 0;
        if (presenter != null && !isPkStarted) {
            presenter.forwardChatMessage(currentLive.getAvRoomId());
            LiveModel model = roomList.get(currentPageIndex);
            if (model != null) {
                waterMarkView.setVisibility(View.VISIBLE);
                waterMarkView.setText("ID：" + model.getHost().getUid());
            }
        }
        coverView.setVisibility(View.GONE);
        updateVideoVisibility();
    }

    /**
     * Opens the recharge page in WebActivity with the current user id appended as the uid query;
     * the model is passed as the "msgBanner" extra.
     */
    @Override
    public void onRechargeClick() {
        WebTransportModel webTransportModel = new WebTransportModel();
        webTransportModel.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.INSTANCE.getUserIdtoString();
        webTransportModel.title = "充值";
        if (Build.VERSION.SDK_INT >= 9 && !webTransportModel.url.isEmpty()) {    //判断webTransportModel.url是否为空
            Intent intent = new Intent(this, WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", webTransportModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Hides the audio overlay for a non-host viewer and drops the animation, so a later start
     * reloads it.
     */
    @Override
    public void showNotice(String systemMsg) {
        if (currentLive != null && !UserInfoManager.INSTANCE.getUserIdtoString().equals(currentLive.getHost().getUid())) {
            audioLinkMicRoot.setVisibility(View.GONE);
            if (UserInfoManager.INSTANCE.getUserIdtoString().equals(systemMsg)) {
                closeAudioLinkMac.setVisibility(View.GONE);
            }
            if (audioLinkMicAnimation != null) {
                audioLinkMicAnimation.cancel();
                audioLinkMicAnimation = null;
            }
        }
    }

    /**
     * Finds the room by avRoomId and scrolls to it. An unknown room goes to the end: index
     * currentPageIndex + 1 is used only when it equals the size; otherwise the index becomes the
     * size and the room is appended. Example: with 5 rooms, current page 4 gives index 5 and an
     * insert at 5, and current page 1 also appends at 5.
     */
    @Override
    public void bindLiveInfo(LiveModel liveModel) {
        int index = 0;
        while (true) {
            if (index >= roomList.size()) {
                index = -1;
                break;
            }
            if (roomList.get(index).getAvRoomId().equals(liveModel.getAvRoomId())) {
                break;
            }
            index++;
        }
        if (index == -1) {
            index = currentPageIndex + 1;
            if (roomList.size() == index) {
                roomList.add(index, liveModel);
            } else {
                index = roomList.size();
                roomList.add(liveModel);
            }
            pagerAdapter.setData(roomList);
        }
        currentPageIndex = index;
        viewPager.scrollToItem(currentPageIndex, true);
    }

    /**
     * 0 ends the video link-mic display and 1 ends the audio overlay; other values change nothing.
     */
    @Override
    public void showTimeLeft(int number) {
        if (number == 0) {
            smallVideoView.setVisibility(View.GONE);
            hideCloseButtons();
        } else if (number == 1) {
            audioLinkMicRoot.setVisibility(View.GONE);
            if (audioLinkMicAnimation != null) {
                audioLinkMicAnimation.cancel();
                audioLinkMicAnimation = null;
            }
        }
    }

    @Override
    public void showAnnouncement(final String warningMessage) {
        if (!TextUtils.isEmpty(warningMessage)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewRoomActivity.this, warningMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 0 switches to the video link-mic view, and 1 switches to the audio overlay with its pulse;
     * the whole call is skipped when mainHandler is null.
     */
    @Override
    public void showOnlineCount(final int onlineType) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (onlineType == 0) {
                    showCloseButtons();
                    smallVideoView.setVisibility(View.VISIBLE);
                    audioLinkMicRoot.setVisibility(View.GONE);
                    closeAudioLinkMac.setVisibility(View.GONE);
                } else if (onlineType == 1) {
                    smallVideoView.setVisibility(View.GONE);
                    closeLinkMac.setVisibility(View.GONE);
                    audioLinkMicRoot.setVisibility(View.VISIBLE);
                    closeAudioLinkMac.setVisibility(View.VISIBLE);
                    if (audioLinkMicAnimation == null) {
                        audioLinkMicAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.audio_linkmic_bg_anim);
                    }
                    audioLinkMicBg.startAnimation(audioLinkMicAnimation);
                }
            });
        }
    }

    /**
     * Hides only the second link-mic slot and its close button.
     */
    @Override
    public void onPKEnd() {
        linkMicTwoVideoView.setVisibility(View.GONE);
        closeLinkMacTwo.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        switchCameraFacing();
    }

    @Override
    public void setSpeakEnabled(boolean b) {
        setBeautyEnabled(b);
    }

    @Override
    public void setMicEnabled(boolean b) {
        setBeautyEnabled(b);
    }

    /**
     * 1 shows slot one, 2 shows slot two and 3 shows both, each with its close button; this method
     * never hides anything.
     */
    @Override
    public void showHeat(int type) {
        if (1 == type) {
            smallVideoView.setVisibility(View.VISIBLE);
            closeLinkMac.setVisibility(View.VISIBLE);
        } else if (2 == type) {
            linkMicTwoVideoView.setVisibility(View.VISIBLE);
            closeLinkMacTwo.setVisibility(View.VISIBLE);
        } else if (3 == type) {
            smallVideoView.setVisibility(View.VISIBLE);
            closeLinkMac.setVisibility(View.VISIBLE);
            linkMicTwoVideoView.setVisibility(View.VISIBLE);
            closeLinkMacTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts pushing and keeps the URL for later PK messages.
     */
    @Override
    public void onPushUrlReceived(String url) {
        presenter.startPushing(url);
        steamUrl = url;
    }

    /**
     * Broadcaster entry point; a null or empty room id opens nothing.
     */
    public static void startLiveRoomById(Context context, String chatAvRoomId) {
        if (TextUtils.isEmpty(chatAvRoomId)) return;
        Intent intent = new Intent(context, NewRoomActivity.class);
        intent.putExtra(EXTRA_IS_LIVE, true);
        intent.putExtra("chatAvRoomId", chatAvRoomId);
        context.startActivity(intent);
    }

    @Override
    public void onRoomClosed() {
        hideVideoViews();
    }

    public void onLinkMicStateChanged(int linkMicMode) {
        presenter.onLinkMicStateChanged(isLive);
    }

    @Override
    public void setPkEnabled(boolean forceEnd) {
        exitRoom(forceEnd);
    }

    /**
     * Broadcaster with an open room and no force: asks the lucky-star endpoint, then shows the
     * exit dialog with its flag. A network failure shows the plain dialog, and a non-success code
     * shows none. Forced: closes the room at once, without finishing the activity. Room never
     * opened: shuts down and finishes. Viewer: only presenter.shutdown(). The dialog steps go
     * through runOnUiThread, so they run on the UI thread whichever thread the callback uses.
     */
    public void exitRoom(boolean forceEnd) {
        if (isLive) {
            if (isRoomOpened) {
                if (!forceEnd) {
                    HttpAction.getInstance().checkLuckyStar(AppConfig.luckyStarUrl, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                        @Override
                        public void onSuccess(String message) {
                            super.onSuccess(message);
                            final CommonParseModel<IsluckyStarModel> parseModel = (CommonParseModel<IsluckyStarModel>) JsonUtil.getInstance().fromJson(message, new TypeToken<CommonParseModel<IsluckyStarModel>>() {
                            }.getType());
                            if (parseModel != null && HttpFunction.isSuccess(parseModel.code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showExitConfirmDialog(parseModel.data.isLucky_star_room());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Map<String, ?> errorMessage) {
                            super.onFailure(errorMessage);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showExitConfirmDialog(false);
                                }
                            });
                        }
                    });
                } else {
                    isRoomOpened = false;
                    chatRoomListener.onRoomClosed();
                    presenter.shutdown();
                }
            } else {
                presenter.shutdown();
                finish();
            }
        } else {
            presenter.shutdown();
        }
    }

    /**
     * Acts only when the latest PK dialog belongs to this user: the dialog is removed from the
     * list and dismissed, and a cancel toast is shown.
     */
    @Override
    public void showGiftMessage(String userId) {
        if (pkDialog != null && pkDialog.getUid().equals(userId)) {
            removePkDialog(userId);
            pkDialog.dismiss();
            ToastUtils.showToast(this, "对方取消了pk");
        }
    }

    /**
     * Locks paging while a link mic starts; onLinkMicEnd unlocks it.
     */
    @Override
    public void showRetry() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setScrollable(false);
                Toast.makeText(NewRoomActivity.this, R.string.toast_linkmac_starlink, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setFragmentPkState(boolean pkState) {
        if (roomFragment != null) {
            roomFragment.setMicEnabled(pkState);
        }
    }

    /**
     * Casts context to Activity, so callers must pass an Activity context.
     */
    public static void startRoom(final Context context, final LiveModel liveModel, final ArrayList<LiveModel> parcelableArrayList) {
        startRoomWithList((Activity) context, null, liveModel, parcelableArrayList, null);
    }

    /**
     * Builds the viewer launch. Rooms whose password flag is "1" are removed from the given list
     * in place, and the launched room is added back if missing. If the launched room itself has
     * flag "1", it becomes the only entry. Example: [A "0", B "1", C "0"] launching B becomes [A,
     * C, B], then just [B]. A null list becomes a one-room list.
     */
    public static void startRoomWithList(final Activity activity, View view, final LiveModel liveModel,
    ArrayList<LiveModel> parcelableArrayList, String fragmentData) {
        if (liveModel == null || activity == null) {
            DebugLogs.logError("parcelableArrayList == null||liveModel==null");
            return;
        }
        ArrayList<LiveModel> tempModels;
        if (parcelableArrayList == null) {
            parcelableArrayList = new ArrayList<>();
            parcelableArrayList.add(liveModel);
        }
        final Intent intent = new Intent(activity, NewRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatRoomMsg", liveModel);
        bundle.putString("fragmentData", fragmentData);
        //把不公开直播的房间都移除掉，除了当前直播的
        tempModels = parcelableArrayList;
        Iterator<LiveModel> iterator = tempModels.iterator();
        while (iterator.hasNext()) {
            LiveModel next = iterator.next();
            if (next.getRoom_password().equals("1")) {
                iterator.remove();
            }
        }
        if (!tempModels.contains(liveModel)) {
            tempModels.add(liveModel);
        }
        if (liveModel.getRoom_password().equals("1")) {
            tempModels.clear();
            tempModels.add(liveModel);
        }
        if (tempModels.isEmpty()) {
            tempModels.add(liveModel);
        }
        bundle.putParcelableArrayList("roomList", tempModels);
        intent.putExtra(EXTRA_IS_LIVE, false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * A lucky-star room gets a different title and message. Confirm marks the room closed,
     * notifies chatRoomListener and shuts the presenter down; cancel does nothing.
     */
    public void showExitConfirmDialog(boolean isLuckyStar) {
        String title;
        String message;
        if (isLuckyStar) {
            title = "温馨提示";
            message = "您的直播间内有用户正在幸运星模式中，如果您结束直播将无法收到后续收益哦。";
        } else {
            title = "退出直播";
            message = "您的观众正在赶来的路上，请问您要结束直播吗？";
        }
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setListener(new CustomDialog.OnClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                isRoomOpened = false;
                chatRoomListener.onRoomClosed();
                presenter.shutdown();
            }
        });
        dialog.show();
    }

    @Override
    public void onMemberLeave(String userId) {
        if (chatRoomListener != null) {
            chatRoomListener.onMemberLeave(userId);
        }
    }

    /**
     * 1 hides slot one; any other value hides slot two.
     */
    @Override
    public void showFollowCount(int type) {
        if (1 == type) {
            smallVideoView.setVisibility(View.GONE);
            closeLinkMac.setVisibility(View.GONE);
        } else {
            linkMicTwoVideoView.setVisibility(View.GONE);
            closeLinkMacTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMemberMuted(String groupId) {
        if (chatRoomListener != null) {
            chatRoomListener.onMemberMuted(groupId);
        }
    }

    @Override
    public void showWarning(final String warningMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), warningMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides slot one and, if it is visible, the slot-two video; the slot-two close button is left
     * as it is.
     */
    @Override
    public void closeRoom() {
        smallVideoView.setVisibility(View.GONE);
        closeLinkMac.setVisibility(View.GONE);

        if (linkMicTwoVideoView.getVisibility() == View.VISIBLE) {
            linkMicTwoVideoView.setVisibility(View.GONE);
        }
    }

    // 结束pk时主画面铺满，pk时主画面与对方画面左右各占半屏
    public void updatePkLayout(boolean isFullScreen) {
        // Full screen gives the main root the whole parent and hides the PK view. Split mode makes
        // each view half the screen width wide and three quarters of the width tall, 145 dp from
        // the top, with the PK view pushed right by half a width. Example: a 1080 px wide screen
        // gives 540 × 810 each, with the PK view starting at x 540.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isFullScreen) {
            pkVideoRoot.setVisibility(View.GONE);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bigVideoRoot.setLayoutParams(params);
        } else {
            pkVideoRoot.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams pkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pkParams.leftMargin = ScreenUtils.getScreenWidth(this) / 2;
            pkParams.width = ScreenUtils.getScreenWidth(this) / 2;
            pkParams.height = ScreenUtils.getScreenWidth(this) * 3 / 4;
            pkParams.topMargin = ScreenUtils.dip2px(this, 145.0F);
            pkVideoRoot.setLayoutParams(pkParams);
            params.width = ScreenUtils.getScreenWidth(this) / 2;
            params.height = ScreenUtils.getScreenWidth(this) * 3 / 4;
            params.topMargin = ScreenUtils.dip2px(this, 145.0F);
            bigVideoRoot.setLayoutParams(params);
        }
    }

    /**
     * The steps run in a fixed order: cancel a pending play, show the cover, clear PK and link-mic
     * state, leave the old chat room, and stop and destroy the old player. Only then does it add
     * the container, record the page and switch currentLive, before playing after 50 ms.
     */
    private void attachRoomToPage(ViewGroup vg, int id) {
        waterMarkView.setVisibility(View.INVISIBLE);
        mainHandler.removeCallbacks(flvUrlResolver);

        coverView.setVisibility(View.VISIBLE);
        isPkStarted = false;
        onLinkMicStateChanged(linkMicMode);
        closeLinkMic();
        // Uses the old currentLive, so it must come before currentLive is replaced below.
        chatRoomMgr.leaveChatRoom(currentLive.getChatRoomId());

        presenter.stopMainPlayer(true);
        mainVideoView.onDestroy();

        // Hidden until a join succeeds; onPkRetryResult shows it again for a viewer, and
        // onRoomCreated does so for a broadcaster.
        roomFragmentRoot.setVisibility(View.GONE);
        vg.addView(roomContainer);
        pendingPageIndex = id;

        // The room at this page becomes current; flvUrlResolver reads its stream URLs when it
        // runs.
        currentLive = roomList.get(id);
        mainHandler.postDelayed(flvUrlResolver, 50);
    }

    @Override
    public void showMessageCount(String targetId, int seq) {
        presenter.playLinkMicStream(targetId, smallVideoView, seq, mainVideoView);
        showOnlineCount(seq);
    }

    /**
     * linkMicMode is set at once on the calling thread, while the dialog is shown later on
     * mainHandler through UserInfoRunnable.
     */
    @Override
    public void showUserInfo(CommonParseModel<UinfoModel> userInfo, final String heartBeatInfo, int linkType) {
        linkMicMode = linkType;
        if (mainHandler != null) {
            mainHandler.post(new UserInfoRunnable(this, userInfo, heartBeatInfo, linkType));
        }
    }

    /**
     * Without an end-of-live model it shuts down and finishes. Otherwise it puts EndLiveFragment
     * into fl_end_live_root with the model, the timer text and the watch count;
     * commitAllowingStateLoss lets the commit run even after state was saved.
     */
    @Override
    public void showEndLive(long watchCount, EndLiveModel endLiveModel, Chronometer mChronometer) {
        if (endLiveModel == null) {
            presenter.shutdown();
            finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment fragment = new EndLiveFragment();
                    transaction.replace(R.id.fl_end_live_root, fragment, "EndLiveFragment");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("liveModel", endLiveModel);
                    bundle.putString("liveTime", mChronometer.getText().toString());
                    bundle.putLong("WatchCount", watchCount);
                    fragment.setArguments(bundle);
                    transaction.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Code 0 shows the fragment area and sends the watch message for chatAvRoomId; any other code
     * only shows a toast.
     */
    @Override
    public void onRoomCreated(int code, String roomId) {
        if (code == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    roomFragmentRoot.setVisibility(View.VISIBLE);
                    if (roomFragment != null) roomFragment.sendWatchMessage(chatAvRoomId);
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(NewRoomActivity.this, "创建房间失败，请重新关闭应用后重试");
                }
            });
        }
    }

    /**
     * A success counts only when chatId matches the current room's chat id, so results for a room
     * already left are ignored; it then shows the room fragment and joins. A failure is ignored
     * when the current avRoomId differs from chatId; otherwise it retries once and then moves to
     * the next room.
     */
    @Override
    public void onPkRetryResult(int code, String roomId, String chatId) {
        if (code == 0) {
            if (currentLive.getChatRoomId().equals(chatId)) {
                roomFragmentRoot.setVisibility(View.VISIBLE);
                roomFragment.joinRoom(currentLive, fragmentData);
                pkRetryCount = 0;
                isPkStarted = true;
            }
        } else {
            if (!currentLive.getAvRoomId().equals(chatId)) return;
            pkRetryCount += 1;
            if (pkRetryCount < 2) {
                presenter.forwardChatMessage(currentLive.getAvRoomId());
            } else {
                switchToNextRoom();
            }
        }
    }

    /**
     * Only logs: element 0 decides between the text log and the generic one.
     */
    @Override
    public void onSendMsgResult(int result, TIMMessage msg) {
        if (msg != null) {
            if (result == 0) {
                if (msg.getElement(0).getType() == TIMElemType.Text) {
                    DebugLogs.debug("onSendTextMsgsuccess:" + msg);
                } else {
                    DebugLogs.debug("onSendMsgSuccess:");
                }
            } else {
                DebugLogs.debug("onSendMsgfail:" + result + " msg:" + msg.getMsgId());
            }
        }
    }

    @Override
    public void onMemberEnter(int num, String groupId, TIMUserProfile userProfile, String certification) {
        if (chatRoomListener != null) {
            chatRoomListener.onMemberEnter(num, groupId, userProfile, certification);
        }
    }

    /**
     * Broadcaster start: marks the room open, clears the link-mic close state and enters the
     * room's chat.
     */
    @Override
    public void onLiveStarted(LiveModel liveModel) {
        isRoomOpened = true;
        closeLinkMic();
        currentLive = liveModel;
        roomFragment.enterChatRoom(liveModel);
        // The host listens to its room's group too, and sends the room's messages there.
        presenter.forwardChatMessage(liveModel.getChatRoomId());
    }

    public void setMirror(boolean mirror) {
        presenter.setMainMirror(mirror);
    }

    public void applyBeautyParam(BeautySettingPannel.BeautyParams beauty, int chooseType) {
        presenter.applyBeautyParam(beauty, chooseType);
    }

    /**
     * Shows the broadcaster a request dialog on mainHandler. Accept goes through only if
     * chatRoomListener reports the user still in the room; otherwise a toast is shown and the
     * presenter's request state is reset. Refuse and refuse-with-record call different presenter
     * methods.
     */
    @Override
    public void showLinkMicRequest(final LinkMicRequestModel model) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new LinkMacDialog().show(NewRoomActivity.this, model, new LinkMacDialog.setListener() {
                        @Override
                        public void onAccept(String userId) {
                            if (presenter != null) {
                                if (chatRoomListener != null && chatRoomListener.isMemberInRoom(userId)) {
                                    presenter.acceptLinkMic(model);
                                } else {
                                    ToastUtils.showToast(NewRoomActivity.this, "当前用户已退出直播间");
                                    presenter.resetRequestHandling();
                                }
                            }
                        }

                        @Override
                        public void onRefuse(String s) {
                            if (presenter != null) {
                                presenter.rejectLinkMicRequest(model);
                            }
                        }

                        @Override
                        public void onRefuseWithRecord(String s) {
                            if (presenter != null) {
                                presenter.addRejectedRequest(model);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 1 shows slot one only; 2 shows both views, with slot two's close button hidden; other values
     * change nothing.
     */
    @Override
    public void onCountdown(int roomSize) {
        if (1 == roomSize) {
            smallVideoView.setVisibility(View.VISIBLE);
            closeLinkMac.setVisibility(View.VISIBLE);
            linkMicTwoVideoView.setVisibility(View.GONE);
            closeLinkMacTwo.setVisibility(View.GONE);
        } else if (2 == roomSize) {
            smallVideoView.setVisibility(View.VISIBLE);
            closeLinkMac.setVisibility(View.VISIBLE);
            linkMicTwoVideoView.setVisibility(View.VISIBLE);
            closeLinkMacTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in this side's push URL and its accelerate form before the presenter starts the PK, so
     * the URL from onPushUrlReceived is expected to be set by then.
     */
    @Override
    public void handlePkRequest(final RequestPKModel bean, String urlSeq) {
        bean.setSteamUrl(steamUrl);
        bean.setAccelerateUrl(Utility.buildAccelerateUrl(steamUrl));
        presenter.startPk(bean, urlSeq);
    }

    /**
     * Clears the stored PK opponent before the presenter exits the PK.
     */
    @Override
    public void updateUserState(String userId, boolean flag) {
        pkType = "0";
        pkRoomAvId = "";
        pkRoomUid = "";

        presenter.exitPk(userId, flag);
    }

    @Override
    public void showPKRequest(final RequestPKModel model) {
        // Checks run in order: already in PK (respondPk 2), a request dialog already open
        // (respondPk 1), link mic active (refuse). pkDialog is replaced before them, so
        // showGiftMessage matches this requester even when turned away. agreePk type "1" accepts,
        // "2" refuses, "3" blocks.
        final ResponsePKModel responseModel = new ResponsePKModel();
        // The response describes this room's host, and its uid is the current user.
        responseModel.setCover(currentLive.getHost().getAvatar());
        responseModel.setNickname(currentLive.getHost().getUsername());
        responseModel.setRid(currentLive.getRid());
        responseModel.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
        responseModel.setType(model.getType());
        responseModel.setAccelerateUrl(Utility.buildAccelerateUrl(steamUrl));
        pkDialog = new PKDialog();
        pkDialog.setUid(model.getUid());
        if (App.isCurrentStatePK) {
            responseModel.setMessage("当前主播正在忙碌中，请稍后再试");
            presenter.respondPk(model, responseModel, model.getUid(), "2", 2);
            return;
        }
        if (pkDialogs.size() >= 1) {
            responseModel.setMessage("当前主播正在忙碌中，请稍后再试");
            presenter.respondPk(model, responseModel, model.getUid(), "2", 1);
            return;
        }
        if (presenter.isLinkMicActive()) {
            ToastUtils.showToast(this, "连麦时不允许PK");
            responseModel.setMessage("当前主播正在忙碌中，请稍后再试");
            presenter.agreePk(model, responseModel, model.getUid(), "2");
            return;
        }
        // Kept because the pkDialog field may be replaced by a later request before the block is
        // confirmed; the dismiss must reach this dialog.
        final PKDialog shownDialog = pkDialog;
        pkDialogs.add(pkDialog);
        pkDialog.show(this, model, new PKDialog.setListener() {
            @Override
            public void onAccept(String uid) {
                removePkDialog(uid);
                responseModel.setMessage("主播接受了你的pk请求");
                presenter.agreePk(model, responseModel, uid, "1");
            }

            @Override
            public void onRefuse(String uid) {
                removePkDialog(uid);
                responseModel.setMessage("主播拒绝了你的pk请求");
                presenter.agreePk(model, responseModel, uid, "2");

            }

            // Asks for confirmation first. Confirming sends type "3", drops the dialog from the
            // list, records the uid and dismisses the request dialog.
            @Override
            public void onBlock(final String uid) {
                if (pkToastDialog == null) {
                    pkToastDialog = new PkViewToastDialog(NewRoomActivity.this);
                }
                pkToastDialog.setMessage("是否不再接受此人请求？");
                pkToastDialog.setListener(new PkViewToastDialog.OnClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        responseModel.setMessage("主播拒绝了你的pk请求");
                        presenter.agreePk(model, responseModel, uid, "3");
                        removePkDialog(uid);
                        // Saved per user under "pkrequest" as a JSON list; a uid already present
                        // is not added again.
                        if (refusedPkUids != null && !refusedPkUids.contains(uid)) {
                            refusedPkUids.add(uid);
                            String json = JsonUtil.getInstance().toJson(refusedPkUids);
                            SharedPreferencesTool.save(NewRoomActivity.this, "pkrequest", UserInfoManager.INSTANCE.getUserIdtoString(), json);
                        }
                        shownDialog.dismiss();
                    }
                });
                pkToastDialog.show();
            }
        });
    }

    /**
     * Ignores responses sent by this user. Otherwise it tags the model "accept" or "refuse" and
     * posts it on the default EventBus, then shows a dialog for a refusal or a toast for an
     * acceptance.
     */
    @Override
    public void showPKResponse(ResponsePKModel model, boolean b, String userId) {
        if (roomFragment != null) {
            roomFragment.setVideoEnabled(b);
        }
        if (!UserInfoManager.INSTANCE.getUserIdtoString().equals(userId)) {
            if (!b) {
                model.setRespType("refuse");
            } else {
                model.setRespType("accept");
            }
            EventBus.getDefault().post(model);
            if (!b) {
                new PKDialog().show(this, model.getMessage(), null);
            } else {
                ToastUtils.showToast(this, model.getMessage());
            }
        }
    }

    /**
     * Starts the PK countdown: stores the opponent, shows the animation and disables the
     * fragment's mic control until the animation finishes.
     */
    @Override
    public void showSystemMessage(String uid, String avRoomId, String data) {
        pkRoomUid = uid;
        pkRoomAvId = avRoomId;
        pkType = data;
        pkStartDownView.setVisibility(View.VISIBLE); //pk开始前的倒计时动画
        setFragmentPkState(false);
        playPkStartAnimation();
    }

    @Override
    public void setMicEnabled2(boolean enabled) {
        if (roomFragment != null) {
            roomFragment.setVideoEnabled(enabled);
        }
    }

    @Override
    public void setMicState(boolean isInChat, String liveGroupId) {
        if (roomFragment != null) {
            roomFragment.updateChatLink(isInChat, liveGroupId);
        }
    }

    /**
     * Disables the fragment's video control and shows a PK dialog.
     */
    @Override
    public void showNotice(String message, String avatarUrl) {
        if (roomFragment != null) {
            roomFragment.setVideoEnabled(false);
        }
        new PKDialog().show(this, avatarUrl, null);
    }

    @Override
    public void showLinkMicList(ArrayList<LinkMicModel> linkMicModels) {
    }

    @Override
    public void setChatEnabled(boolean isAllowChat) {
    }

    @Override
    public void refreshList() {

    }

    @Override
    public void showChatMessage(String liveRoomId) {

    }

    @Override
    public void setPrivateRoom(boolean isP) {

    }

    @Override
    public void showKickTip(String tip) {

    }

    @Override
    public void onPKStart() {

    }

    /**
     * Restart, start and stop only wrap the super calls with the monitoring agent's hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NewRoomActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NewRoomActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewRoomActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onCloseClick() {

    }
}
