/*
 * Runs the co-hosting ("link mic") flow of a live room, for both the host and the guests. A guest
 * sends its request as JSON through the IM engine. The host's view gets it through the
 * TCLinkMicListener callbacks registered in the constructor, screens it and passes it to the room
 * screen through OnLinkMicListener. The screen then calls acceptLinkMic or one of the refuse
 * methods. On acceptance the host replies with its stream address, records the guest in
 * linkMicModels under slot 1 or 2, and plays each guest's stream in the small or second window.
 * The guest, on getting the reply, pushes its camera and switches the shared room player to the
 * host's stream. setLiveInfo must run before any path that reads liveModel or lifecyclePlayer.
 */
package com.calrovel.live.room.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.lifcycleliveav.pushPalyer.LifcycleTXLivePlayer;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.linkmic.LinkMicModel;
import com.calrovel.live.model.linkmic.LinkMicRequestModel;
import com.calrovel.live.model.linkmic.LinkMicResponseModel;
import com.calrovel.live.model.linkmic.LinkMicThreeModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.TCUtils;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.TCVideoView;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.call.TCLinkMicListener;
import com.galmeto.imengine.ImEngine;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LinkMicTCVideoView extends RelativeLayout implements TCLinkMicListener, View.OnClickListener, LifecycleObserver {

    /**
     * Callbacks to the hosting screen. Every call site checks linkMicListener for null first, so
     * with no listener set these events are dropped.
     */
    public interface OnLinkMicListener {
        //开始连麦
        void onLinkMicStart();

        //停止连麦
        void onLinkMicStop();

        //接收到连麦请求
        void onLinkMicRequest(LinkMicRequestModel linkMicRequestModel);

        //连麦消息
        void onLinkMicMessage(String msg);
    }

    private OnLinkMicListener linkMicListener;

    /**
     * Set true when a play or playUrl call returns 0 or the server confirms a started link.
     * Cleared by stopAllLinkMic and by both refuse methods. On the host, stopLinkMic recomputes it
     * from the list size.
     */
    private boolean isLinkMic = false;  //是否正在连麦中
    private boolean isHost;

    /**
     * Host-side gate so only one request is handled at a time. It is set when a request passes the
     * checks, and cleared on accept, on either refuse, on a reject-list hit, or by
     * clearRequesting.
     */
    private boolean isRequesting = false;    //是否正在请求连麦
    private boolean isPlayingLinkMic = false;   //是否正在播放连麦

    /**
     * The host's own stream address from setSteamUrl. acceptLinkMic sends it and its accelerated
     * form to every accepted guest.
     */
    private String steamUrl; //本地流

    /**
     * Slot 1 uses the small window and slot 2 uses the second window; hideLinkMicViews,
     * showLinkMicViews and setViewsVisible switch them together with their close buttons.
     */
    private TCVideoView smallVideoView;
    private TCVideoView twoVideoView;

    /**
     * Slot-1 media objects. On a guest the pusher sends its own camera; on the host the player
     * shows the guest recorded with micNum 1.
     */
    private TXLivePusher smallPusher;
    private TXLivePlayer smallPlayer;
    private LinkMicPlayListener smallPlayListener;

    private TXLivePushConfig smallPushConfig;

    private TXLivePusher linkMicPusher;
    /**
     * On the host this plays the slot-2 guest. On a guest it plays the other guest's stream.
     */
    private TXLivePlayer linkMicPlayer;
    private LinkMicPlayListener linkMicPlayListener;

    /**
     * The room's main player, supplied by setLiveInfo. A guest switches it to the host's
     * accelerated URL while linked and back to the room stream on stop.
     */
    private LifcycleTXLivePlayer lifecyclePlayer;
    private TXLivePushConfig linkMicPushConfig;

    private LiveModel liveModel;

    private ImageView closeSmallButton;
    private ImageView closeTwoButton;

    /**
     * Host-side list of linked guests. acceptLinkMic adds an entry only while the list has fewer
     * than two. Each entry's micNum (1 or 2) ties it to a window, and the whole list is
     * republished as the "linkmiclist" group info after each change.
     */
    private ArrayList<LinkMicModel> linkMicModels = new ArrayList<>();  //记录连麦的人列表

    /**
     * Guest push address saved by setLinkMicPushUrl and used later by startPushing, once the
     * host's reply arrives.
     */
    private String pushUrl;
    private String extraUrl;

    /**
     * Uids refused through refuseLinkMicWithRecord. They live as long as this view, and later
     * requests from them get a refusal without ever reaching the screen.
     */
    private ArrayList<String> rejectedUids = new ArrayList<>(); //拒绝连麦列表

    /**
     * Inflates the two-window layout, sends both close buttons to onClick and registers this view
     * as the IM engine's link-mic listener. Callbacks therefore arrive from construction until
     * onDestroy clears the registration. Each slot gets its own default play listener.
     */
    public LinkMicTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(getContext(), R.layout.view_link_mic_video, null);
        smallVideoView = view.findViewById(R.id.small_video_view);
        twoVideoView = view.findViewById(R.id.linkmic_two_video_view);
        closeSmallButton = view.findViewById(R.id.ivCloseLinkMac);
        closeTwoButton = view.findViewById(R.id.ivCloseLinkMacTwo);
        closeSmallButton.setOnClickListener(this);
        closeTwoButton.setOnClickListener(this);
        smallPlayListener = new LinkMicPlayListener();
        linkMicPlayListener = new LinkMicPlayListener();
        addView(view);
        ImEngine.getInstance().setLinkMicListener(this);
    }

    public boolean getIsBeingLinkMic() {
        // True only at full host capacity: linked with two guests recorded. With one guest this is
        // false, so onReceiveLinkMicRequest still lets a second request through.
        return isLinkMic && linkMicModels.size() >= 2;
    }

    public boolean getIsMultiLinkMic() {
        // Returns the raw isLinkMic flag with no check on the guest count.
        return isLinkMic;
    }

    /**
     * 停止所有连麦，回到本地流
     */
    public void stopAllLinkMic() {
        // Flags are cleared first so nothing that runs during teardown treats the link as live.
        // The camera preview and push stop, and the second player stops only if it is playing.
        isPlayingLinkMic = false;
        isLinkMic = false;
        if (smallPusher != null) {
            smallPusher.stopCameraPreview(true);
            smallPusher.stopPusher();
        }
        if (linkMicPlayer != null && linkMicPlayer.isPlaying()) {
            linkMicPlayer.stopPlay(true);
        }
        //停止视频
        lifecyclePlayer.stop(true);
        // Restarts the room player on the entry at index 1 of the live model's steamurl list, so
        // that list needs at least two entries. The whole view is then hidden.
        lifecyclePlayer.startPlayback(liveModel.getSteamurl().get(1));
        setVisibility(GONE);
    }

    public void stopLinkMic(int micNum, boolean isHostMenu) {
        // Does nothing unless a link is active. isHostMenu picks the host path (drop one guest) or
        // the guest path (leave entirely).
        if (!isLinkMic) return;
        if (isHostMenu) {
            // With one guest, that guest is told with its own uid as both target and payload, then
            // removed.
            if (linkMicModels.size() == 1) {
                String removeId = linkMicModels.get(0).getUid();
                ImEngine.getInstance().updateConversation(removeId, removeId, null);
                linkMicModels.remove(0);
            } else if (linkMicModels.size() == 2) {
                String pushId = "";
                String playId = "";
                // Finds the entry whose micNum matches the closed slot as pushId and removes it;
                // the other entry stays as playId. Example: list [{A, mic 2}, {B, mic 1}] and
                // micNum 1 give pushId B and playId A, and the list becomes [A].
                if (micNum == 1) {
                    if (linkMicModels.get(0).getMicNum() == 1) {
                        pushId = linkMicModels.get(0).getUid();
                        playId = linkMicModels.get(1).getUid();
                        linkMicModels.remove(0);
                    } else {
                        pushId = linkMicModels.get(1).getUid();
                        playId = linkMicModels.get(0).getUid();
                        linkMicModels.remove(1);
                    }
                } else {
                    if (linkMicModels.get(0).getMicNum() == 2) {
                        pushId = linkMicModels.get(0).getUid();
                        playId = linkMicModels.get(1).getUid();
                        linkMicModels.remove(0);
                    } else {
                        pushId = linkMicModels.get(1).getUid();
                        playId = linkMicModels.get(0).getUid();
                        linkMicModels.remove(1);
                    }
                }
                // Both messages carry the removed guest's uid: one goes to that guest, the other
                // to the guest who stays.
                ImEngine.getInstance().updateConversation(pushId, pushId, null);
                ImEngine.getInstance().updateConversation(playId, pushId, null);
            }
            // Any micNum other than 1 is treated as slot 2.
            if (1 == micNum) {
                smallPlayer.stopPlay(true);
            } else {
                linkMicPlayer.stopPlay(true);
            }
            hideLinkMicViews(micNum);
            // The link stays active while one guest remains, so the host can still take a second
            // request.
            isLinkMic = linkMicModels.size() > 0;
            ImEngine.getInstance().updateGroupInfo(UserInfoManager.INSTANCE.getUserIdtoString(), "linkmiclist", linkMicModels, null);
        } else {
            // On the guest path the host is told this user's uid, then the guest returns to the
            // room stream.
            ImEngine.getInstance().updateConversation(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString(), null);
            stopAllLinkMic();
        }
    }

    private void stopLinkMicAndNotify() {
        // Called when the guest fails to switch to the host's stream. Local playback is torn down
        // before the host is notified.
        stopAllLinkMic();
        ImEngine.getInstance().updateConversation(liveModel.getHost().getUid(), UserInfoManager.INSTANCE.getUserIdtoString(), null);
    }

    private void hideLinkMicViews(int micNum) {
        if (1 == micNum) {
            smallVideoView.setVisibility(GONE);
            closeSmallButton.setVisibility(GONE);
        } else {
            twoVideoView.setVisibility(GONE);
            closeTwoButton.setVisibility(GONE);
        }
    }

    /**
     * Guest-side layout. With count 1 only the small window shows. With count 2 both windows show,
     * but only the small close button does. Any other count changes nothing.
     */
    public void showLinkMicViews(int count) {
        if (1 == count) {
            smallVideoView.setVisibility(VISIBLE);
            closeSmallButton.setVisibility(VISIBLE);
            twoVideoView.setVisibility(GONE);
            closeTwoButton.setVisibility(GONE);
        } else if (2 == count) {
            smallVideoView.setVisibility(VISIBLE);
            closeSmallButton.setVisibility(VISIBLE);
            twoVideoView.setVisibility(VISIBLE);
            closeTwoButton.setVisibility(GONE);
        }
    }

    private void startPushing() {
        // Does nothing until initSmallPusher has created smallPusher. Otherwise it shows a
        // mirrored preview in the small window and pushes audio and video to pushUrl. The config
        // is applied after enablePureAudioPush(false) so the pusher picks up that change.
        if (smallPusher != null) {
            smallVideoView.setVisibility(VISIBLE);
            smallPusher.setMirror(true);
            smallPushConfig.enablePureAudioPush(false);
            smallPusher.setVideoQuality(5, false, false);
            smallPusher.startCameraPreview(smallVideoView);
            smallPusher.setConfig(smallPushConfig);
            smallPusher.startPusher(pushUrl);
        }
    }

    /**
     * 设置推送地址，并发送连麦请求
     *
     * @param url 推送地址
     */
    public void setLinkMicPushUrl(String url) {
        // The URL is stored now because pushing starts only later, in onReceiveLinkMicResponse.
        this.pushUrl = url;
        // The request carries the current user's profile, the push URL and the accelerated form
        // derived by Utility.getAccelerateUrl.
        LinkMicRequestModel model = new LinkMicRequestModel();
        model.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
        model.setNickname(UserInfoManager.INSTANCE.getUserName());
        model.setCover(UserInfoManager.INSTANCE.getUserInfo().getAvatar());
        model.setLevel(String.valueOf(UserInfoManager.INSTANCE.getUserInfo().getLevel()));
        model.setSex(UserInfoManager.INSTANCE.getUserInfo().getSex());
        model.setSteamUrl(url);
        model.setAccelerateUrl(Utility.getAccelerateUrl(url));
        String requestJson = JsonUtil.getInstance().toJson(model);
        //发消息给主播请求连麦
        ImEngine.getInstance().sendFileMessage(liveModel.getHost().getUid(), requestJson, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                ToastUtil.show(getContext(),"连麦请求成功");
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.show(getContext(), i + "连麦请求失败--" + s);
            }
        });
    }

    /**
     * 主播方
     * 收到连麦请求
     *
     * @param uid
     * @param request
     */
    @Override
    public void onReceiveLinkMicRequest(final String uid, String request) {
        // Checks run in this order: full capacity, another pending request, PK mode, the reject
        // list. Each refusal is a text reply to the requester and leaves the screen untouched.
        if (getIsBeingLinkMic()) {
            ImEngine.getInstance().sendVoiceMessage(uid, "主播端连麦人数超过最大限制", null);
        } else {
            if (isRequesting) {
                ImEngine.getInstance().sendVoiceMessage(uid, "请稍后，主播正在处理其它人的连麦请求", null);
            } else {
                if(App.isCurrentStatePK) {
                    ImEngine.getInstance().sendVoiceMessage(uid, "请稍后，主播当前正在pk中", null);
                    return;
                }
                // The gate is raised before the reject-list scan, so a hit must lower it again
                // below.
                isRequesting = true;
                // Scans the whole reject list. The field rejected carries the result out of the
                // loop and is reset at once, so the next request starts from false.
                for (String requestUid : rejectedUids) {
                    if (requestUid.equals(uid)) {
                        rejected = true;
                        ImEngine.getInstance().sendVoiceMessage(uid, "主播拒绝了您的连麦请求", null);
                    }
                }
                if (rejected) {
                    rejected = false;
                    isRequesting = false;
                    return;
                }
                if (linkMicListener != null) {
                    //返回model传给直播间界面
                    LinkMicRequestModel linkMicRequestModel = NBSGsonInstrumentation.fromJson(new Gson(), request, LinkMicRequestModel.class);
                    linkMicListener.onLinkMicRequest(linkMicRequestModel);
                }
            }
        }
    }

    /**
     * 主播方
     * 拒绝连麦
     *
     * @param model
     */
    public void refuseLinkMic(LinkMicRequestModel model) {
        // Releases the gate and tells the requester. The uid is not remembered, so the user may
        // ask again.
        isLinkMic = false;
        isRequesting = false;
        ImEngine.getInstance().sendVoiceMessage(model.getUid(), "主播拒绝了您的连麦请求", null);
    }

    /**
     * Scratch flag used only by the reject-list scan in onReceiveLinkMicRequest.
     */
    boolean rejected = false;

    /**
     * 主播方
     * 拒绝连麦并在本次直播期间拉黑该用户
     *
     * @param model
     */
    public void refuseLinkMicWithRecord(LinkMicRequestModel model) {
        // Same as refuseLinkMic, but also adds the uid to rejectedUids, so its later requests are
        // refused automatically while this view lives.
        isLinkMic = false;
        isRequesting = false;
        rejectedUids.add(model.getUid());
        ImEngine.getInstance().sendVoiceMessage(model.getUid(), "主播拒绝了您的连麦请求", null);
    }

    /**
     * 主播方
     * 接受连麦
     *
     * @param model
     */
    public void acceptLinkMic(LinkMicRequestModel model) {
        // The reply always carries the host uid, steamUrl and its accelerated form. With one guest
        // A already on, new guest B's reply also carries A's addresses in its threeModel, and A
        // gets a second reply holding B's addresses, so each guest can play the other.
        isRequesting = false;
        LinkMicResponseModel responseModel = new LinkMicResponseModel();
        //将主播的流地址返回连麦请求人
        responseModel.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
        responseModel.setSteamUrl(this.steamUrl);
        responseModel.setAccelerateUrl(Utility.getAccelerateUrl(steamUrl));
        if (linkMicModels != null && linkMicModels.size() == 1) {   //如果已经有一个连麦人，传其地址给连麦人
            LinkMicThreeModel threeModel = new LinkMicThreeModel();
            threeModel.settUid(linkMicModels.get(0).getUid());
            threeModel.settSteamUrl(linkMicModels.get(0).getPushUrl());
            threeModel.settAccelerateUrl(linkMicModels.get(0).getAccelerateUrl());
            responseModel.setThreeModel(threeModel);

            LinkMicResponseModel secondResponseModel = new LinkMicResponseModel();
            secondResponseModel.setUid(UserInfoManager.INSTANCE.getUserIdtoString());
            secondResponseModel.setSteamUrl(this.steamUrl);
            secondResponseModel.setAccelerateUrl(Utility.getAccelerateUrl(steamUrl));
            LinkMicThreeModel secondThreeModel = new LinkMicThreeModel();
            secondThreeModel.settUid(model.getUid());
            secondThreeModel.settSteamUrl(model.getSteamUrl());
            secondThreeModel.settAccelerateUrl(model.getAccelerateUrl());
            secondResponseModel.setThreeModel(secondThreeModel);
            String secondResponseJson = NBSGsonInstrumentation.toJson(new Gson(), secondResponseModel);
            ImEngine.getInstance().sendImageMessage(linkMicModels.get(0).getUid(), secondResponseJson, null);
        }
        String responseJson = NBSGsonInstrumentation.toJson(new Gson(), responseModel);
        ImEngine.getInstance().sendImageMessage(model.getUid(), responseJson, null);
        // The reply above is sent even when two guests are already recorded; only the recording is
        // skipped.
        if (linkMicModels != null && linkMicModels.size() < 2) {
            LinkMicModel linkMicModel = new LinkMicModel();
            linkMicModel.setUid(model.getUid());
            linkMicModel.setCover(model.getCover());
            linkMicModel.setNickname(model.getNickname());
            linkMicModel.setPushUrl(model.getSteamUrl());
            linkMicModel.setAccelerateUrl(model.getAccelerateUrl());
            // The first guest gets slot 1. A second guest gets the slot the first is not using;
            // for example, if the first holds slot 2, the newcomer gets slot 1.
            if (linkMicModels.size() == 0) {
                linkMicModel.setMicNum(1);
            } else {
                if (1 == linkMicModels.get(0).getMicNum()) {
                    linkMicModel.setMicNum(2);
                } else {
                    linkMicModel.setMicNum(1);
                }
            }
            linkMicModels.add(linkMicModel);
            ImEngine.getInstance().updateGroupInfo(UserInfoManager.INSTANCE.getUserIdtoString(), "linkmiclist", linkMicModels, null);
        }
        // Playback restarts for every recorded guest, not only the newcomer.
        playLinkMicStreams();
    }

    /**
     * 清除请求状态
     */
    public void clearRequesting() {
        isRequesting = false;
    }

    /**
     * 收到主播同意连麦的回复
     */
    @Override
    public void onReceiveLinkMicResponse(String uid, String response) {
        // Guest side. Replies from anyone but the room host are ignored, as are all replies when
        // setLiveInfo has not supplied host info.
        if (liveModel == null || liveModel.getHost() == null || !TextUtils.equals(uid, liveModel.getHost().getUid())) {
            return;
        }
        LinkMicResponseModel responseModel = NBSGsonInstrumentation.fromJson(new Gson(), response, LinkMicResponseModel.class);
        // A threeModel with a uid means another guest is on. The guest pushes its camera in the
        // small window, plays the host through the room player and plays the other guest in the
        // second window. The start callback fires only if not yet linked, so a first guest who
        // gets a second reply is not notified again.
        if (responseModel.getThreeModel() != null && !TextUtils.isEmpty(responseModel.getThreeModel().gettUid())) {
            if (!isLinkMic) {
                if (linkMicListener != null)
                    linkMicListener.onLinkMicStart(); //连麦通知
            }
            setVisibility(VISIBLE);
            // Init calls come before startPushing and playLinkMicStream because those use
            // smallPusher and linkMicPlayer, which the init methods create.
            initSmallPusher(smallVideoView);
            initLinkMicPlayer(twoVideoView);
            showLinkMicViews(2);
            startPushing();
            startLivePlay(responseModel.getAccelerateUrl());
            playLinkMicStream(responseModel.getThreeModel().gettAccelerateUrl());
        } else {
            // Single-guest reply: only the small window is used, and the start callback always
            // fires.
            if (linkMicListener != null)
                linkMicListener.onLinkMicStart(); //连麦通知
            setVisibility(VISIBLE);
            initSmallPusher(smallVideoView);
            showLinkMicViews(1);
            startPushing();
            startLivePlay(responseModel.getAccelerateUrl());
        }
    }

    @Override
    public void onReceiveLinkMicRefuse(String uid, String response) {
    }

    /**
     * 收到连麦消息
     *
     * @param uid
     * @param message
     */
    @Override
    public void onReceiveLinkMicMessage(String uid, String message) {
        // The text is passed to the screen unchanged.
        if (linkMicListener != null) linkMicListener.onLinkMicMessage(message);
    }

    /**
     * 有人下麦：主播发出时停止自己或第二路连麦，否则从连麦列表中移除该用户
     *
     * @param senderId
     * @param uid
     */
    @Override
    public void onReceiveLinkMicQuit(String senderId, String uid) {
        // A quit from the host names either this user, which means return to the room stream, or
        // the other guest. Any other sender means the host is receiving a guest's quit.
        if (senderId.equals(liveModel.getHost().getUid())) {
            if (UserInfoManager.INSTANCE.getUserIdtoString().equals(uid)) {
                isPlayingLinkMic = false;
                stopAllLinkMic();
            } else {
                // On a guest the other guest always plays in the second window, so slot 2 is
                // stopped whatever that guest's micNum.
                linkMicPlayer.stopPlay(true);
                hideLinkMicViews(2);
            }
        } else {
            int index = -1;
            // The last matching entry wins; an unknown uid is ignored.
            for (int i = 0; i < linkMicModels.size(); i++) {
                if (linkMicModels.get(i).getUid().equals(uid)) {
                    index = i;
                }
            }
            if (index < 0) return;
            if (linkMicModels.get(index).getMicNum() == 1) {
                smallPlayer.stopPlay(true);
                hideLinkMicViews(1);
            } else {
                linkMicPlayer.stopPlay(true);
                hideLinkMicViews(2);
            }
            linkMicModels.remove(index);
            ImEngine.getInstance().updateGroupInfo(UserInfoManager.INSTANCE.getUserIdtoString(), "linkmiclist", linkMicModels, null);
            // When one guest remains, it is sent the uid that left.
            if (linkMicModels.size() == 1) {
                ImEngine.getInstance().updateConversation(linkMicModels.get(0).getUid(), uid, null);
            }
        }
    }

    /**
     * 设置本地流地址
     */
    public void setSteamUrl(String content) {
        this.steamUrl = content;
    }

    public void setOnLinkMicListener(OnLinkMicListener linkMicListener) {
        this.linkMicListener = linkMicListener;
    }

    /**
     * 初始化第二路连麦的推流器和播放器
     *
     * @param videoView
     */
    public void initLinkMicPlayer(TCVideoView videoView) {
        // The pusher and config are kept across calls, but a new player replaces linkMicPlayer on
        // each call and is bound to the given view. The fixed minimum and maximum cache times make
        // the player keep a constant one-second cache. Echo cancellation is on for both push and
        // play, and hardware decoding is off.
        if (linkMicPusher == null) {
            linkMicPusher = new TXLivePusher(getContext());
        }
        if (linkMicPushConfig == null) {
            linkMicPushConfig = new TXLivePushConfig();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The pause image is decoded in ARGB_8888 on every call.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.star_go_out, options);
        linkMicPushConfig.setPauseImg(bitmap);
        linkMicPushConfig.setPauseImg(30, 5);
        linkMicPushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
        linkMicPushConfig.enableAEC(true);
        linkMicPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_HARDWARE);
        linkMicPushConfig.setAudioSampleRate(48000);
        linkMicPushConfig.setVideoResolution(6);
        linkMicPushConfig.setMinVideoBitrate(100);
        linkMicPushConfig.setMaxVideoBitrate(300);
        linkMicPushConfig.setAutoAdjustBitrate(true);
        // Beauty levels here pass through TCUtils.convertLevel, while the small pusher uses fixed
        // values.
        linkMicPusher.setBeautyFilter(0, TCUtils.convertLevel(9, 100, 50), TCUtils.convertLevel(3, 100, 0), 0);
        linkMicPusher.setPushListener(new LinkMicPushListener());
        linkMicPusher.setConfig(linkMicPushConfig);
        linkMicPusher.setMicVolume(2.0f);
        linkMicPlayer = new TXLivePlayer(getContext());
        TXLivePlayConfig linkMicPlayConfig = new TXLivePlayConfig();
        linkMicPlayConfig.setAutoAdjustCacheTime(true);
        linkMicPlayConfig.setMinAutoAdjustCacheTime(1);
        linkMicPlayConfig.setMaxAutoAdjustCacheTime(1);
        linkMicPlayConfig.enableAEC(true);
        linkMicPlayer.setConfig(linkMicPlayConfig);
        linkMicPlayer.setPlayListener(linkMicPlayListener);
        linkMicPlayer.enableHardwareDecode(false);
        linkMicPlayer.setPlayerView(videoView);
    }

    /**
     * 初始化第一路连麦的推流器和播放器
     *
     * @param videoView
     */
    public void initSmallPusher(TCVideoView videoView) {
        // Rebinds smallVideoView, so later show, hide and startPushing use the view passed in.
        // Apart from the beauty levels and the play listener, the setup matches initLinkMicPlayer.
        smallVideoView = videoView;
        if (smallPusher == null) {
            smallPusher = new TXLivePusher(getContext());
        }
        if (smallPushConfig == null) {
            smallPushConfig = new TXLivePushConfig();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.star_go_out, options);
        smallPushConfig.setPauseImg(bitmap);
        smallPushConfig.setPauseImg(30, 5);
        smallPushConfig.setPauseFlag(TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO | TXLiveConstants.PAUSE_FLAG_PAUSE_AUDIO);
        smallPushConfig.enableAEC(true);
        smallPushConfig.setHardwareAcceleration(TXLiveConstants.ENCODE_VIDEO_HARDWARE);
        smallPushConfig.setAudioSampleRate(48000);
        smallPushConfig.setVideoResolution(6);
        smallPushConfig.setMinVideoBitrate(100);
        smallPushConfig.setMaxVideoBitrate(300);
        smallPushConfig.setAutoAdjustBitrate(true);
        smallPusher.setBeautyFilter(0, 5, 3, 2);
        smallPusher.setPushListener(new LinkMicPushListener());
        smallPusher.setConfig(smallPushConfig);
        smallPusher.setMicVolume(2.0f);
        smallPlayer = new TXLivePlayer(getContext());
        TXLivePlayConfig smallPlayConfig = new TXLivePlayConfig();
        smallPlayConfig.setAutoAdjustCacheTime(true);
        smallPlayConfig.setMinAutoAdjustCacheTime(1);
        smallPlayConfig.setMaxAutoAdjustCacheTime(1);
        smallPlayConfig.enableAEC(true);
        smallPlayer.setConfig(smallPlayConfig);
        smallPlayer.setPlayListener(smallPlayListener);
        smallPlayer.enableHardwareDecode(false);
        smallPlayer.setPlayerView(videoView);
    }

    /**
     * Supplies the room player, live model and role. It must run before requests, replies, quits
     * or stops, because most of those read liveModel or lifecyclePlayer without null checks.
     */
    public void setLiveInfo(LifcycleTXLivePlayer player, LiveModel model, boolean isHost) {
        this.isHost = isHost;
        liveModel = model;
        lifecyclePlayer = player;
    }

    /**
     * Stops the room player, reconfigures it and plays the given URL. A non-zero result counts as
     * a failed link: everything is stopped and the host is told. Zero marks the guest as linked.
     * The result is logged under TAG1.
     */
    private void startLivePlay(String livePlayUrl) {
        //流终止
        lifecyclePlayer.stop(true);
        //设置新的视频播放配置
        lifecyclePlayer.setTXLivePlayConfig(true);
        //开始直播播放
        int ret = lifecyclePlayer.playUrl(livePlayUrl);
        LogUtil.log(TAG1 + "-----result==" + ret);
        if (ret != 0) {
            isPlayingLinkMic = false;
            stopLinkMicAndNotify();
        } else {
            isPlayingLinkMic = true;
            this.isLinkMic = true;
        }
    }

    /**
     * 切换推拉流为连麦地址
     *
     * @param url
     */
    private void playLinkMicStream(String url) {
        // Stopping first lets a repeated reply restart the stream. The play uses the accelerated
        // RTMP play type.
        linkMicPlayer.stopPlay(true);
        linkMicPlayer.setPlayListener(linkMicPlayListener);
        linkMicPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
    }

    /**
     * Host side. One guest in slot 1 gives mode 1, one guest in slot 2 gives mode 2, and two
     * guests give mode 3. In mode 3 both uids are joined with a comma as playId and the count is
     * 2. An empty list plays nothing. Example: [{A, mic 2}] shows the second window and plays A on
     * linkMicPlayer.
     */
    private void playLinkMicStreams() {
        if (linkMicModels != null && linkMicModels.size() > 0) {
            if (linkMicModels.size() == 1) {
                if (linkMicModels.get(0).getMicNum() == 1) {
                    setViewsVisible(1);
                    startLinkMicPlay(1, linkMicModels.get(0).getUid(), 1);
                } else {
                    setViewsVisible(2);
                    startLinkMicPlay(2, linkMicModels.get(0).getUid(), 1);
                }
            } else {
                setViewsVisible(3);
                startLinkMicPlay(3, linkMicModels.get(0).getUid() + "," + linkMicModels.get(1).getUid(), 2);
            }
        }
    }

    /**
     * 按连麦路数播放：1 第一路，2 第二路，3 两路都播放
     */
    private void startLinkMicPlay(int mode, String playId, int count) {
        // In mode 3, list order rather than micNum picks the window: entry 0 goes to the small
        // player and entry 1 to the second. Any other mode does nothing.
        if (mode == 1) {
            startPlayerWithListener(1, linkMicModels.get(0).getAccelerateUrl(), smallPlayer, playId, count);
        } else if (mode == 2) {
            startPlayerWithListener(2, linkMicModels.get(0).getAccelerateUrl(), linkMicPlayer, playId, count);
        } else if (mode == 3) {
            startPlayerWithListener(1, linkMicModels.get(0).getAccelerateUrl(), smallPlayer, playId, count);
            startPlayerWithListener(2, linkMicModels.get(1).getAccelerateUrl(), linkMicPlayer, playId, count);
        }
    }

    /**
     * 显示连麦窗口：1 第一路，2 第二路，3 两路
     *
     * @param i
     */
    public void setViewsVisible(int i) {
        // Host-side layout. Unlike showLinkMicViews it only turns windows on, never off, and mode
        // 3 shows both close buttons.
        if (1 == i) {
            smallVideoView.setVisibility(VISIBLE);
            closeSmallButton.setVisibility(VISIBLE);
        } else if (2 == i) {
            twoVideoView.setVisibility(VISIBLE);
            closeTwoButton.setVisibility(VISIBLE);
        } else if (3 == i) {
            smallVideoView.setVisibility(VISIBLE);
            closeSmallButton.setVisibility(VISIBLE);
            twoVideoView.setVisibility(VISIBLE);
            closeTwoButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Stops the player and installs a per-call listener that replaces its default
     * LinkMicPlayListener. When play begins it reports "start" for playId to the server. On play
     * end or disconnect it closes the slot given by playerNum. If startPlay returns non-zero the
     * slot is closed at once; otherwise the link is marked active.
     */
    private void startPlayerWithListener(final int playerNum, String url, TXLivePlayer player, final String playId, final int oldNum) {
        player.stopPlay(true);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    HttpAction.getInstance().updateLinkMicState(AppConfig.LINK_MIC_STATE_URL, UserInfoManager.INSTANCE.getUserIdtoString(),
                            playId, "start", UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    super.onSuccess(data);
                                    if (data != null) {
                                        try {
                                            JSONObject obj = NBSJSONObjectInstrumentation.init(data);
                                            // Any server code that HttpFunction.isSuccess rejects
                                            // removes every recorded guest.
                                            if (HttpFunction.isSuccess(obj.optString("code"))) {
                                                isLinkMic = true;
                                            } else {
                                                if (linkMicModels.size() >= 1) {
                                                    // The loop walks a copy because stopLinkMic removes
                                                    // entries from linkMicModels; iterating the live
                                                    // list would throw a
                                                    // ConcurrentModificationException.
                                                    for (LinkMicModel linkMicModel : new ArrayList<>(linkMicModels)) {
                                                        stopLinkMic(linkMicModel.getMicNum(), true);
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    if (playerNum == 1) {
                        stopLinkMic(1, true);
                    } else if (playerNum == 2) {
                        stopLinkMic(2, true);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        if (player.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC) != 0) {
            if (playerNum == 1) {
                stopLinkMic(1, true);
            } else if (playerNum == 2) {
                stopLinkMic(2, true);
            }
        } else {
            this.isLinkMic = true;
        }
    }

    /**
     * Log prefix used by startLivePlay.
     */
    private final String TAG1 = "MAY2";

    /**
     * Default player listener. On disconnect or play end it only tells the screen the link
     * stopped; it changes no local state. The host's players lose it once startPlayerWithListener
     * installs its own listener.
     */
    public class LinkMicPlayListener implements ITXLivePlayListener {

        @Override
        public void onPlayEvent(int eventCode, Bundle param) {
            //断网或播放结束时通知连麦结束
            switch (eventCode) {
                case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                case TXLiveConstants.PLAY_EVT_PLAY_END:
                    if (linkMicListener != null)
                        linkMicListener.onLinkMicStop();    //连麦结束通知
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    @Override
    public void onClick(View v) {
        // Each close button closes its own slot. isHost picks the path: the host drops only that
        // guest, while a guest leaves the link entirely.
        switch (v.getId()) {
            case R.id.ivCloseLinkMac:
                stopLinkMic(1, isHost);
                break;
            case R.id.ivCloseLinkMacTwo:
                stopLinkMic(2, isHost);
                break;
        }
    }

    /**
     * 注销连麦消息回调
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        ImEngine.getInstance().setLinkMicListener((TCLinkMicListener) null);
    }

    /**
     * 推流事件回调
     */
    class LinkMicPushListener implements ITXLivePushListener {
        @Override
        public void onPushEvent(int event, Bundle param) {
            // Push events only log or show a toast; none of them changes link state or stops the
            // push.
            if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                DebugLogs.debug("LinkMicTCVideoView--------->TXLiveConstants.PUSH_EVT_PUSH_BEGIN");
            } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
                DebugLogs.debug("LinkMicTCVideoView--------->TXLiveConstants.PUSH_ERR_NET_DISCONNECT");
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                ToastUtil.show(getContext(), "开播打开摄像头失败，请检查是否有相应权限！");
            } else if (event == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
            } else if (event == 1103) {
                DebugLogs.debug("当前机型不支持视频硬编码");
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }
}
