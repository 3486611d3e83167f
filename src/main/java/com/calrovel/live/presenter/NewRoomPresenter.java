/*
 * Runs the streaming side of a live room for both the host and a viewer. It owns the live SDK
 * pushers and players and handles callbacks from the link-mic and PK managers, which it registers
 * itself with in the constructor. On the host side, each accepted guest goes into linkMicList with
 * mic slot 1 or 2 and plays on linkMicPlayer or secondPlayer to match. On the viewer side, an
 * accepted request starts the viewer's own pusher and switches mainPlayer from the host's FLV
 * stream to the accelerated stream. PK sessions go from invitation and response through beginPk to
 * endPkSession. The shared flags isLinking, isHandlingRequest, isPkRunning and isMainPlaying
 * decide what each callback may do, and the init methods must create the players before the flows
 * that use them run.
 */
package com.calrovel.live.presenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.calrovel.live.R;
import com.calrovel.live.activity.NewRoomActivity;
import com.calrovel.live.activity.effects.utils.Contro;
import com.calrovel.live.activity.mgr.TCChatRoomMgr;
import com.calrovel.live.activity.mgr.TCLinkMicMgr;
import com.calrovel.live.activity.mgr.TCMultiLinkMicMgr;
import com.calrovel.live.activity.mgr.TCPKMgr;
import com.calrovel.live.activity.mgr.TCPKMgrListener;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.linkmic.LinkMicModel;
import com.calrovel.live.model.linkmic.LinkMicRequestModel;
import com.calrovel.live.model.linkmic.LinkMicResponseModel;
import com.calrovel.live.model.linkmic.LinkMicThreeModel;
import com.calrovel.live.model.pk.RequestPKModel;
import com.calrovel.live.model.pk.ResponsePKModel;
import com.calrovel.live.utils.BeautySettingPannel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.StreamMixturer;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.TCVideoView;
import com.calrovel.live.viewfeatures.NewChatRoomView;
import com.galmeto.base.bean.live.PushUrlModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.call.CreateGroupListener;
import com.galmeto.im.manager.IMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the room screen: it implements the listener interfaces of the single-guest
 * link-mic manager, the multi-guest link-mic manager and the PK manager, and turns their events
 * into player, pusher and view calls.
 */
@NBSInstrumented
public class NewRoomPresenter implements TCLinkMicMgr.TCLinkMicListener, TCMultiLinkMicMgr.TCMultiLinkMicListener, TCPKMgrListener {
    private NewRoomActivity activity;
    private NewChatRoomView chatView;
    private HttpAction httpAction;
    private TCLinkMicMgr linkMicMgr;
    private TCMultiLinkMicMgr multiLinkMicMgr;
    private TCChatRoomMgr chatRoomMgr;
    /**
     * Set by fetchPlayUrl and fetchPlayUrlForUser; LinkMicPushListener passes it to
     * notifyPushBegin when the guest's push starts, so it should be filled before the guest pusher
     * begins.
     */
    private String playUrl;
    private String mainPushUrl; //主播的推流地址
    /**
     * Filled by fetchPushUrl before the request is sent; startLinkMicPusher pushes to it once the
     * host accepts.
     */
    private String linkPushUrl; //观众连麦的推流地址
    /**
     * Created once in initMainPlayer and reused; it plays the host's FLV stream normally and the
     * accelerated RTMP stream while a viewer is linked.
     */
    private TXLivePlayer mainPlayer;
    /**
     * Created in initLinkMicPusher; on the host side it plays the guest in mic slot 1.
     */
    private TXLivePlayer linkMicPlayer;
    /**
     * Created in initLinkMicPlayer; it plays the guest in mic slot 2 on the host side, and the
     * other guest on a viewer's side.
     */
    private TXLivePlayer secondPlayer;
    /**
     * Created lazily by initPkPlayer and reused; startPkPlay replaces its listener on each PK.
     */
    private TXLivePlayer pkPlayer;

    MainPlayListener mainPlayListener;
    LinkMicPlayListener linkMicPlayListener;
    /**
     * A second instance of the same listener class, kept for secondPlayer.
     */
    LinkMicPlayListener secondaryPlayListener;
    private TCVideoView linkPreviewView;
    private TCVideoView linkPreviewContainer;
    private TXLivePusher linkMicPusher;

    /**
     * Only removePending touches this list, deleting entries equal to a given uid.
     */
    private List<String> pendingRemovalList = new ArrayList<>();
    TXLivePushConfig linkPushConfig;
    /**
     * Set by startLinkMicRequest and by a result-1 response in onLinkMicResponse, and cleared on
     * reject or a failed push-URL fetch; playLinkMicStream does nothing while it is false.
     */
    private boolean isLinkMicPending = false;
    /**
     * Host-side list of at most two guests; acceptLinkMic gives each one the mic slot the other
     * does not hold, so slots 1 and 2 never repeat.
     */
    private ArrayList<LinkMicModel> linkMicList = new ArrayList<>(); //连麦列表
    /**
     * Saved by mainPlay so that resetToMainPlay can go back to the normal FLV stream after a link
     * ends.
     */
    private String mainPlayUrl;
    /**
     * Uids the host has blocked; onLinkMicRequest refuses them straight away. Nothing in this
     * class removes entries, so a block lasts for the life of the presenter.
     */
    private ArrayList<String> rejectedList = new ArrayList<>();
    private String requesterUid = "";
    /**
     * Set by startLinkMicRequest and beginLinkMic, then read by the play-URL fetches; in
     * fetchPlayUrlForUser, value 1 also sends the 277 notice.
     */
    private int linkType = 0;
    /**
     * Viewer-side flag: true while mainPlayer is playing the host's accelerated stream during a
     * link. shutdown uses it to decide whether to tell the host the viewer left.
     */
    private boolean isMainPlaying = false;
    private boolean isPkRunning = false;
    /**
     * PK end as a string of epoch seconds; exitPk parses it with Long.parseLong and compares it
     * with the current time in seconds.
     */
    private String pkEndTime;
    /**
     * Updated by onPkInvited, onPkAccepted and sendPkAccept; exitPk and leaveLinkMicRoom use it
     * instead of any id passed in.
     */
    private String pkSessionId;
    private boolean isLoading = false;
    /**
     * Nothing in this class assigns it after initialisation, so exitRoom always reports 0 to
     * leaveRoom.
     */
    private int userLinkType = 0;
    TXLivePushConfig mainPushConfig;
    /**
     * Written both by exitPk's executor task and by exitPk itself; see the comment there.
     */
    private long lastServerTimeMs;
    /**
     * Gates the custom-frame callback registered in configureMainPush. startPushing sets it and
     * stopMainPusher clears it, so frames reach the pusher only while a push is live.
     */
    boolean isMainPushing;
    private boolean isWaitingResponse = false;
    boolean isRejected;
    TXCloudVideoView mainPreviewView;
    private TXLivePusher mainPusher;
    /**
     * These defaults match the fallbacks in applyBeautySettings; applyBeautyParam replaces one
     * level at a time and reapplies all four together.
     */
    private int beautyLevel = 5; //美颜级别
    private int whiteLevel = 3;  //美白级别
    private int ruddyLevel = 2;  //红润级别
    private int beautyStyle = 0; //磨皮风格
    TXLivePushConfig secondPushConfig;
    private TXLivePusher secondPusher;
    private StreamMixturer streamMixturer; //混流模块
    /**
     * Set when a request passes the checks in onLinkMicRequest, and cleared by accept, reject,
     * resetRequestHandling and the rejected-list path, so only one request is on screen at a time.
     */
    private boolean isHandlingRequest = false; //主播是否处理连麦请求
    /**
     * On the host side it is recomputed from linkMicList after every removal; on the viewer side
     * startMainPlaySession sets it and resetToMainPlay clears it.
     */
    private boolean isLinking = false; //当前正在连麦中
    /**
     * Cached thread pool; in this class only exitPk uses it, to fetch the network time off the
     * calling thread.
     */
    private ExecutorService executor;
    private TCPKMgr pkMgr;
    private int retryCount;

    /**
     * Each manager comes from getInstance and this presenter registers itself as its listener, so
     * the callbacks below arrive here. The players are not created here; the init methods must run
     * first.
     */
    public NewRoomPresenter(NewRoomActivity activity, NewChatRoomView chatView, HttpAction httpAction, TCChatRoomMgr roomMgr) {
        this.activity = activity;
        this.chatView = chatView;
        this.httpAction = httpAction;
        this.linkMicMgr = TCLinkMicMgr.getInstance();
        this.linkMicMgr.setListener(this);
        this.multiLinkMicMgr = TCMultiLinkMicMgr.getInstance();
        this.multiLinkMicMgr.setListener(this);
        this.chatRoomMgr = roomMgr;
        this.mainPlayListener = new MainPlayListener();
        this.linkMicPlayListener = new LinkMicPlayListener();
        this.secondaryPlayListener = new LinkMicPlayListener();
        this.executor = Executors.newCachedThreadPool();
        this.pkMgr = TCPKMgr.getInstance();
        this.pkMgr.setListener(this);
        this.streamMixturer = new StreamMixturer();
    }

    public void forwardChatMessage(String msgId) {
        // The id is handed to sendTextMessage as the message text.
        chatRoomMgr.sendTextMessage(msgId);
    }

    public void sendChatMessage(String text, String extra) {
        // A visitor who is not logged in cannot chat: the whole room session is torn down through
        // shutdown instead of sending.
        if (!UserInfoManager.INSTANCE.hasLogin()) {
            shutdown();
        } else {
            chatRoomMgr.sendUserMessage(text, UserInfoManager.INSTANCE.getUserIdtoString());
        }
    }

    /**
     * Asks the server whether the switch named grabsocket is on and enables or disables speaking
     * in the view to match.
     */
    public void fetchGrabSwitch() {
        httpAction.requestSwitch(AppConfig.SWITCH_CONFIG, "grabsocket", UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), activity, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                boolean enabled = false;
                try {
                    // The response's data field is itself a JSON string, so it is parsed a second
                    // time. Any parse failure, or a missing switch key, leaves enabled at false.
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                    String data = jsonObject.optString("data");
                    JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(data);
                    enabled = jsonObject1.optBoolean("switch", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback can arrive after the screen has begun finishing, in which case the
                // view is left alone.
                if (!activity.isFinishing()) {
                    chatView.setSpeakEnabled(enabled);
                }
            }
        });
    }

    /**
     * Host side: creates the room's group, whose id is the AV room id, and reports the result to
     * the view (onRoomCreated: 0 and the group id, or the IM error code).
     */
    public void notifyLinkMicEnter(final String avRoomId, String hostUid) {
        // On failure the AV room id is passed back in place of a group id, together with the IM
        // error code.
        IMManager.getInstance().createGroup2(hostUid, avRoomId, new CreateGroupListener() {
            @Override
            public void onCreateSuccess(String groupId) {
                activity.onRoomCreated(0, groupId);
            }

            @Override
            public void onCreateFailed(int code, String desc) {
                activity.onRoomCreated(code, avRoomId);
            }
        });
    }

    /**
     * Only the response model is serialised and sent as command 1013, with no send callback, so a
     * failed send is not reported.
     */
    public void sendPkResponse(RequestPKModel requestPKModel, ResponsePKModel responsePKModel, String pkId) {

        Gson gson = new Gson();
        String model = NBSGsonInstrumentation.toJson(gson, responsePKModel);
        pkMgr.sendCommandWithCallback(1013, pkId, model, null);
    }

    /**
     * First step of a viewer's link request (from beginLinkMic): fetch a push URL with type 0,
     * keep it in linkPushUrl, then send the request carrying that URL to the host.
     */
    private void fetchPushUrl() {
        final HttpAction action = HttpAction.getInstance();
        action.requestPushUrl(AppConfig.LINK_MIC_PUSH_URL, activity.currentLive.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), 0, new HttpBusinessCallback() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A null response, a null parse result or a failure code ends the flow silently,
                // and no request goes out.
                if (response != null) {
                    CommonParseModel<PushUrlModel> commonParseModel1 = (CommonParseModel<PushUrlModel>) JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<PushUrlModel>>() {
                    }.getType());
                    if (commonParseModel1 != null && HttpFunction.isSuccess(commonParseModel1.code)) {
                        // Checked after parsing so a request is never sent from a screen that is
                        // closing.
                        if (activity.isFinishing()) return;
                        linkPushUrl = commonParseModel1.data.pushUrl;
                        sendLinkMicRequest(commonParseModel1.data.pushUrl);
                    }
                }
            }
        });
    }

    /**
     * Packs the viewer's profile plus the raw and accelerated push URLs into the same model type
     * that onLinkMicRequest parses, and sends it to the host uid as command 100001.
     */
    private void sendLinkMicRequest(String steamUrl) {
        Gson g = new Gson();
        LinkMicRequestModel model = new LinkMicRequestModel();
        model.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
        model.setNickname(UserInfoManager.INSTANCE.getUserName());
        model.setCover(UserInfoManager.INSTANCE.getUserInfo().getAvatar());
        model.setLevel(String.valueOf(UserInfoManager.INSTANCE.getUserInfo().getLevel()));
        model.setSex(UserInfoManager.INSTANCE.getUserInfo().getSex());
        model.setSteamUrl(steamUrl);
        model.setAccelerateUrl(Utility.toAccelerateUrl(steamUrl));
        String json = NBSGsonInstrumentation.toJson(g, model);
        multiLinkMicMgr.sendRequest(100001, activity.currentLive.getHost().getUid(), json);
    }

    /**
     * Both parts are needed: with two entries but isLinking false, the room is not treated as
     * full. With isLinking true and two entries, a third request is refused in onLinkMicRequest.
     */
    public boolean isLinkMicFull() {
        return isLinking && linkMicList.size() >= 2;
    }

    //观众接收到同意连麦的响应
    @Override
    public void onLinkMicAccepted(String extra1, String response2) {
        LinkMicResponseModel responseModel = NBSGsonInstrumentation.fromJson(new Gson(), response2, LinkMicResponseModel.class);
        if (responseModel.getThreeModel() != null && !TextUtils.isEmpty(responseModel.getThreeModel().gettUid())) {
            chatView.onCountdown(2);
            if (chatView != null) {
                // The tip in the three-way branch is shown only when the named uid is the current
                // user.
                if (UserInfoManager.INSTANCE.getUserIdtoString().equals(responseModel.getThreeModel().gettUid())) {
                    chatView.showHostTip("主播同意了你的连麦请求,开始连麦");
                }
            }
            // The order matters: the viewer's own push starts first, then mainPlayer switches to
            // the host's accelerated URL, which also sets isLinking and isMainPlaying.
            startLinkMicPusher(); //开始推流
            startMainPlaySession(responseModel.getAccelerateUrl());
            startSecondaryPlay(responseModel.getThreeModel().gettAccelerateUrl());
        } else {
            chatView.onCountdown(1);
            if (chatView != null) {
                chatView.showHostTip("主播同意了你的连麦请求,开始连麦");
            }
            startLinkMicPusher(); //开始推流
            startMainPlaySession(responseModel.getAccelerateUrl());
        }
    }

    /**
     * Ends one guest's link. Host side with one guest: tell that guest and drop it. With two
     * guests: remove the one whose micNum equals selectedMic, tell it, and tell the other guest
     * using the removed uid as payload. Viewer side: tell the host and return to the FLV stream.
     */
    public void disconnectLinkMic(int selectedMic) {
        if (activity.isLive) {
            String itemUid = "";
            String itemUid2 = "";
            // With an empty list neither branch runs, so no command is sent, but the slot's player
            // is still stopped and the status update goes out with an empty uid.
            if (linkMicList.size() == 1) {
                itemUid = linkMicList.get(0).getUid();
                multiLinkMicMgr.sendCommand(100006, itemUid, itemUid);
                linkMicList.remove(0);
            } else if (linkMicList.size() == 2) {
                if (selectedMic == 1) {
                    // Example for slot 1: list [{A, mic 2}, {B, mic 1}] has entry 0 with mic 2, so
                    // the else branch picks itemUid B and itemUid2 A and removes index 1, leaving
                    // [{A, mic 2}].
                    if (linkMicList.get(0).getMicNum() == 1) {
                        itemUid = linkMicList.get(0).getUid();
                        itemUid2 = linkMicList.get(1).getUid();
                        linkMicList.remove(0);
                    } else {
                        itemUid = linkMicList.get(1).getUid();
                        itemUid2 = linkMicList.get(0).getUid();
                        linkMicList.remove(1);
                    }
                } else {
                    if (linkMicList.get(0).getMicNum() == 2) {
                        itemUid = linkMicList.get(0).getUid();
                        itemUid2 = linkMicList.get(1).getUid();
                        linkMicList.remove(0);
                    } else {
                        itemUid = linkMicList.get(1).getUid();
                        itemUid2 = linkMicList.get(0).getUid();
                        linkMicList.remove(1);
                    }
                }
                multiLinkMicMgr.sendCommand(100006, itemUid, itemUid);
                multiLinkMicMgr.sendCommand(100006, itemUid2, itemUid);
            }
            // Slot 1 maps to linkMicPlayer; any other value stops secondPlayer.
            if (1 == selectedMic) {
                linkMicPlayer.stopPlay(true);
            } else {
                secondPlayer.stopPlay(true);
            }
            if (chatView != null) {
                chatView.showFollowCount(selectedMic);
            }
            // The server is told the removed guest's link is cancelled, keyed by the host's uid.
            HttpAction.getInstance().updateLinkMicStatus(AppConfig.LINK_MIC_STATUS, UserInfoManager.INSTANCE.getUserIdtoString(),
                    itemUid, "cancel", UserInfoManager.INSTANCE.getToken(), null);
            // Recomputed from the list so that one guest left keeps isLinking true.
            isLinking = linkMicList.size() > 0 ? true : false;
        } else {
            multiLinkMicMgr.sendCommand(100006, activity.currentLive.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString());
            // The viewer path leaves the list alone, because a viewer's linkMicList is never
            // filled.
            resetToMainPlay(UserInfoManager.INSTANCE.getUserIdtoString());
        }
    }

    /**
     * Leaves the room entirely. The host tears down links, PK and push; a viewer leaves the chat
     * room and, if linked, tells the host and stops pushing. Managers are released only after
     * these steps, and currentLive is cleared last, because the steps above read the host uid from
     * it.
     */
    public void shutdown() {
        if (activity.isLive) {
            leaveLinkMicRoom();
        } else {
            exitRoom(true);
            if (isMainPlaying) {
                multiLinkMicMgr.sendCommand(100006, activity.currentLive.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString());
                resetToMainPlay(UserInfoManager.INSTANCE.getUserIdtoString());
            }
        }
        onLinkMicStateChanged(activity.isLive);
        chatRoomMgr.release();
        multiLinkMicMgr.release();
        pkMgr.release();
        activity.currentLive = null;
    }

    /**
     * Creates the viewer's guest pusher and linkMicPlayer, both showing on the given view. The
     * player's cache time is fixed at 1 second (minimum equals maximum), and the push bitrate
     * adapts between 100 and 300 kbps.
     */
    public void initLinkMicPusher(TCVideoView pushPreview) {
        this.linkPreviewContainer = pushPreview;
        linkMicPusher = new TXLivePusher(activity);
        linkPushConfig = new TXLivePushConfig();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The pause image is decoded as ARGB_8888 and shown in place of camera frames when the
        // push is paused.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
        linkPushConfig.setPauseImg(bitmap);
        linkPushConfig.setPauseImg(30, 5);
        linkPushConfig.setPauseFlag(3); //暂停视频和音频
        linkPushConfig.enableAEC(true);   //回音消除
        linkPushConfig.setHardwareAcceleration(1);
        linkPushConfig.setAudioSampleRate(48000);
        linkPushConfig.setVideoResolution(6); //分辨率
        linkPushConfig.setMinVideoBitrate(100);
        linkPushConfig.setMaxVideoBitrate(300);
        linkPushConfig.setAutoAdjustBitrate(true);
        // The fixed beauty values 5, 3 and 2 are the same as the field defaults beautyLevel,
        // whiteLevel and ruddyLevel.
        linkMicPusher.setBeautyFilter(0, 5, 3, 2);
        linkMicPusher.setPushListener(new LinkMicPushListener());
        linkMicPusher.setConfig(linkPushConfig);
        linkMicPusher.setMicVolume(2.0f);

        // The player is created here and not in initMainPlayer, so stopLinkPlayerOnUi and the
        // host-side slot-1 playback need this method to have run.
        linkMicPlayer = new TXLivePlayer(activity);
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1.0f);
        playConfig.setMaxAutoAdjustCacheTime(1.0f);
        playConfig.enableAEC(true);
        linkMicPlayer.setConfig(playConfig);
        linkMicPlayer.setPlayListener(linkMicPlayListener);
        // Hardware decoding is turned off for this player; the secondary player does the same.
        linkMicPlayer.enableHardwareDecode(false);
        linkMicPlayer.setPlayerView(pushPreview);
        DebugLogs.debug("----initLinkMic--success->" + linkMicPlayer);
    }

    /**
     * Counterpart of initLinkMicPusher for the second slot: builds secondPusher with the same push
     * settings and secondPlayer with the same 1-second fixed cache, both on the given view.
     */
    public void initLinkMicPlayer(TCVideoView pushPreview) {
        this.linkPreviewView = pushPreview;
        secondPusher = new TXLivePusher(activity);
        secondPushConfig = new TXLivePushConfig();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
        secondPushConfig.setPauseImg(bitmap);
        secondPushConfig.setPauseImg(30, 5);
        secondPushConfig.setPauseFlag(3); //暂停视频和音频
        secondPushConfig.enableAEC(true);   //回音消除
        secondPushConfig.setHardwareAcceleration(1);
        secondPushConfig.setAudioSampleRate(48000);
        secondPushConfig.setVideoResolution(6); //分辨率
        secondPushConfig.setMinVideoBitrate(100);
        secondPushConfig.setMaxVideoBitrate(300);
        secondPushConfig.setAutoAdjustBitrate(true);
        // Its smoothing and whitening levels come from TCUtils.scaleLevel, not from the fixed
        // numbers used for the first pusher.
        secondPusher.setBeautyFilter(0, TCUtils.scaleLevel(9, 100, 50), TCUtils.scaleLevel(3, 100, 0), 0);
        secondPusher.setPushListener(new LinkMicPushListener());
        secondPusher.setConfig(secondPushConfig);
        secondPusher.setMicVolume(2.0f);

        secondPlayer = new TXLivePlayer(activity);
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1.0f);
        playConfig.setMaxAutoAdjustCacheTime(1.0f);
        // 连麦对象接收主播音频流，开启回音消除
        playConfig.enableAEC(true);
        secondPlayer.setConfig(playConfig);
        secondPlayer.setPlayListener(secondaryPlayListener);
        secondPlayer.enableHardwareDecode(false);
        secondPlayer.setPlayerView(pushPreview);
        DebugLogs.debug("----initLinkMic--success->" + secondPlayer);
    }

    /***
     * 停止连麦播放
     */
    public void stopLinkPlayerOnUi(final int followCount) {
        if (null != linkMicPlayer) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linkMicPlayer.stopPlay(true);
                    linkMicPlayer.setPlayListener(null);
                    chatView.showTimeLeft(followCount);
                }
            });
        }
    }

    //停止连麦推流
    public void stopLinkMicPusher(int selectedMic) {
        if (linkMicPusher != null) {
            linkMicPusher.stopCameraPreview(true);
            linkMicPusher.stopPusher();
            chatView.onPKStart();
        }
    }

    /**
     * The main player and main pusher pause unconditionally; the guest player and pusher pause
     * only while a link is active.
     */
    public void pausePlayback() {
        if (mainPlayer != null) {
            mainPlayer.pause();
        }
        if (linkMicPlayer != null && isLinking) {
            linkMicPlayer.pause();
        }
        if (mainPusher != null) {
            mainPusher.pausePusher();
        }
        if (linkMicPusher != null && isLinking) {
            linkMicPusher.pausePusher();
        }
    }

    public void resumePlayback() {
        // Unlike pausePlayback, the main player resumes only when no link is active.
        if (mainPlayer != null && !isLinking) mainPlayer.resume();
        if (linkMicPlayer != null && isLinking) linkMicPlayer.resume();
        if (mainPusher != null) mainPusher.resumePusher();
        if (linkMicPusher != null && isLinking) linkMicPusher.resumePusher();
    }

    /**
     * onStreamReady has an empty body, so this call has no effect.
     */
    public void refreshStream() {
        onStreamReady();
    }

    public void resetRequestHandling() {
        // Lets onLinkMicRequest show the next incoming request.
        isHandlingRequest = false;
    }

    /**
     * Stops everything involved in a link and drops the guest pusher. After this,
     * startLinkMicPusher and startLinkMicPreview do nothing until initLinkMicPusher runs again.
     */
    public void releaseLinkMicPlayers() {
        if (mainPlayer != null) {
            mainPlayer.stopPlay(true);
        }
        if (linkMicPusher != null) {
            linkMicPusher.stopPusher();
            linkMicPusher.setPushListener(null);
            linkMicPusher = null;
        }
        if (linkMicPlayer != null) {
            linkMicPlayer.setPlayListener(null);
            linkMicPlayer.stopPlay(true);
        }
        if (linkMicMgr != null) {
            linkMicMgr.setListener(null);
        }
    }

    /**
     * Same start sequence as startLinkMicPusher, but with an explicit view and URL, and it also
     * dismisses the view's dialog.
     */
    public void startLinkMicPreview(TXCloudVideoView pushPreview, String url, int index) {
        if (linkMicPusher != null) {
            pushPreview.setVisibility(View.VISIBLE);
            linkMicPusher.setMirror(true);
            linkPushConfig.enablePureAudioPush(false);
            linkMicPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_LINKMIC_SUB_PUBLISHER, false, false);
            linkMicPusher.startCameraPreview(pushPreview);
            // The config is applied again after enablePureAudioPush(false) so the pusher starts
            // with video enabled.
            linkMicPusher.setConfig(linkPushConfig);
            //可以开始推流了
            linkMicPusher.startPusher(url);
            chatView.dismissDialog();
        }
    }

    public boolean isLinkMicActive() {
        return isLinking;
    }

    //主播连麦最大只能同时连两个
    @Override
    public void onLinkMicRequest(String requestUid, String rspContent) {
        if (isLinkMicFull()) {
            multiLinkMicMgr.sendCommand(100003, requestUid, "主播端连麦人数超过最大限制");
            return;
        }
        //正在处理连麦请求
        if (isHandlingRequest) {
            multiLinkMicMgr.sendCommand(100003, requestUid, "请稍后，主播正在处理其它人的连麦请求");
            return;
        }
        if (App.isCurrentStatePK) {
            multiLinkMicMgr.sendCommand(100003, requestUid, "请稍后，主播当前正在pk中");
            return;
        }
        // Set before the blocked-list check and cleared again if the requester is blocked, so a
        // blocked uid never holds the handler.
        isHandlingRequest = true;
        requesterUid = requestUid; //缓存的是观众端的Id
        isRejected = false;
        //检查被拒绝名单
        for (String item : rejectedList) {
            if (item.equals(requesterUid)) {
                isRejected = true;
                multiLinkMicMgr.sendCommand(100003, requestUid, "主播拒绝了您的连麦请求");
            }
        }
        if (isRejected) {
            isHandlingRequest = false;
            return;
        }
        LinkMicRequestModel requestModel = NBSGsonInstrumentation.fromJson(new Gson(), rspContent, LinkMicRequestModel.class);
        if (chatView != null && !activity.isFinishing())
            chatView.showLinkMicRequest(requestModel);
    }

    @Override
    public void onLinkMicMessage(String extra1, String message) {
        if (chatView != null) {
            chatView.showHostTip(message);
        }
    }

    //回复提示更新版本
    @Override
    public void onLegacyLinkMicRequest(String extra1, String extra2, int linkType) {
        linkMicMgr.sendLinkMicMessage(extra1, 2, buildReasonJson(2, "请更新版本，体验全新的连麦"), linkType);
    }

    @Override
    public void onLinkMicResponse(String extra1, int result, String extra2) {
        DebugLogs.debug("---------收到连麦响应-->" + result);
        switch (result) {
            case 1:
                if (TextUtils.isEmpty(extra2)) return;
                isLinkMicPending = true;
                chatView.showRetry();
                requestLinkMicPushUrl(AppConfig.LINK_MIC_PUSH_URL, activity.currentLive.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), 0);
                break;
            case 2:
                chatView.showAnnouncement(extra2);
                isLinkMicPending = false;
                break;
        }
    }

    /**
     * On success it stops and clears the main player, fetches the play URL, and hands the push URL
     * to the view. The play-URL fetch uses the linkType field, not the type argument.
     */
    public void requestLinkMicPushUrl(String url, String hostUid, String uid, String token, int type) {
        httpAction.requestPushUrl(url, hostUid, uid, token, type, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonParseModel<PushUrlModel> commonParseModel = (CommonParseModel<PushUrlModel>) JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<PushUrlModel>>() {
                }.getType());
                if (commonParseModel != null) {
                    // Checked after parsing so no player or view is touched on a closing screen.
                    if (activity.isFinishing()) return;
                    boolean success = HttpFunction.isSuccess(commonParseModel.code);
                    if (success) {
                        String pushUrl = commonParseModel.data.pushUrl;
                        stopMainPlayer(true);
                        fetchPlayUrl(AppConfig.LINK_MIC_PLAY_URL, activity.currentLive.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), linkType);
                        chatView.showOnlineCount(pushUrl, linkType);
                    } else {
                        // A failure code clears the pending flag so playLinkMicStream no longer
                        // starts; a null parse result leaves it set.
                        isLinkMicPending = false;
                        DebugLogs.info("拉取连麦推流地址失败");
                    }
                }
            }
        });
    }

    public void pauseMainPreview() {
        // The true argument clears the last preview frame, unlike the false used when stopping the
        // push.
        if (mainPusher != null) mainPusher.stopCameraPreview(true);
    }

    /**
     * Stops the host's push and the main player together; unlike stopMainPusher, it leaves
     * isMainPushing as it was.
     */
    public void stopMainPushing() {
        if (mainPusher != null) {
            mainPusher.stopCameraPreview(false);
            mainPusher.stopScreenCapture();
            mainPusher.setPushListener(null);
            mainPusher.stopPusher();
        }
        if (mainPlayer != null) {
            mainPlayer.stopPlay(true);
        }
    }

    @Override
    public void onLinkMicReset() {
        onLinkMicStateChanged(false);
    }

    @Override
    public void onLinkMicStopped(String s) {
        onLinkMicStateChanged(true);
    }

    public void switchCamera() {
        if (mainPusher != null) mainPusher.switchCamera();
    }

    /**
     * The URL is stored even when no pusher exists yet, because acceptLinkMic hands it to guests.
     * The true isMainPushing lets the effects callback start sending frames.
     */
    public void startPushing(String pushUrl) {
        this.mainPushUrl = pushUrl;
        if (mainPusher != null) {
            isMainPushing = true;
            mainPusher.startPusher(pushUrl);
        }
    }

    /**
     * Host teardown: drop every guest, end any PK, stop the push, then leave the AV room.
     */
    public void leaveLinkMicRoom() {
        if (linkMicList.size() >= 1) {
            // Walking from the end keeps index i valid, because each call removes one entry.
            // Example: [{A, mic 1}, {B, mic 2}]: i = 1 disconnects slot 2 and removes B, then i =
            // 0 disconnects slot 1 with one entry left and removes A.
            for (int i = linkMicList.size() - 1; i >= 0; i--) {
                disconnectLinkMic(linkMicList.get(i).getMicNum());
            }
        }
        if (isPkRunning) {
            exitPk(pkSessionId, false);
        }
        stopMainPusher();
        chatRoomMgr.exitAvRoom(activity.chatAvRoomId);
    }

    /*启动连麦推流*/
    private void startLinkMicPusher() {
        if (linkMicPusher != null) {
            linkPreviewContainer.setVisibility(View.VISIBLE);
            linkMicPusher.setMirror(true);
            linkPushConfig.enablePureAudioPush(false);
            linkMicPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_LINKMIC_SUB_PUBLISHER, false, false);
            linkMicPusher.startCameraPreview(linkPreviewContainer);
            linkMicPusher.setConfig(linkPushConfig);
            //可以开始推流了
            linkMicPusher.startPusher(linkPushUrl);
        }
    }

    /*连麦结束通知*/
    @Override
    public void onLinkMicEnded(String fromUid, String leaveUid) {
        if (fromUid.equals(activity.currentLive.getHost().getUid())) {
            if (UserInfoManager.INSTANCE.getUserIdtoString().equals(leaveUid)) {
                isMainPlaying = false;
                resetToMainPlay(UserInfoManager.INSTANCE.getUserIdtoString());
            } else {
                stopSecondaryPlayer(); //停止第二路播放
            }
        } else {
            int selPos = -1;
            // The loop has no break, so if the uid appears more than once the last index wins. An
            // unknown uid returns without changing anything.
            for (int i = 0; i < linkMicList.size(); i++) {
                if (linkMicList.get(i).getUid().equals(leaveUid))
                    selPos = i;
            }
            if (selPos < 0) return;
            if (linkMicList.get(selPos).getMicNum() == 1) {
                linkMicPlayer.stopPlay(true);
                chatView.showFollowCount(1);
            } else {
                secondPlayer.stopPlay(true);
                chatView.showFollowCount(2);
            }
            linkMicList.remove(selPos);
            chatRoomMgr.setRoomAttribute(UserInfoManager.INSTANCE.getUserIdtoString(), "linkmiclist", linkMicList);
            // Only when one guest remains is that guest told who left; with none left there is no
            // one to tell.
            if (linkMicList.size() == 1) {
                multiLinkMicMgr.sendCommand(100006, linkMicList.get(0).getUid(), leaveUid);
            }
            HttpAction.getInstance().updateLinkMicStatus(AppConfig.LINK_MIC_STATUS, UserInfoManager.INSTANCE.getUserIdtoString(),
                    leaveUid, "cancel", UserInfoManager.INSTANCE.getToken(), null);
            // On the host side isLinking is recomputed from the list.
            isLinking = linkMicList.size() > 0 ? true : false;
        }
    }

    /**
     * Used on a viewer's side when the other guest leaves; it expects initLinkMicPlayer to have
     * created secondPlayer.
     */
    private void stopSecondaryPlayer() {
        secondPlayer.stopPlay(true);
        if (chatView != null)
            chatView.onPKEnd();
    }

    /**
     * Viewer side: clears the link flags, stops the own push and any second-guest playback, then
     * restarts mainPlayer on the FLV URL saved by mainPlay. It expects the guest pusher and main
     * player to exist. The uid argument is not read.
     */
    private void resetToMainPlay(String currentUid) {
        isMainPlaying = false;
        isLinking = false;
        linkMicPusher.stopCameraPreview(true);
        linkMicPusher.stopPusher();
        if (chatView != null)
            chatView.closeRoom();
        if (secondPlayer != null) {
            if (secondPlayer.isPlaying())
                secondPlayer.stopPlay(true);
        }
        mainPlayer.stopPlay(true);
        // The listener is put back because startMainPlaySession replaced it with one that ends the
        // link.
        mainPlayer.setPlayListener(mainPlayListener);
        mainPlayer.startPlay(mainPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    /**
     * Deletes entries equal to uid from pendingRemovalList; uid must not be null, since equals is
     * called on it.
     */
    private void removePending(String uid) {
        for (int i = 0; i < pendingRemovalList.size(); i++) {
            if (uid.equals(pendingRemovalList.get(i))) {
                pendingRemovalList.remove(i);
            }
        }
    }

    /**
     * Listener for the main FLV stream: a disconnect prompts the user, the first video frame hides
     * the empty view, and the end of the stream shows a follow prompt. A reconnect warning only
     * shows a toast.
     */
    public class MainPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            switch (event) {
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                    DebugLogs.info("--播放视频状态->TXLiveConstants.PLAY_ERR_NET_DISCONNECT");
                    chatView.showLoginPrompt();
                    break;
                case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
                    DebugLogs.info("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_BEGIN");
                    chatView.showEmptyView();
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                    DebugLogs.info("--播放视频状态  MainPlayListener->TXLiveConstants.PLAY_EVT_PLAY_LOADING");
                    break;
                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    chatView.showFollowPrompt();
                    DebugLogs.info("--播放视频状态->TXLiveConstants.PLAY_EVT_PLAY_END");
                    break;
                case TXLiveConstants.PLAY_WARNING_RECONNECT:
                    DebugLogs.info("--播放视频状态->TXLiveConstants.PLAY_WARNING_RECONNECT");
                    ToastUtils.show(activity, "当前主播的网络状态不佳!");
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }

    }

    /**
     * A disconnect and the end of play are handled the same way: the keyboard is hidden and the
     * empty onLinkMicStateChanged is called.
     */
    public class LinkMicPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                chatView.hideKeyboard();
                onLinkMicStateChanged(activity.isLive);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                chatView.hideKeyboard();
                onLinkMicStateChanged(activity.isLive);
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Both methods have empty bodies, so events are ignored.
     */
    public class LinkMicTwoPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle param) {
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Stores the fetched play URL in playUrl, where LinkMicPushListener later reads it, and passes
     * it with the given link type to the view.
     */
    public void fetchPlayUrl(String url, String hostUid, String uid, String token, final int linkType) {
        httpAction.requestPlayUrl(url, hostUid, uid, token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonParseModel<PushUrlModel> commonParseModel = (CommonParseModel<PushUrlModel>) JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<PushUrlModel>>() {
                }.getType());
                if (commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                    if (activity.isFinishing()) return;
                    playUrl = commonParseModel.data.playUrl;
                    chatView.showRankCount(playUrl, linkType);
                }
            }
        });

    }

    /**
     * Like fetchPlayUrl but for a given linked user. With link type 1 it also broadcasts custom
     * notice 277, whose JSON body is built by string concatenation around linkUid.
     */
    public void fetchPlayUrlForUser(String url, String hostUid, final String linkUid, String uid, String token, final int linkType) {
        httpAction.requestLinkPlayUrl(url, hostUid, linkUid, uid, token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                CommonParseModel<PushUrlModel> commonParseModel = (CommonParseModel<PushUrlModel>) JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<PushUrlModel>>() {
                }.getType());
                if (commonParseModel != null && HttpFunction.isSuccess(commonParseModel.code)) {
                    if (activity.isFinishing()) return;
                    playUrl = commonParseModel.data.playUrl;
                    chatView.showMessageCount(commonParseModel.data.playUrl, linkType);
                    if (linkType == 1) {
                        chatRoomMgr.sendCustomNotice(277, "{\"suid\": \"" + linkUid + "\"}", UserInfoManager.INSTANCE.getUserInfo());
                    }
                }
            }

        });
    }

    @Override
    public void onLinkMicStreamReady(String uid, String content) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        fetchPlayUrlForUser(AppConfig.LINK_MIC_PLAY_URL, activity.currentLive.getHost().getUid(), uid, UserInfoManager.INSTANCE.getUserIdtoString(), UserInfoManager.INSTANCE.getToken(), linkType);
    }

    /**
     * Host-initiated request over the older single-guest manager. It requires the main pusher to
     * exist, because it switches that pusher to link-main quality right away.
     */
    public void startLinkMicRequest(String uid, int microType) {
        this.linkType = microType;
        isWaitingResponse = false;
        isLinkMicPending = true;
        linkMicMgr.sendLinkMicMessage(uid, 1, UserInfoManager.INSTANCE.getUserIdtoString(), microType);
        mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_LINKMIC_MAIN_PUBLISHER, true, true);
    }

    /**
     * Runs only when the player exists and a request is pending. Index 0 renders into the first
     * view and any other index into the second, all posted to the UI thread.
     */
    public void playLinkMicStream(final String url, final TXCloudVideoView firstView, final int index, final TXCloudVideoView secondView) {
        if (linkMicPlayer != null && isLinkMicPending) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (index == 0) {
                        linkMicPlayer.setPlayerView(firstView);
                    } else {
                        linkMicPlayer.setPlayerView(secondView);
                    }
                    linkMicPlayer.setPlayListener(linkMicPlayListener);
                    linkMicPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
                }
            });
        }
    }

    /**
     * Refuses while a PK is running. Otherwise the request is sent as command 1010; on failure a
     * toast is posted through runOnUiThread so it is shown on the main thread.
     */
    public void startPk(RequestPKModel requestPKModel, String pkId) {
        if (isPkRunning) {
            DebugLogs.info("当前正在PK中");
            return;
        }
        Gson gson = new Gson();
        String model = NBSGsonInstrumentation.toJson(gson, requestPKModel);
        pkMgr.sendCommandWithCallback(1010, pkId, model, new TCPKMgr.SendMsgCallBack() {
            @Override
            public void onSendSuccess() {

            }

            @Override
            public void onSendFailed() {
                activity.runOnUiThread(() -> ToastUtils.show(activity, "消息发送失败"));
            }
        });
    }

    /**
     * The link type is stored before the isLinking check, so a refused call still changes it.
     */
    public void beginLinkMic(int linkType) {
        this.linkType = linkType;
        if (isLinking) {
            DebugLogs.info("当前正在连麦中");
            return;
        }
        fetchPushUrl();
    }

    /**
     * Answers a request from the older path with action 2 and a refusal reason, and clears both
     * waiting flags.
     */
    public void rejectLinkMic(String uid, int microType) {
        isLinkMicPending = false;
        isWaitingResponse = false;
        linkMicMgr.sendLinkMicMessage(uid, 2, buildReasonJson(2, "主播拒绝了您的连麦请求!"), microType);
    }

    /**
     * Refusal for the multi-guest path: recomputes isLinking from the list and frees the handler
     * for the next request.
     */
    public void rejectLinkMicRequest(LinkMicRequestModel linkMicRequestModel) {
        isLinking = linkMicList.size() > 0 ? true : false;
        isHandlingRequest = false;
        multiLinkMicMgr.sendCommand(100003, linkMicRequestModel.getUid(), "主播拒绝了您的连麦请求");
    }

    /**
     * Same as rejectLinkMicRequest, and it also adds the uid to rejectedList so its later requests
     * are refused inside onLinkMicRequest.
     */
    public void addRejectedRequest(LinkMicRequestModel model) {
        isLinking = linkMicList.size() > 0 ? true : false;
        isHandlingRequest = false;
        rejectedList.add(model.getUid());
        multiLinkMicMgr.sendCommand(100003, model.getUid(), "主播拒绝了您的连麦请求");
    }

    /**
     * Blocking variant of rejectLinkMic for the older path: the uid is added to rejectedList
     * before the refusal is sent.
     */
    public void rejectAndBlock(String uid, int microType) {
        isLinkMicPending = false;
        isWaitingResponse = false;
        rejectedList.add(uid);
        linkMicMgr.sendLinkMicMessage(uid, 2, buildReasonJson(2, "主播拒绝了您的连麦请求!"), microType);
    }

    public void notifyPkCancel(String sessionId) {
        if (pkMgr != null) {
            pkMgr.sendCommand(1015, sessionId, UserInfoManager.INSTANCE.getUserIdtoString());
        }
    }

    @Override
    public void onLinkMicNotice(String extra1, String extra2) {
    }

    /**
     * An empty URL leaves the player untouched. Otherwise the URL is saved for resetToMainPlay and
     * playback restarts from scratch with the standard listener.
     */
    public void mainPlay(String url) {
        if (!TextUtils.isEmpty(url)) {
            mainPlayUrl = url;
            this.chatView.onRoomClosed();
            mainPlayer.stopPlay(true);
            mainPlayer.setPlayListener(mainPlayListener);
            mainPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        }
    }

    /**
     * Posted to the UI thread. The listener is detached before stopping so the stop raises no
     * prompts through mainPlayListener.
     */
    public void stopMainPlayer(boolean isClear) {
        if (mainPlayer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainPlayer.setPlayListener(null);
                    //清空最后一帧
                    mainPlayer.stopPlay(isClear);
                }
            });

        }
    }

    public void onRoomClosed() {

    }

    //连麦推流监听
    class LinkMicPushListener implements ITXLivePushListener {
        @Override
        public void onPushEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                DebugLogs.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
                if (activity == null || activity.currentLive == null) return;
                linkMicMgr.notifyPushBegin(activity.currentLive.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString(), playUrl);
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {

                DebugLogs.debug("--------->TXLiveConstants.PUSH_ERR_NET_DISCONNECT");
                chatView.showWarning(activity.getString(R.string.toast_linkend_stream_stop));
                // Network loss and camera or microphone failures all show a warning and then call
                // the empty onLinkMicStateChanged.
                onLinkMicStateChanged(activity.isLive);
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                chatView.showWarning(activity.getString(R.string.toast_permission_camera));
                onLinkMicStateChanged(activity.isLive);
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                chatView.showWarning(activity.getString(R.string.toast_permission_mac));
                onLinkMicStateChanged(activity.isLive);
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                DebugLogs.debug("当前机型不支持视频硬编码");
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    }

    //主播推流监听
    class LivePushListener implements ITXLivePushListener {
        @Override
        public void onPushEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                DebugLogs.debug("--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                chatView.reloadRoom();
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                chatView.showWarning("开播打开摄像头失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                chatView.showWarning("开播打开麦克风失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL) {
                DebugLogs.info("--------->TXLiveConstants.PUSH_WARNING_HW_ACCELERATION_FAIL 当前机型不支持视频硬编码");
            } else if (event == TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT) {
                DebugLogs.info("--------->TXLiveConstants.PUSH_WARNING_SERVER_DISCONNECT 被服务器踢掉推流");
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    }

    /**
     * isMainPushing is cleared before the pusher stops, so the effects callback stops sending
     * frames first; the listener is removed so the stop raises no events.
     */
    public void stopMainPusher() {
        if (mainPusher != null) {
            isMainPushing = false;
            mainPusher.stopCameraPreview(false);
            mainPusher.stopScreenCapture();
            mainPusher.setPushListener(null);
            mainPusher.stopPusher();
        }
    }

    /**
     * Keeps the preview view and applies the push setup for the given mode; see configureMainPush.
     */
    public void setPushPreview(TXCloudVideoView pushPreview, boolean isLinking) {
        this.mainPreviewView = pushPreview;
        configureMainPush(isLinking);
    }

    public void setMainMirror(boolean mirror) {
        if (mainPusher != null)
            mainPusher.setMirror(mirror);
    }

    public void startMainPreview(TCVideoView preview) {
        if (mainPusher != null && preview != null) {
            mainPusher.startCameraPreview(preview);
        }
    }

    /**
     * Normal mode sets up the host's pusher with a fresh config and routes frames from the effects
     * module into it. Link or PK mode only adjusts a pusher that is already pushing: link-main
     * quality, a fixed 800 kbps bitrate and echo cancellation on. beginPk and endPkSession switch
     * between the two modes.
     */
    public void configureMainPush(boolean isLinking) {
        if (!isLinking) {
            // The pusher is created only once and reused, while the config is rebuilt on every
            // normal-mode call.
            if (mainPusher == null) mainPusher = new TXLivePusher(activity);
            mainPusher.setPushListener(new LivePushListener());
            mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_STANDARD_DEFINITION, false, false);
            mainPusher.setMirror(true);
            mainPushConfig = new TXLivePushConfig();
            mainPushConfig.enableScreenCaptureAutoRotate(false);
            mainPushConfig.setCustomModeType(2);
            mainPushConfig.enableAEC(false);
            // 自定义采集的画面由特效模块回调后送入推流
            Contro.getInstance().setPushCallback(new Contro.IPush() {
                @Override
                public void onVideoData(byte[] bytes, int w, int h) {
                    if (mainPusher != null) {
                        if (isMainPushing) {
                            // The pusher's return code is only logged.
                            int sendCustomVideoData = mainPusher.sendCustomVideoData(bytes, 5, w, h);
                            Log.d("CustomPush", "sendCustomVideoData--》" + sendCustomVideoData + "===" + w + "===" + h);
                        }
                    }
                }

                @Override
                public void onVideoTexture(int textureId, int w, int h) {
                    if (mainPusher != null) {
                        if (isMainPushing) {

                            int sendCustomVideoData = mainPusher.sendCustomVideoTexture(textureId, w, h);
                            Log.d("CustomPush", "sendCustomVideoData--》" + sendCustomVideoData + "===" + w + "===" + h);
                        }
                    }
                }
            });

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
            mainPushConfig.setPauseImg(bitmap);
            mainPushConfig.setPauseFlag(3); //暂停视频和音频
            mainPusher.setConfig(mainPushConfig);
        } else {
            // In this mode nothing happens when no push is active.
            if (mainPusher != null && mainPusher.isPushing()) {
                mainPusher.setVideoQuality(TXLiveConstants.VIDEO_QUALITY_LINKMIC_MAIN_PUBLISHER, true, true);
                TXLivePushConfig config = mainPusher.getConfig();
                config.setVideoResolution(13);
                config.setAutoAdjustBitrate(false);
                config.enableAEC(true);
                config.setVideoBitrate(800);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.star_go_out, options);
                mainPushConfig.setPauseImg(bitmap);
                mainPushConfig.setPauseFlag(3); //暂停视频和音频
                mainPusher.setConfig(config);
            }
        }
    }

    /**
     * index selects the property to change. For indexes 1, 2, 9 and 10 the new level is stored and
     * all four beauty values are reapplied together, so earlier choices stay in effect. The other
     * indexes go straight to the pusher. Unknown indexes are ignored, and nothing is applied
     * without a pusher.
     */
    public void applyBeautyParam(BeautySettingPannel.BeautyParams param, int index) {
        switch (index) {
            case 0:
                if (mainPusher != null)
                    mainPusher.setExposureCompensation(param.mExposure);
                break;
            case 1:
                beautyLevel = param.mBeautyLevel;
                if (mainPusher != null)
                    mainPusher.setBeautyFilter(beautyStyle, beautyLevel, whiteLevel, ruddyLevel);
                break;
            case 2:
                whiteLevel = param.mWhiteLevel;
                if (mainPusher != null)
                    mainPusher.setBeautyFilter(beautyStyle, beautyLevel, whiteLevel, ruddyLevel);
                break;
            case 10:
                ruddyLevel = param.mRuddyLevel;
                if (mainPusher != null)
                    mainPusher.setBeautyFilter(beautyStyle, beautyLevel, whiteLevel, ruddyLevel);
                break;
            case 9:
                beautyStyle = param.mBeautyStyle;
                if (mainPusher != null)
                    mainPusher.setBeautyFilter(beautyStyle, beautyLevel, whiteLevel, ruddyLevel);
                break;
            case 5:
                if (mainPusher != null)
                    mainPusher.setFilter(param.mFilterBmp);
                break;
            case 4:
                if (mainPusher != null)
                    mainPusher.setEyeScaleLevel(param.mBigEyeLevel);
                break;
            case 3:
                if (mainPusher != null)
                    mainPusher.setFaceSlimLevel(param.mFaceSlimLevel);
                break;
            case 13:
                if (mainPusher != null)
                    mainPusher.setFaceVLevel(param.mFaceVLevel);
                break;
            case 14:
                if (mainPusher != null)
                    mainPusher.setFaceShortLevel(param.mFaceShortLevel);
                break;
            case 12:
                if (mainPusher != null)
                    mainPusher.setChinLevel(param.mChinSlimLevel);
                break;
            case 11:
                if (mainPusher != null)
                    mainPusher.setNoseSlimLevel(param.mNoseScaleLevel);
                break;
            case 7:
                if (mainPusher != null)
                    mainPusher.setMotionTmpl(param.mMotionTmplPath);
                break;
            case 8:
                if (mainPusher != null)
                    mainPusher.setGreenScreenFile(param.mGreenFile);
                break;
            case 6:
                // Stored in tenths: a value of 5 becomes a ratio of 0.5f.
                if (mainPusher != null)
                    mainPusher.setSpecialRatio(param.mSpecialRatio / 10.0f);
                break;
        }
    }

    /**
     * Restores saved beauty settings from preferences. The four basic levels fall back to the
     * field defaults when the stored value is -1, for example -1 for mBeautyLevel gives 5. The
     * face and exposure values are passed on as stored.
     */
    private void applyBeautySettings(TXLivePusher pusher) {
        beautyLevel = SharedPreferencesTool.getInt(activity, "beauty", "mBeautyLevel") == -1 ? 5 : SharedPreferencesTool.getInt(activity
                , "beauty", "mBeautyLevel");
        whiteLevel = SharedPreferencesTool.getInt(activity, "beauty", "mWhiteLevel") == -1 ? 3 : SharedPreferencesTool.getInt(activity
                , "beauty", "mWhiteLevel");
        ruddyLevel = SharedPreferencesTool.getInt(activity, "beauty", "mRuddyLevel") == -1 ? 2 : SharedPreferencesTool.getInt(activity
                , "beauty", "mRuddyLevel");
        beautyStyle = SharedPreferencesTool.getInt(activity, "beauty", "mBeautyStyle") == -1 ? 0 : SharedPreferencesTool.getInt(activity
                , "beauty", "mBeautyStyle");
        // The basic levels are written to mainPushConfig, not to the given pusher, so
        // configureMainPush(false) must already have created that config.
        if (pusher != null) mainPushConfig.setBeautyFilter(beautyLevel, whiteLevel, ruddyLevel);
        if (pusher != null)
            pusher.setEyeScaleLevel(SharedPreferencesTool.getInt(activity, "beauty", "mBigEyeLevel"));
        if (pusher != null)
            pusher.setFaceSlimLevel(SharedPreferencesTool.getInt(activity, "beauty", "mFaceSlimLevel"));

        if (pusher != null)
            pusher.setFaceVLevel(SharedPreferencesTool.getInt(activity, "beauty", "mFaceVLevel"));
        if (pusher != null)
            pusher.setFaceShortLevel(SharedPreferencesTool.getInt(activity, "beauty", "mFaceShortLevel"));

        if (pusher != null)
            pusher.setChinLevel(SharedPreferencesTool.getInt(activity, "beauty", "mChinSlimLevel"));

        if (pusher != null)
            pusher.setNoseSlimLevel(SharedPreferencesTool.getInt(activity, "beauty", "mNoseScaleLevel"));

        if (pusher != null)
            pusher.setExposureCompensation(SharedPreferencesTool.getFloat(activity, "beauty", "mExposure"));

        // The stored filter index is turned into a bitmap by loadFilterBitmap; an index outside 1
        // to 8 gives null.
        if (pusher != null)
            pusher.setFilter(loadFilterBitmap(SharedPreferencesTool.getInt(activity, "beauty", "mFilterBmp")));
    }

    /**
     * Maps indexes 1 to 8 to filter drawables; any other index, including 0, returns null.
     */
    private Bitmap loadFilterBitmap(int index) {
        Bitmap bmp = null;
        switch (index) {
            case 1:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_langman);
                break;
            case 2:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_qingxin);
                break;
            case 3:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_weimei);
                break;
            case 4:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_fennen);
                break;
            case 5:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_huaijiu);
                break;
            case 6:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_landiao);
                break;
            case 7:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_qingliang);
                break;
            case 8:
                bmp = decodeFilterBitmap(activity.getResources(), R.drawable.filter_rixi);
                break;
        }
        return bmp;
    }

    /**
     * Opening the raw resource fills value with the drawable's density. Decoding with
     * inTargetDensity set to that same density keeps the bitmap at its stored pixel size.
     */
    private Bitmap decodeFilterBitmap(Resources res, int id) {
        TypedValue value = new TypedValue();
        res.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return NBSBitmapFactoryInstrumentation.decodeResource(res, id, opts);
    }

    /**
     * Viewer exit: tell the server, broadcast notice 262 with the leave text, stop the main player
     * and leave the chat room. The screen is reset and closed only when flag is true. Nothing
     * happens when there is no current room.
     */
    public void exitRoom(boolean flag) {
        if (activity == null || activity.currentLive == null) return;
        httpAction.leaveRoom(AppConfig.EXIT_ROOM, activity.currentLive.getChatRoomId(), UserInfoManager.INSTANCE.getUserIdtoString(), userLinkType, UserInfoManager.INSTANCE.getToken(), null);
        chatRoomMgr.sendNotice(262, "离开了", UserInfoManager.INSTANCE.getUserInfo());
        stopMainPlayer(true);
        if (activity.currentLive != null)
            chatRoomMgr.quitChatRoom(activity.currentLive.getChatRoomId());
        if (flag) {
            activity.resetRoomFragment();
            activity.onBackPressed();
        }
    }

    /**
     * Stores the session id, then sends the acceptance as command 1012. Only after the send
     * succeeds does the view show the PK notice with the requester's accelerated URL and the end
     * time.
     */
    public void sendPkAccept(RequestPKModel requestPKModel, ResponsePKModel responsePKModel, String pkId) {
        this.pkSessionId = pkId;
        Gson gson = new Gson();
        String model = NBSGsonInstrumentation.toJson(gson, responsePKModel);
        pkMgr.sendCommandWithCallback(1012, pkId, model, new TCPKMgr.SendMsgCallBack() {
            @Override
            public void onSendSuccess() {
                if (chatView != null) {
                    chatView.showSystemMessage(requestPKModel.getAccelerateUrl(), pkId, responsePKModel.getPkEndTime());
                }
            }

            @Override
            public void onSendFailed() {
                activity.runOnUiThread(() -> ToastUtils.show(activity, "消息发送失败"));
            }
        });
    }

    private void onStreamReady() {
    }

    @Override
    public void onPkRejected(String pkSession, String content) {
        ResponsePKModel responsePKModel = NBSGsonInstrumentation.fromJson(new Gson(), content, ResponsePKModel.class);
        if (chatView != null)
            chatView.showPKResponse(responsePKModel, false, pkSession);
    }

    @Override
    public void onPkInvited(String pkSession, String requestJson) {
        this.pkSessionId = pkSession;
        RequestPKModel requestPKModel = NBSGsonInstrumentation.fromJson(new Gson(), requestJson, RequestPKModel.class);
        if (chatView != null)
            chatView.showPKRequest(requestPKModel);
    }

    @Override
    public void onPkStateChanged(String pkSession, String reason) {
        if (chatView != null)
            chatView.showKickTip(pkSession);
    }

    @Override
    public void onPkAccepted(String pkSession, String content) {
        this.pkSessionId = pkSession;
        ResponsePKModel responsePKModel = NBSGsonInstrumentation.fromJson(new Gson(), content, ResponsePKModel.class);
        pkEndTime = responsePKModel.getPkEndTime();
        if (chatView != null) {
            chatView.showSystemMessage(responsePKModel.getAccelerateUrl(), pkSession, responsePKModel.getPkEndTime());
            chatView.showPKResponse(responsePKModel, true, pkSession);
        }
    }

    /**
     * Leaves the PK using pkSessionId, not the pkId argument. The peer gets command 1014, and the
     * server is told whether the PK ran to its end time: "1" if it did or no end time is known,
     * "0" if it ended early. The view and pusher are then torn down through endPkSession.
     */
    public void exitPk(String pkId, boolean force) {
        lastServerTimeMs = 0;
        if (executor != null) {
            // The network time is fetched on the executor, so the read below may not see it yet.
            // If nothing has been stored yet, the value is 0 and the device clock is used
            // instead.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    lastServerTimeMs = Utility.getNetworkTime();
                }
            });
        }
        pkMgr.sendCommand(1014, pkSessionId, "");
        String value = "1";

        // Example: pkEndTime "1000" and a clock of 950000 ms gives 950 seconds, which is less than
        // 1000, so "0" is sent. pkEndTime must be numeric; an empty string makes Long.parseLong
        // throw.
        if (pkEndTime != null) {
            if (lastServerTimeMs <= 0) lastServerTimeMs = System.currentTimeMillis();
            if (lastServerTimeMs / 1000 < Long.parseLong(pkEndTime))
                value = "0";
        }
        HttpAction.getInstance().endPk(AppConfig.PK_END, UserInfoManager.INSTANCE.getUserIdtoString(), value, UserInfoManager.INSTANCE.getToken(), null);
        chatView.onQuit();
        chatView.setMicEnabled2(false);
        endPkSession(pkSessionId);
    }

    @Override
    public void onMessageReceived(TIMMessage message) {

    }

    @Override
    public void onPkEvent(String extra1, String extra2e) {
        if (chatView != null)
            chatView.showNotice(extra1, extra2e);
    }

    @Override
    public void onPkFinished(String pkSession) {
        chatView.onQuit();
        chatView.setMicEnabled2(false);
        endPkSession(pkSession);
    }

    /**
     * Order matters: the flag and chat lock come first, then the layout change, then the host
     * pusher switches to link quality (only if already pushing), and finally the opponent's stream
     * starts. initPkPlayer must have run before this.
     */
    public void beginPk(String url, String pkId, String endTime) {
        isPkRunning = true;
        if (chatView != null) {
            chatView.setChatEnabled(false);
        }
        activity.updatePkLayout(false);
        configureMainPush(true);
        startPkPlay(url, pkId, endTime);
    }

    /**
     * Reverses beginPk: unlocks chat, stops the opponent's stream, restores the layout and normal
     * push settings, cancels the PK on the server, clears the mic state and broadcasts custom
     * command 1017.
     */
    private void endPkSession(String pkId) {
        isPkRunning = false;
        if (chatView != null) {
            chatView.setChatEnabled(true);
        }
        if (pkPlayer != null) {
            pkPlayer.stopPlay(true);
        }
        activity.updatePkLayout(true);
        configureMainPush(false);
        cancelPkOnServer(pkId);
        if (chatView != null)
            chatView.setMicState(false, "");
        if (chatRoomMgr != null) {
            chatRoomMgr.sendCustomCmd(1017, UserInfoManager.INSTANCE.getUserIdtoString());
        }
    }

    /**
     * Reuses the existing player and only rebinds the view and config. The cache time adapts
     * between 1 and 5 seconds, looser than the link-mic players' fixed 1 second.
     */
    public void initPkPlayer(TCVideoView playerView) {
        if (pkPlayer == null) {
            pkPlayer = new TXLivePlayer(activity);
        }
        pkPlayer.setPlayerView(playerView);
        pkPlayer.setRenderRotation(0);
        pkPlayer.setRenderMode(0);
        pkPlayer.setPlayListener(new PKPlayListener());
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1.0f);
        playConfig.setMaxAutoAdjustCacheTime(5.0f);
        pkPlayer.setConfig(playConfig);
    }

    /**
     * Same setup as initPkPlayer, for the host's main stream. Calling it again rebinds the view
     * without creating a new player.
     */
    public void initMainPlayer(TXCloudVideoView playerView) {
        if (mainPlayer == null) {
            mainPlayer = new TXLivePlayer(activity);
        }
        mainPlayer.setPlayerView(playerView);
        mainPlayer.setRenderRotation(0);
        mainPlayer.setRenderMode(0);
        mainPlayer.setPlayListener(mainPlayListener);
        TXLivePlayConfig playConfig = new TXLivePlayConfig();
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1.0f);
        playConfig.setMaxAutoAdjustCacheTime(5.0f);
        mainPlayer.setConfig(playConfig);
    }

    /**
     * Plays the opponent's accelerated stream. When playback begins, the server is told the PK
     * started, and a failure code there ends the PK. The end of the stream or a disconnect also
     * ends it. Only a startPlay result of 0 updates the view and broadcasts custom command 1016.
     */
    private void startPkPlay(String url, final String pkId, String endTime) {
        pkPlayer.stopPlay(true);
        pkPlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    // The status request is made from the UI thread through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpAction.getInstance().updatePkStatus(AppConfig.PK_STATUS, pkId, UserInfoManager.INSTANCE.getUserIdtoString(), "start", UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    if (response != null) {
                                        try {
                                            if (!HttpFunction.isSuccess(NBSJSONObjectInstrumentation.init(response).optString("code"))) {
                                                exitPk(pkId, false);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    pkPlayer.stopPlay(true);
                    exitPk(pkId, false);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        if (pkPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC) == 0) {
            if (chatView != null) {
                chatView.setMicState(true, endTime);
            }
            if (chatRoomMgr != null) {
                chatRoomMgr.sendCustomCmd(1016, UserInfoManager.INSTANCE.getUserIdtoString());
            }
        }
    }

    /**
     * Shortcut for respondPk with action2 0, where the action string picks the reply.
     */
    public void agreePk(RequestPKModel requestPKModel, ResponsePKModel responsePKModel, String pkId, String action) {
        respondPk(requestPKModel, responsePKModel, pkId, action, 0);
    }

    /**
     * With action2 0: action "1" accepts and takes pkEndTime from data.timeout; "2" and "3" send a
     * plain reply and disable the mic; any other action does nothing. With action2 1 a plain reply
     * disables the mic; any other action2 sends one and enables it. A server failure shows its
     * message as a toast.
     */
    public void respondPk(RequestPKModel requestPKModel, ResponsePKModel responsePKModel, String pkId, String action, int action2) {
        HttpAction.getInstance().respondPk(AppConfig.PK_RESPOND, pkId, UserInfoManager.INSTANCE.getUserIdtoString(), action, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (response != null) {
                    // Checked before the UI work is posted, so nothing runs once the screen is
                    // finishing.
                    if (activity.isFinishing()) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                                String code = jsonObject.optString("code");
                                String message = jsonObject.optString("message");
                                if (HttpFunction.isSuccess(code)) {
                                    if (action2 == 0) {
                                        if ("1".equals(action)) {
                                            JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(jsonObject.optString("data"));
                                            // pkEndTime is taken from data.timeout only when the
                                            // invitation is accepted. A missing timeout leaves an
                                            // empty string.
                                            pkEndTime = jsonObject1.optString("timeout");
                                            responsePKModel.setPkEndTime(pkEndTime);
                                            sendPkAccept(requestPKModel, responsePKModel, pkId);
                                            chatView.setMicEnabled2(true);
                                        } else if ("2".equals(action)) {
                                            sendPkResponse(requestPKModel, responsePKModel, pkId);
                                            chatView.setMicEnabled2(false);
                                        } else if ("3".equals(action)) {
                                            sendPkResponse(requestPKModel, responsePKModel, pkId);
                                            chatView.setMicEnabled2(false);
                                        }
                                    } else if (1 == action2) {
                                        sendPkResponse(requestPKModel, responsePKModel, pkId);
                                        chatView.setMicEnabled2(false);
                                    } else {
                                        sendPkResponse(requestPKModel, responsePKModel, pkId);
                                        chatView.setMicEnabled2(true);
                                    }
                                } else {
                                    ToastUtils.show(activity, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Tells the server the PK with this id is cancelled; the reply is not checked.
     */
    private void cancelPkOnServer(String pkId) {
        final HttpAction action = HttpAction.getInstance();
        action.updatePkStatus(AppConfig.PK_STATUS, pkId, UserInfoManager.INSTANCE.getUserIdtoString(), "cancel", UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
            }
        });
    }

    /**
     * Both methods have empty bodies. initPkPlayer installs this listener, and startPkPlay
     * replaces it before playback.
     */
    private class PKPlayListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle param) {
        }

        @Override
        public void onNetStatus(Bundle bundle) {

        }
    }

    /**
     * Viewer side: switches mainPlayer from the FLV stream to the host's accelerated stream for
     * the link. A startPlay result of 0 sets both flags at once, and PLAY_BEGIN sets them again.
     * The end of the stream or a disconnect ends the viewer's link.
     */
    private void startMainPlaySession(String url) {
        mainPlayer.stopPlay(true);
        mainPlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    isMainPlaying = true;
                    isLinking = true;
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    isMainPlaying = false;
                    //断开观众的连麦
                    leaveLinkMic();
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        int result = mainPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        if (result != 0) {
            isMainPlaying = false;
        } else {
            isMainPlaying = true;
            isLinking = true;
        }
    }

    /**
     * The local reset comes before the host is told the viewer left.
     */
    private void leaveLinkMic() {
        resetToMainPlay(UserInfoManager.INSTANCE.getUserIdtoString());
        multiLinkMicMgr.sendCommand(100006, activity.currentLive.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString());
    }

    /**
     * The no-op listener means events from the other guest's stream never end this viewer's link.
     */
    private void startSecondaryPlay(String url) {
        secondPlayer.stopPlay(true);
        secondPlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onNetStatus(Bundle bundle) {

            }

            @Override
            public void onPlayEvent(int event, Bundle param) {

            }
        });
        secondPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
    }

    /**
     * For micNum 1 and 2 the list has exactly one entry, so index 0 is the guest for that slot.
     * For micNum 3, the mic 1 guest plays on the first player and the mic 2 guest on the second.
     */
    private void startLinkPlayers(int micNum, String uid, int count) {
        if (micNum == 1) {
            startPlayerForLinkMic(1, linkMicList.get(0).getAccelerateUrl(), linkMicPlayer, uid, count);
        } else if (micNum == 2) {
            startPlayerForLinkMic(2, linkMicList.get(0).getAccelerateUrl(), secondPlayer, uid, count);
        } else if (micNum == 3) {
            // Example: [{B, mic 2}, {A, mic 1}] gives first = 1, so A plays on linkMicPlayer and B
            // on secondPlayer.
            int first = linkMicList.get(0).getMicNum() == 1 ? 0 : 1;
            startPlayerForLinkMic(1, linkMicList.get(first).getAccelerateUrl(), linkMicPlayer, uid, count);
            startPlayerForLinkMic(2, linkMicList.get(1 - first).getAccelerateUrl(), secondPlayer, uid, count);
        }
    }

    /**
     * Host side. If startPlay fails, the slot is disconnected at once; otherwise isLinking turns
     * on. The listener is set afterwards. PLAY_BEGIN reports "start" for sessionId, which is one
     * uid or two joined by a comma. The end of the stream or a disconnect drops the slot. The last
     * argument is not read.
     */
    private void startPlayerForLinkMic(int selectedMic, String url, TXLivePlayer player, String sessionId, int type) {
        player.stopPlay(true);
        int result = player.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        if (result != 0) {
            if (selectedMic == 1) {
                disconnectLinkMic(1);
            } else if (selectedMic == 2) {
                disconnectLinkMic(2);
            }
        } else {
            isLinking = true;
        }
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpAction.getInstance().updateLinkMicStatus(AppConfig.LINK_MIC_STATUS, UserInfoManager.INSTANCE.getUserIdtoString(), sessionId, "start", UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    if (response != null) {
                                        try {
                                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                                            String code = jsonObject.optString("code");
                                            if (!HttpFunction.isSuccess(code)) {
                                                //主动断开连麦
                                                if (linkMicList.size() >= 1) {
                                                    for (int i = linkMicList.size() - 1; i >= 0; i--) {
                                                        disconnectLinkMic(linkMicList.get(i).getMicNum());
                                                    }
                                                }
                                            } else {
                                                isLinking = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    if (selectedMic == 1) {
                        disconnectLinkMic(1);
                    } else if (selectedMic == 2) {
                        disconnectLinkMic(2);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
    }

    //主播同意连麦请求
    public void acceptLinkMic(LinkMicRequestModel requestModel) {
        isHandlingRequest = false;
        LinkMicResponseModel responseModel = new LinkMicResponseModel();
        responseModel.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
        responseModel.setSteamUrl(mainPushUrl);
        responseModel.setAccelerateUrl(Utility.toAccelerateUrl(mainPushUrl));
        if (linkMicList != null && linkMicList.size() == 1) { //告之第二个观众主播当前的连麦情况
            LinkMicThreeModel threeModel = new LinkMicThreeModel();
            threeModel.settUid(linkMicList.get(0).getUid());
            threeModel.settSteamUrl(linkMicList.get(0).getPushUrl());
            threeModel.settAccelerateUrl(linkMicList.get(0).getAccelerateUrl());
            responseModel.setThreeModel(threeModel);
            LinkMicResponseModel twoUidModel = new LinkMicResponseModel();
            twoUidModel.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
            twoUidModel.setSteamUrl(mainPushUrl);
            twoUidModel.setAccelerateUrl(Utility.toAccelerateUrl(mainPushUrl)); //主播端推流地址
            LinkMicThreeModel tThreeModel = new LinkMicThreeModel();
            tThreeModel.settUid(requestModel.getUid()); //通知第一个连麦人有第二个连麦人
            tThreeModel.settSteamUrl(requestModel.getSteamUrl());
            tThreeModel.settAccelerateUrl(requestModel.getAccelerateUrl());
            twoUidModel.setThreeModel(tThreeModel);
            Gson gson = new Gson();
            String twoJson = NBSGsonInstrumentation.toJson(gson, twoUidModel);
            multiLinkMicMgr.sendResponse(100002, linkMicList.get(0).getUid(), twoJson);
        }
        Gson g = new Gson();
        String json = NBSGsonInstrumentation.toJson(g, responseModel);
        multiLinkMicMgr.sendResponse(100002, requestModel.getUid(), json);
        // With two guests already linked, the requester still gets the response but is not added
        // to the list.
        if (linkMicList != null && linkMicList.size() < 2) {
            LinkMicModel linkMicModel = new LinkMicModel();
            linkMicModel.setUid(requestModel.getUid());
            linkMicModel.setCover(requestModel.getCover());
            linkMicModel.setNickname(requestModel.getNickname());
            linkMicModel.setPushUrl(requestModel.getSteamUrl());
            linkMicModel.setAccelerateUrl(requestModel.getAccelerateUrl());
            // Slot rule: the first guest gets mic 1, and a second guest gets whichever slot the
            // first does not hold. If the guest in slot 1 has left, the newcomer takes slot 1
            // again.
            if (linkMicList.size() == 0) {
                linkMicModel.setMicNum(1);
            } else {
                if (1 == linkMicList.get(0).getMicNum()) {
                    linkMicModel.setMicNum(2);
                } else {
                    linkMicModel.setMicNum(1);
                }
            }
            linkMicList.add(linkMicModel);
            chatRoomMgr.setRoomAttribute(UserInfoManager.INSTANCE.getUserIdtoString(), "linkmiclist", linkMicList);
        }
        updateLinkMicView();

    }

    /**
     * One guest starts playback for that guest's slot with count 1. Two guests start mode 3 with
     * both uids joined by a comma and count 2. Nothing starts when chatView is null.
     */
    private void updateLinkMicView() {
        if (linkMicList != null && linkMicList.size() > 0) {
            if (linkMicList.size() == 1) {
                if (linkMicList.get(0).getMicNum() == 1) {
                    if (chatView != null) {
                        chatView.showHeat(1);
                        //直接发起连麦
                        startLinkPlayers(1, linkMicList.get(0).getUid(), 1);
                    }
                } else {
                    if (chatView != null) {
                        chatView.showHeat(2);
                        startLinkPlayers(2, linkMicList.get(0).getUid(), 1);
                    }
                }
            } else {
                if (chatView != null) {
                    chatView.showHeat(3);
                    startLinkPlayers(3, linkMicList.get(0).getUid() + "," + linkMicList.get(1).getUid(), 2);
                }
            }
        }
    }

    /**
     * Only action 2 carries a reason; any other action gives an empty JSON object, "{}".
     */
    private String buildReasonJson(int action, String reason) {
        JSONObject jsonObject = new JSONObject();
        if (action == 2) {
            try {
                jsonObject.put("reason", reason);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * Empty body: every caller, including the play and push listeners and shutdown, gets no effect
     * from this call.
     */
    public void onLinkMicStateChanged(final boolean isLiving) {
    }

}
