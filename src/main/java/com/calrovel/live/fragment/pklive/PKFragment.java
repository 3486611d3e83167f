/*
 * Shows a two-side live contest panel: each side's score total as a split progress bar, each
 * side's top three contributors, a countdown, and intro and result animations. newInstance packs
 * the host id, state and punishment seconds; onCreate reads them and fetches network time on a
 * background thread; onCreateView binds views, runs initViews, then requests contest info. The raw
 * response comes back to doHandler as message 261 and is parsed into handlePkData, which fills the
 * contributor lists and score strings before refreshProgress redraws the bar and, on the first
 * response, starts the timers. Timer ends, the result animation and user taps are all turned into
 * handler messages or forwarded to both NewChatLink and OnPKListener, whichever are set.
 */
package com.calrovel.live.fragment.pklive;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.pk.PkApronRankAdapter;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.BaseFragment;
import com.calrovel.live.fragment.newChatRoom.NewChatLink;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.http.HttpBusinessCallback;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.model.pk.PKApronModel;
import com.calrovel.live.model.pk.PKCurrentResultModel;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SVGAPlayUtil;
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.ToastUtils;
import com.calrovel.live.utils.Utility;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NBSInstrumented
public class PKFragment extends BaseFragment implements PkApronListFragment.PkApronItemListener {
    TextView totalTimeText;
    ImageView timeTagImage;
    TextView selfAnchorText;
    TextView otherAnchorText;
    ImageView selfTopAvatar1;
    ImageView selfApronOne;
    ImageView selfTopAvatar2;
    ImageView selfApronTwo;
    ImageView selfTopAvatar3;
    ImageView selfApronThree;
    ImageView otherTopAvatar1;
    ImageView otherApronOne;
    ImageView otherTopAvatar2;
    ImageView otherApronTwo;
    ImageView otherTopAvatar3;
    ImageView otherApronThree;
    TextView goOtherText;
    RelativeLayout apronListLayout;
    ProgressBar progressBar;
    SVGAImageView resultSvgaView;
    RelativeLayout rootLayout;
    ImageView progressDivideImage;
    RelativeLayout apronListInfoLayout;
    LinearLayout titleLayout;
    ImageView leftAnchorImage;
    ImageView rightAnchorImage;
    TextView leftNicknameText;
    TextView rightNicknameText;
    SVGAImageView startSvgaView;
    RelativeLayout leftAnimLayout;
    RelativeLayout rightAnimLayout;
    ImageView myselfResultIcon;
    ImageView otherResultIcon;
    RelativeLayout startAnimLayout;
    public NBSTraceUnit nbsTraceUnit;
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same constant for a value
     * to round-trip.
     */
    private static final String HOST_ID_KEY = "hostId";
    private static final String END_TIME_KEY = "endTime";
    private static final String PK_STATE_TYPE_KEY = "pkStateType";
    private static final String PUNISH_TIME_KEY = "PunishTime";

    //<editor-fold desc="Description 参数...">
    private List<PKApronModel> topApronModels;
    /**
     * Holds exactly three entries once handlePkData has run, padded with empty placeholders, so
     * updateApronAvatars can index 0 to 2 directly.
     */
    private List<PKApronModel> otherTopApronModels;
    private PkApronRankAdapter selfApronAdapter;
    private PkApronRankAdapter otherApronAdapter;
    /**
     * Compared with the current user id to decide host-only behaviour, and with the winner id in
     * showResult.
     */
    private String hostUid;//主播ID | 房间ID
    private String otherAvRoomId;//对方直播间id
    /**
     * Absolute end of the contest in seconds, set from the server timeout in handlePkData and
     * parsed with Long.parseLong in refreshProgress.
     */
    private String endTime;//结束时间，秒
    /**
     * Numeric score strings; parseShell treats null or empty as 0 when sizing the progress bar.
     */
    private String selfShell;
    private String otherShell;
    private NewChatLink chatLink;
    private LiveModel otherLiveRoom;
    private PKCurrentResultModel.ThisUidDataBean selfUidData;
    private PKCurrentResultModel.OtherUidDataBean otherUidData;
    /**
     * The single active countdown; startPunishCountdown cancels it before replacing it and
     * onDestroyView cancels it for good.
     */
    private PKTimeCount timeCounter;
    /**
     * 0 selects the countdown background in initViews, and 1 makes refreshProgress start the
     * punishment countdown instead of the contest countdown.
     */
    private int pkStateType;
    /**
     * Network time in milliseconds; 0 until the background fetch in onCreate or the fallback in
     * refreshProgress sets it.
     */
    private long serverTime;
    /**
     * SystemClock.elapsedRealtime() at the moment serverTime was set.
     */
    private long serverTimeBase;
    /**
     * Punishment length in seconds; startPunishCountdown replaces a negative value with 180.
     */
    private int punishTime;
    private OnPKListener pkListener;
    //</editor-fold>

    public static PKFragment newInstance(String hostId, String endTime, int pkStateType, int punishTime) {
        // endTime is written into the Bundle here, but the endTime field itself is set from the
        // server response in handlePkData.
        PKFragment fragment = new PKFragment();
        Bundle bundle = new Bundle();
        bundle.putString(HOST_ID_KEY, hostId);
        bundle.putString(END_TIME_KEY, endTime);
        bundle.putInt(PK_STATE_TYPE_KEY, pkStateType);
        bundle.putInt(PUNISH_TIME_KEY, punishTime);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(PKFragment.class.getName());
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields set in onCreate keep their
        // values when the view is rebuilt.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            hostUid = bundle.getString(HOST_ID_KEY);
            pkStateType = bundle.getInt(PK_STATE_TYPE_KEY);
            punishTime = bundle.getInt(PUNISH_TIME_KEY);
        }
        // The network time request runs off the calling thread. serverTimeBase records
        // elapsedRealtime at the same moment, so later code can add the elapsed time to get the
        // current network time. Until this finishes serverTime stays 0 and refreshProgress uses
        // the device clock instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long networkTime = Utility.getNetworkTime();
                serverTimeBase = SystemClock.elapsedRealtime();
                serverTime = networkTime;
            }
        }).start();
        NBSFragmentSession.fragmentOnCreateEnd(PKFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PKFragment.class.getName(), "com.calrovel.live.fragment.pklive.PKFragment", container);
        View view = inflater.inflate(R.layout.fragment_pk_layout, container, false);
        totalTimeText = view.findViewById(R.id.tv_pk_totel_time);
        timeTagImage = view.findViewById(R.id.iv_pk_time_tag);
        selfAnchorText = view.findViewById(R.id.tv_self_anchor);
        otherAnchorText = view.findViewById(R.id.tv_other_anchor);
        goOtherText = view.findViewById(R.id.tv_pk_go_other);
        apronListLayout = view.findViewById(R.id.ll_apron_list);
        progressBar = view.findViewById(R.id.pk_progress);
        startSvgaView = view.findViewById(R.id.pk_start_svga);
        resultSvgaView = view.findViewById(R.id.svga_pk_result);
        leftAnimLayout = view.findViewById(R.id.iv_pk_left_anim);
        rightAnimLayout = view.findViewById(R.id.iv_pk_right_anim);
        startAnimLayout = view.findViewById(R.id.rl_pk_start_anim);
        rootLayout = view.findViewById(R.id.rl_pk_root);
        progressDivideImage = view.findViewById(R.id.ivProgressDivide);
        leftAnchorImage = view.findViewById(R.id.iv_left_anchor_img);
        rightAnchorImage = view.findViewById(R.id.iv_right_anchor_img);
        leftNicknameText = view.findViewById(R.id.tv_left_nickname);
        rightNicknameText = view.findViewById(R.id.tv_right_nickname);

        apronListInfoLayout = view.findViewById(R.id.rlApronListInfo);
        titleLayout = view.findViewById(R.id.pk_title);
        selfTopAvatar1 = view.findViewById(R.id.iv_pk_img);
        selfApronOne = view.findViewById(R.id.iv_pk_apron);
        selfTopAvatar2 = view.findViewById(R.id.iv_pk_img2);
        selfApronTwo = view.findViewById(R.id.iv_pk_apron2);
        selfTopAvatar3 = view.findViewById(R.id.iv_pk_img3);
        selfApronThree = view.findViewById(R.id.iv_pk_apron3);

        otherTopAvatar1 = view.findViewById(R.id.iv_pk_img4);
        otherApronOne = view.findViewById(R.id.iv_pk_apron4);
        otherTopAvatar2 = view.findViewById(R.id.iv_pk_img5);
        otherApronTwo = view.findViewById(R.id.iv_pk_apron5);
        otherTopAvatar3 = view.findViewById(R.id.iv_pk_img6);
        otherApronThree = view.findViewById(R.id.iv_pk_apron6);

        myselfResultIcon = view.findViewById(R.id.ivMyselfResultIcon);
        otherResultIcon = view.findViewById(R.id.ivOtherResultIcon);

        // initViews creates the two contributor lists before the request starts, so the response
        // can fill them; handlePkData skips a list that is still null.
        initViews();
        requestPkInfo();
        NBSFragmentSession.fragmentOnCreateViewEnd(PKFragment.class.getName(), "com.calrovel.live.fragment.pklive.PKFragment");
        return view;
    }

    /**
     * The callback only forwards the raw response string as message 261, so parsing and all view
     * updates happen in doHandler rather than inside the HTTP callback.
     */
    private void requestPkInfo() {
        HttpAction.getInstance().getPkInfo(AppConfig.PK_INFO_URL, UserInfoManager.INSTANCE.getUserIdtoString(), hostUid, pkStateType, UserInfoManager.INSTANCE.getToken(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (fragmentHandler != null) {
                    fragmentHandler.obtainMessage(261, data).sendToTarget();
                }
            }
        });
    }


    private void initViews() {
        topApronModels = new ArrayList<>();
        otherTopApronModels = new ArrayList<>();

        //根据屏幕高度fix UI
        RelativeLayout.LayoutParams progressDivideParams = (RelativeLayout.LayoutParams) apronListInfoLayout.getLayoutParams();
        // Top margins are two thirds of the screen width plus a fixed dp offset, so these views
        // sit below a block sized from the width. For example, a 1080 px wide screen gives 720 px
        // plus 130 dp here.
        progressDivideParams.topMargin = (ScreenUtils.getScreenWidth() * 2 / 3) + ScreenUtils.dpToPx(getActivity(), 130);
        apronListInfoLayout.setLayoutParams(progressDivideParams);

        RelativeLayout.LayoutParams titleParams = ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams());
        titleParams.topMargin = (ScreenUtils.getScreenWidth() * 2 / 3) + ScreenUtils.dpToPx(getActivity(), 100);
        titleLayout.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams myselfResultIconParams = (RelativeLayout.LayoutParams) myselfResultIcon.getLayoutParams();
        myselfResultIconParams.topMargin = (ScreenUtils.getScreenWidth() * 2 / 3) + ScreenUtils.dpToPx(getActivity(), 56);
        myselfResultIconParams.topMargin = (ScreenUtils.getScreenWidth() * 2 / 3) + ScreenUtils.dpToPx(getActivity(), 56);
        myselfResultIcon.setLayoutParams(myselfResultIconParams);

        RelativeLayout.LayoutParams otherResultIconParams = (RelativeLayout.LayoutParams) otherResultIcon.getLayoutParams();
        otherResultIconParams.topMargin = (ScreenUtils.getScreenWidth() * 2 / 3) + ScreenUtils.dpToPx(getActivity(), 56);
        otherResultIcon.setLayoutParams(otherResultIconParams);

        // Centres the divider at 50 % before any scores are known.
        updateProgressDivide(50);
        // Only viewers see the button that jumps to the other side's room; the host of this room
        // does not.
        if (UserInfoManager.INSTANCE.getUserIdtoString().equals(hostUid)) {
            goOtherText.setVisibility(View.GONE);
        }
        goOtherText.setOnClickListener(this);
        // 0 selects the countdown background; any other value selects the punishment background.
        if (pkStateType == 0) {
            timeTagImage.setBackgroundResource(R.drawable.pk_time_bg);
        } else {
            timeTagImage.setBackgroundResource(R.drawable.pk_punish_bg);
        }
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DIN-BoldItalic.otf");
        selfAnchorText.setTypeface(typeface);
        otherAnchorText.setTypeface(typeface);

        // All six contributor avatars route to onClick, which opens the full contributor list for
        // the tapped side.
        selfTopAvatar1.setOnClickListener(this);
        selfTopAvatar2.setOnClickListener(this);
        selfTopAvatar3.setOnClickListener(this);
        otherTopAvatar1.setOnClickListener(this);
        otherTopAvatar2.setOnClickListener(this);
        otherTopAvatar3.setOnClickListener(this);
    }


    /**
     * Redraws the top three frames per side only when the local side's uid equals hostUid. It
     * relies on handlePkData having padded both lists to three entries. A slot whose uid is empty
     * hides its frame; otherwise the avatar is loaded and index 0, 1 and 2 get the gold, silver
     * and copper frame.
     */
    private void updateApronAvatars() {
        if (selfUidData == null || topApronModels == null || otherTopApronModels == null) return;
        //如果是房主
        if (selfUidData.getUid().equals(hostUid)) {
            if (TextUtils.isEmpty(topApronModels.get(0).getUid())) {
                selfApronOne.setVisibility(View.GONE);
            } else {//自己的榜信息
                //1 加载头像
                GlideHelper.loadAvatar(selfTopAvatar1, topApronModels.get(0).getAvatar());
                selfApronOne.setVisibility(View.VISIBLE);
                selfApronOne.setBackgroundResource(R.drawable.pk_icon_gold_frame);
            }
            if (TextUtils.isEmpty(topApronModels.get(1).getUid())) {
                selfApronTwo.setVisibility(View.GONE);
            } else {//自己的榜信息
                //1 加载头像
                GlideHelper.loadAvatar(selfTopAvatar2, topApronModels.get(1).getAvatar());
                selfApronTwo.setVisibility(View.VISIBLE);
                selfApronTwo.setBackgroundResource(R.drawable.pk_icon_silver_frame);
            }
            if (TextUtils.isEmpty(topApronModels.get(2).getUid())) {
                selfApronThree.setVisibility(View.GONE);
            } else {//自己的榜信息
                //1 加载头像
                GlideHelper.loadAvatar(selfTopAvatar3, topApronModels.get(2).getAvatar());
                selfApronThree.setVisibility(View.VISIBLE);
                selfApronThree.setBackgroundResource(R.drawable.pk_icon_copper_frame);
            }

            if (TextUtils.isEmpty(otherTopApronModels.get(0).getUid())) {
                otherApronOne.setVisibility(View.GONE);
            } else {//对方的榜信息
                //1 加载头像
                GlideHelper.loadAvatar(otherTopAvatar1, otherTopApronModels.get(0).getAvatar());
                otherApronOne.setVisibility(View.VISIBLE);
                otherApronOne.setBackgroundResource(R.drawable.pk_icon_gold_frame);
            }
            if (TextUtils.isEmpty(otherTopApronModels.get(1).getUid())) {
                otherApronTwo.setVisibility(View.GONE);
            } else {//对方的榜信息
                //1 加载头像
                GlideHelper.loadAvatar(otherTopAvatar2, otherTopApronModels.get(1).getAvatar());
                otherApronTwo.setVisibility(View.VISIBLE);
                otherApronTwo.setBackgroundResource(R.drawable.pk_icon_silver_frame);
            }
            if (TextUtils.isEmpty(otherTopApronModels.get(2).getUid())) {
                otherApronThree.setVisibility(View.GONE);
            } else {//对方的榜信息
                //1 加载头像
                GlideHelper.loadAvatar(otherTopAvatar3, otherTopApronModels.get(2).getAvatar());
                otherApronThree.setVisibility(View.VISIBLE);
                otherApronThree.setBackgroundResource(R.drawable.pk_icon_copper_frame);
            }
        }
    }

    /**
     * The players' intro slide and the start SVGA run together; when the SVGA finishes it is
     * stopped with clearing and hidden.
     */
    private void playStartAnimation() {
        showPlayersIntro();
        startSvgaView.setVisibility(View.VISIBLE);
        SVGAPlayUtil.getInstance().play(getActivity(), startSvgaView, "pk_start.svga", new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                startSvgaView.stopAnimation(true);
                startSvgaView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {

            }
        });
    }

    /**
     * Fills the intro with each side's avatar and nickname when that side's data exists, then
     * slides the two halves in for one second. The left half moves right by its own measured width
     * and the right half moves left by its own; an unmeasured layout has width 0 and does not
     * move. Only the left animation's end hides the intro layout, and both use the same 1000 ms
     * duration.
     */
    private void showPlayersIntro() {
        if (selfUidData != null) {
            GlideHelper.loadAvatar(leftAnchorImage, selfUidData.getAvatar());
            leftNicknameText.setText(selfUidData.getNickname());
        }
        if (otherUidData != null) {
            GlideHelper.loadAvatar(rightAnchorImage, otherUidData.getAvatar());
            rightNicknameText.setText(otherUidData.getNickname());
        }
        startAnimLayout.setVisibility(View.VISIBLE);
        TranslateAnimation leftAnim = new TranslateAnimation(0, leftAnimLayout.getMeasuredWidth(), 0, 0);
        leftAnim.setDuration(1000);
        TranslateAnimation rightAnim = new TranslateAnimation(0, -rightAnimLayout.getMeasuredWidth(), 0, 0);
        rightAnim.setDuration(1000);
        leftAnimLayout.startAnimation(leftAnim);
        rightAnimLayout.startAnimation(rightAnim);
        leftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Null or empty becomes 0; any other text goes to Float.parseFloat, which throws
     * NumberFormatException if it is not a number.
     */
    private static float parseShell(String shell) {
        return TextUtils.isEmpty(shell) ? 0f : Float.parseFloat(shell);
    }

    /**
     * Redraws avatars and the bar from the latest data. When isRegUpdateTimer is true, as on the
     * first response, it also starts the countdown that fits pkStateType and plays the intro.
     * Later updates pass false, so only the scores and avatars change.
     */
    private void refreshProgress(boolean isRegUpdateTimer) {
        updateApronAvatars();
        // Falls back to the device clock when the network time has not arrived yet, resetting the
        // base so the elapsed time counts from now.
        if (serverTime <= 0) {
            serverTimeBase = SystemClock.elapsedRealtime();
            serverTime = System.currentTimeMillis();
        }
        // Current network time is the fetched time plus the elapsed time since it was fetched. For
        // example, serverTime 1,000,000,000 fetched at elapsed 5,000 and read at elapsed 65,000
        // gives 1,000,060,000 ms.
        long now = serverTime + (SystemClock.elapsedRealtime() - serverTimeBase);
        // endTime is in seconds and the current time in milliseconds, hence the division. For
        // example, endTime "1000600" with a current time of 1000000000 ms gives 1000600 - 1000000
        // = 600 seconds left. A zero or negative result makes the PK countdown finish at once.
        long remainTime = (Long.parseLong(endTime)) - now / 1000;//剩余时间
        // In the punishment state the countdown runs from punishTime; otherwise a type 1 countdown
        // runs for remainTime seconds and ends in message 265.
        if (isRegUpdateTimer) {
            if (1 == pkStateType) {
                startPunishCountdown(punishTime);
            } else {
                startCountdown(remainTime, 1);
            }
        }
        int pre;
        // With no score on either side the bar and divider stay centred at 50.
        if ((parseShell(selfShell) + parseShell(otherShell)) == 0f) {
            progressBar.setProgress(50);
            updateProgressDivide(50);
        } else {
            float total = parseShell(selfShell) + parseShell(otherShell);
            // The local side's share is truncated to a whole percent and clamped to 3 to 97, so
            // neither side's bar fully disappears. For example, 30 against 70 gives 30, and 1
            // against 99 gives 1, raised to 3.
            pre = (int) (parseShell(selfShell) / total * 100f);
            if (pre <= 3) {
                pre = 3;
            } else if (pre >= 97) {
                pre = 97;
            }
            // The bar, divider and score texts only move when the local side's uid equals hostUid.
            if (selfUidData != null && selfUidData.getUid().equals(hostUid)) {
                progressBar.setProgress(pre);
                selfAnchorText.setText(selfShell);
                otherAnchorText.setText(otherShell);
                updateProgressDivide(pre);
            }
        }

        if (isRegUpdateTimer) {
            //第一次开播，播放动画
            if (remainTime > 0) {
                playStartAnimation();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                startAnimLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param punishTime 格式为秒
     */
    private void startPunishCountdown(int punishTime) {
        // 0 is not replaced, so a zero-length punishment finishes at once and posts 299. The old
        // timer is cancelled first so two countdowns never update the same text.
        if (punishTime < 0) {
            punishTime = 180;//3分钟
        }
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        timeCounter = new PKFragment.PKTimeCount(punishTime * 1000, 1000, 2);
        timeCounter.start();
    }


    @Override
    public void onClick(View v) {
        // Instrumentation enter and exit calls wrap the whole click handling.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            // Hands the other side's room, as stored from the first response, to each receiver
            // that is set.
            case R.id.tv_pk_go_other://去按钮
                if (chatLink != null) {
                    chatLink.onLiveSelected(otherLiveRoom);
                }
                if (pkListener != null) {
                    pkListener.onLiveSelected(otherLiveRoom);
                }
                break;
            case R.id.iv_pk_img:
            case R.id.iv_pk_img2:
            case R.id.iv_pk_img3:
                // Local-side avatars open the list for hostUid with type "1", the other side's
                // open it for otherAvRoomId with type "2". The dialog reports picks back through
                // onApronItemSelected.
                PkApronListFragment selfApronListFragment = PkApronListFragment.Companion.newInstance(hostUid, "1");
                selfApronListFragment.setItemListener(this);
                selfApronListFragment.show(getFragmentManager(),"dialog");
                break;
            case R.id.iv_pk_img4:
            case R.id.iv_pk_img5:
            case R.id.iv_pk_img6:
                PkApronListFragment otherApronListFragment = PkApronListFragment.Companion.newInstance(otherAvRoomId, "2");
                otherApronListFragment.setItemListener(this);
                otherApronListFragment.show(getFragmentManager(),"dialog");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onApronItemSelected(@NotNull String text) {
        // The picked text is sent with hostUid to both receivers; the listener is also gated on
        // Utility.isAvailable().
        if (chatLink != null) {
            chatLink.showPersonalDialog(text, hostUid);
        }
        if ((pkListener != null) && (Utility.isAvailable())) {
            pkListener.onMessage(text, hostUid);
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Handler messages, all sent from this class: 261 carries the info response, 265 and 299
        // come from the contest and punishment timers, 296 comes from the end of the result
        // animation.
        switch (msg.what) {
            case 261:
                // A null parse result is ignored; a parsed model with a failing code only shows
                // the server message as a toast.
                CommonParseModel<PKCurrentResultModel> currentPkModel = (CommonParseModel<PKCurrentResultModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonParseModel<PKCurrentResultModel>>() {
                }.getType());
                if (currentPkModel != null) {
                    if (HttpFunction.isSuccess(currentPkModel.code)) {
                        handlePkData(currentPkModel, true);
                    } else {
                        ToastUtils.showToast(getActivity(), currentPkModel.message);
                    }
                }
                break;
            case 265:
                // When the contest timer ends, only the host's client asks the server to end the
                // contest, and only if user info is loaded; no callback handles the reply.
                if ((UserInfoManager.INSTANCE.getUserInfo() != null)
                        && UserInfoManager.INSTANCE.getUserIdtoString().equals(hostUid)) {
                    HttpAction.getInstance().endPk(AppConfig.PK_END_URL, UserInfoManager.INSTANCE.getUserIdtoString(), "1", UserInfoManager.INSTANCE.getToken(), null);
                }
                break;
            case 299:
                // When the punishment timer ends, only the host hides both result icons, calls
                // applyMicState(true) on the chat link and tells the listener the punishment is
                // over.
                if (UserInfoManager.INSTANCE.getUserIdtoString().equals(hostUid)) {
                    ToastUtils.showToast(getActivity(), "\u60e9\u7f5a\u65f6\u95f4\u7ed3\u675f\uff0c\u5173\u95edPK");
                    myselfResultIcon.setVisibility(View.GONE);
                    otherResultIcon.setVisibility(View.GONE);
                    if (chatLink != null) {
                        chatLink.applyMicState(true);
                    }
                    if (pkListener != null) {
                        pkListener.onPunishEnd();
                    }
                }
                break;
            case 3333:
                // Asks both receivers to remove or close the contest panel.
                if (chatLink != null) {
                    chatLink.removePkFragment();
                }
                if (pkListener != null) {
                    pkListener.onPkClosed();
                }
                break;
            case 296:
                // Moves from showing the result to the punishment phase: hides the result
                // animation, switches the time badge background and shows the win and fail icons.
                resultSvgaView.setVisibility(View.GONE);
                timeTagImage.setBackgroundResource(R.drawable.pk_punish_bg);
                myselfResultIcon.setVisibility(View.VISIBLE);
                otherResultIcon.setVisibility(View.VISIBLE);
                //开始惩罚时间倒计时
                int punishTime = (int) msg.obj;
                startPunishCountdown(punishTime);
                break;
            default:
                break;
        }
    }

    /**
     * Public so callers can push later updates with firstComing false, which refreshes scores and
     * avatars without restarting timers, replaying the intro or replacing otherLiveRoom. Each
     * side's list is cleared and refilled to three entries for 0 to 3 contributors. For example,
     * one contributor gives [contributor, placeholder, placeholder].
     */
    public void handlePkData(CommonParseModel<PKCurrentResultModel> pkCurrentResultModel, boolean firstComing) {

        selfUidData = pkCurrentResultModel.data.getThisUidData();
        otherUidData = pkCurrentResultModel.data.getOtherUidData();

        // A single placeholder whose uid is empty fills every padded slot on both sides;
        // updateApronAvatars hides the frame of any slot with an empty uid.
        PKApronModel pkApronModel = new PKApronModel();
        pkApronModel.setUid("");
        pkApronModel.setAvatar("");
        pkApronModel.setLevel("");
        pkApronModel.setNickname("");
        pkApronModel.setShell("");
        pkApronModel.setVip_level("");
        if (topApronModels != null) {
            topApronModels.clear();
            //如果当前时间段没有pk信息
            if (selfUidData == null) {
                topApronModels.add(0, pkApronModel);
                topApronModels.add(1, pkApronModel);
                topApronModels.add(2, pkApronModel);
            } else {//有pk信息
                selfShell = selfUidData.getAll_shell();
                if (selfUidData.getTopUid().size() == 3) {
                    topApronModels.addAll(selfUidData.getTopUid());
                } else if (selfUidData.getTopUid().size() == 2) {
                    topApronModels.addAll(selfUidData.getTopUid());
                    topApronModels.add(2, pkApronModel);
                } else if (selfUidData.getTopUid().size() == 1) {
                    topApronModels.addAll(selfUidData.getTopUid());
                    topApronModels.add(1, pkApronModel);
                    topApronModels.add(2, pkApronModel);
                } else if (selfUidData.getTopUid().size() == 0) {
                    topApronModels.add(0, pkApronModel);
                    topApronModels.add(1, pkApronModel);
                    topApronModels.add(2, pkApronModel);
                }
            }
        }
        //对方
        if (otherTopApronModels != null) {
            otherTopApronModels.clear();
            //如果当前时间段没有pk信息
            if (otherUidData == null) {
                otherTopApronModels.add(0, pkApronModel);
                otherTopApronModels.add(1, pkApronModel);
                otherTopApronModels.add(2, pkApronModel);
            } else {//有pk信息
                otherShell = otherUidData.getAll_shell();
                if (otherUidData.getTopUid().size() == 3) {
                    otherTopApronModels.addAll(otherUidData.getTopUid());
                } else if (otherUidData.getTopUid().size() == 2) {
                    otherTopApronModels.addAll(otherUidData.getTopUid());
                    otherTopApronModels.add(2, pkApronModel);
                } else if (otherUidData.getTopUid().size() == 1) {
                    otherTopApronModels.addAll(otherUidData.getTopUid());
                    otherTopApronModels.add(1, pkApronModel);
                    otherTopApronModels.add(2, pkApronModel);
                } else if (otherUidData.getTopUid().size() == 0) {
                    otherTopApronModels.add(0, pkApronModel);
                    otherTopApronModels.add(1, pkApronModel);
                    otherTopApronModels.add(2, pkApronModel);
                }
            }
        }
        // The timeout must be a numeric seconds string, because refreshProgress parses it with
        // Long.parseLong.
        endTime = pkCurrentResultModel.data.getTimeout();
        // The other room id is refreshed on every response that has a room, while the room model
        // used by the jump button is set only on the first response and may be null.
        if(pkCurrentResultModel.data.getOtherUidLiveRoom() != null){
            otherAvRoomId = pkCurrentResultModel.data.getOtherUidLiveRoom().getAvRoomId();
        }
        if(firstComing) {
            otherLiveRoom = pkCurrentResultModel.data.getOtherUidLiveRoom();
        }
        refreshProgress(firstComing);
    }

    /**
     * A type 1 timer posts 265 on finish. CountDownTimer calls onFinish right away when the length
     * is zero or negative, so a contest past its end ends immediately.
     */
    private void startCountdown(long seconds, int type) {
        timeCounter = new PKTimeCount(seconds * 1000, 1000, type);
        timeCounter.start();
    }

    public void setChatLink(NewChatLink chatLink) {
        this.chatLink = chatLink;
    }

    public void setPkListener(OnPKListener pkListener){
        this.pkListener = pkListener;
    }

    /**
     * Mirrors the NewChatLink calls made elsewhere in this class, letting a host without a chat
     * link receive picks, room jumps, punishment end and close.
     */
    public interface OnPKListener{
        void onMessage(String message, String userId);

        void onLiveSelected(LiveModel model);

        void onPunishEnd();

        void onPkClosed();
    }

    /**
     * The divider's start margin is (screen width − 20 dp) × pre / 100 − 10 dp. For example, a
     * 1080 px screen at 3 px per dp with pre 50 gives 1020 × 0.5 − 30 = 480 px. The progressBar
     * null check returns early when called before the views exist.
     */
    private void updateProgressDivide(int pre) {
        if (progressBar == null) {
            return;
        }
        RelativeLayout.LayoutParams progressDivideParams = (RelativeLayout.LayoutParams) progressDivideImage.getLayoutParams();
        progressDivideParams.setMarginStart((int) ((float) (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(progressDivideImage.getContext(), 20)) * pre * 0.01f - ScreenUtils.dpToPx(progressDivideImage.getContext(), 10)));
        progressDivideImage.setLayoutParams(progressDivideParams);
    }

    /**
     * A winner equal to hostUid marks the local side as winner and plays the right-hand animation;
     * any other winner id, including null, marks the other side. When the animation finishes,
     * result is posted as message 296, which starts the punishment countdown with that value.
     */
    public void showResult(String anchorId, String winnerId, int result, String punishTime) {
        String svga;
        if (hostUid.equals(winnerId)) {
            myselfResultIcon.setBackgroundResource(R.drawable.pk_icon_result_win);
            otherResultIcon.setBackgroundResource(R.drawable.pk_icon_result_fail);
            svga = "pk_victory_right.svga";
        } else {
            otherResultIcon.setBackgroundResource(R.drawable.pk_icon_result_win);
            myselfResultIcon.setBackgroundResource(R.drawable.pk_icon_result_fail);
            svga = "pk_victory_left.svga";
        }
        resultSvgaView.setVisibility(View.VISIBLE);
        SVGAPlayUtil.getInstance().play(getActivity(), resultSvgaView, svga, new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                if (fragmentHandler != null) {
                    fragmentHandler.obtainMessage(296, result).sendToTarget();
                }

            }

            @Override
            public void onRepeat() {

            }
        });
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PKFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PKFragment.class.getName(), "com.calrovel.live.fragment.pklive.PKFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PKFragment.class.getName(), "com.calrovel.live.fragment.pklive.PKFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PKFragment.class.getName(), "com.calrovel.live.fragment.pklive.PKFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PKFragment.class.getName(), "com.calrovel.live.fragment.pklive.PKFragment");
    }


    /**
     * Shows the remaining time each second and, on finish, sets the text to 00:00 and posts 265
     * for state 1 or 299 for state 2. Each tick passes whole seconds to Utility.formatTime; for
     * example, 125,400 ms left gives 125.
     */
    private class PKTimeCount extends CountDownTimer {

        private int pkState;// 1：PK状态 2:惩罚状态

        public PKTimeCount(long millisInFuture, long countDownInterval, int pkstate) {
            // 总时长 时间间隔 （都为毫秒）
            super(millisInFuture, countDownInterval);
            this.pkState = pkstate;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The view fields are checked for null, and messages are posted only when
            // fragmentHandler is set, so a timer that fires without them skips those steps.
            if (totalTimeText != null) {
                totalTimeText.setText("00:00");
            }
            if (fragmentHandler != null) {
                if (pkState == 1) {
                    fragmentHandler.obtainMessage(265).sendToTarget();
                } else if (pkState == 2) {
                    fragmentHandler.obtainMessage(299).sendToTarget();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            if (totalTimeText != null) {
                totalTimeText.setText(Utility.formatTime(millisUntilFinished / 1000));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling both lists makes updateApronAvatars return early and handlePkData skip list
        // filling for any late response. Cancelling the timer stops ticks after the view is torn
        // down.
        super.onDestroyView();
        if (topApronModels != null) {
            topApronModels.clear();
            topApronModels = null;
        }
        if (otherTopApronModels != null) {
            otherTopApronModels.clear();
            otherTopApronModels = null;
        }
        if (timeCounter != null) {
            timeCounter.cancel();
            timeCounter = null;
        }
    }
}
