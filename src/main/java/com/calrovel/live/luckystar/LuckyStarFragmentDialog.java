/*
 * Runs a timed tap game in a full-screen dialog. init reads the arguments, binds views and starts
 * a one-second Timer whose ticks run on the UI thread: first a prepare countdown, then beginPlay
 * shows the press button, then the play countdown runs. Each tap asks the ViewModel to grab. Every
 * grab response arrives through grabLiveData, updates the shared giftModel, and goes to
 * onLuckyGiftSent. onLuckyGiftSent sends chat and gift messages to the OnPressListener and plays
 * gift animations. The game ends when the play time runs out or when a response is flagged as the
 * end. finishGame then either requests a final result, which resultLiveData shows, or shows the
 * summary at once.
 */
package com.calrovel.live.luckystar;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.giftanim.GiftTrackAnimLayout;
import com.calrovel.live.luckystar.ViewModel.LuckyStarDataViewModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.room.view.LuckyCountdownView;
import com.calrovel.live.room.view.Win500View;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.JsonUtil;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.LuckyStarGiftModel;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment;
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.helper.soundpool.MediaManager;
import com.galmeto.base.widget.SimpleWebpView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 幸运星模式弹窗
 */
@NBSInstrumented
public class LuckyStarFragmentDialog extends BaseDialogFragment implements View.OnClickListener {
    /*页面组件*/
    private ImageView pressGuide;//动画演示
    /**
     * Hidden until beginPlay and hidden again by finishGame.
     */
    private Button pressButton;  //点击按钮
    private Win500View win500View;
    private SimpleWebpView startHead;//顶部动画
    private SimpleWebpView endHead;//顶部动画
    private LinearLayout luckyStarBg;//幸运星引导页
    private LinearLayout finishBg;
    private TextView contentText;
    private TextView finishContent;
    private TextView prepareCountdown;
    private LuckyCountdownView countdownView;
    private ImageView confirmImage;//关闭图片
    private ImageView giftImage;


    /*Animations*/
    private GiftTrackAnimLayout giftTrackLayout;//礼物动画轨道
    private SVGAImageView svgaBg;//背景svga动画
    private SVGAImageView pedestalSvga;//连击礼物
    /**
     * Ticks on a background thread and posts each tick to the UI thread. It is cancelled when play
     * time reaches 0, in finishGame, and in onDestroyView.
     */
    private Timer countdownTimer;
    /**
     * Created on the first shake and reused for every later tap.
     */
    private Animation slideAnimation;
    /**
     * Looping play-phase music, kept in a field so releasePlayer can stop it.
     */
    private MediaPlayer startMusicPlayer;

    /*计数*/
    private int playTime = 0;//游戏时长
    /**
     * Counts down once per tick from the prepare_time argument and keeps going below zero. The
     * tick that sees 0 starts play, and negative values mark the play phase.
     */
    private int prepareTime = 0;//准备时长
    /**
     * Read from the arguments; in this class it is used only in the instruction text.
     */
    private int countLimit = 0;
    /**
     * Once finishGame sets this, taps no longer play the button sound.
     */
    private boolean finished = false;//点击结束标志
    /**
     * Set on the tick that starts play; playTime only decreases while this is true.
     */
    private boolean playStarted = false;//是否已经开始游戏

    /*数据类*/
    private GiftAnimationModel giftModel;
    /**
     * Holds the latest grab or result response; showResult reads it and then clears it.
     */
    private LuckyStarGiftModel luckyStarGift;
    private LuckyStarDataViewModel viewModel;
    private GiftInfoMsgModel giftInfoMsg;//封装礼物信息消息实体类

    /*接口及监听*/
    private SVGAParser svgaParser;
    /**
     * Must be set through setOnPressListener before the first grab response, because
     * onLuckyGiftSent and the send helpers call it without a null check.
     */
    private OnPressListener pressListener;//点击监听

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_luckystar;
    }

    /**
     * Without arguments nothing is read: the counters stay 0, giftModel stays null and no prepare
     * music plays. With arguments, the button sound is registered with MediaManager here, before
     * playButtonSound can use it.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Integer> assets = new ArrayList<>();
            assets.add(R.raw.luckystar_buttonmusic);
            MediaManager.INSTANCE.init(getContext(), assets);
            finished = false;
            playStarted = false;
            playTime = args.getInt("play_time");
            prepareTime = args.getInt("prepare_time");
            countLimit = args.getInt("count_limit");
            giftModel = (GiftAnimationModel) args.getSerializable("giftModel");
            playPrepareMusic();
        }
    }

    /**
     * Must run after readArguments, because initContent writes countLimit into the text and starts
     * the timer that reads prepareTime and playTime.
     */
    private void bindViews() {
        luckyStarBg = getView().findViewById(R.id.lucky_star_bg);
        svgaBg = getView().findViewById(R.id.svga_bg);
        giftImage = getView().findViewById(R.id.gift_image);
        win500View = getView().findViewById(R.id.win500_view);
        giftTrackLayout = getView().findViewById(R.id.giftAnim);
        pedestalSvga = getView().findViewById(R.id.giftpedestal_svg);
        startHead = getView().findViewById(R.id.luckystar_bg_starthead);
        endHead = getView().findViewById(R.id.luckystar_bg_endhead);
        finishBg = getView().findViewById(R.id.lucky_star_finish_bg);
        contentText = getView().findViewById(R.id.lucky_star_content);
        finishContent = getView().findViewById(R.id.lucky_star_finish_content);
        pressGuide = getView().findViewById(R.id.lucky_star_press_guide);
        pressButton = getView().findViewById(R.id.lucky_star_press);
        prepareCountdown = getView().findViewById(R.id.lucky_star_prepare_countdown);
        countdownView = getView().findViewById(R.id.countdownview);
        confirmImage = getView().findViewById(R.id.lucky_star_confirm);

        initContent();
        pressButton.setOnClickListener(this);
        confirmImage.setOnClickListener(this);
    }

    @Override
    public void createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData();
        // observeLiveData and onClick use viewModel, so it has to be assigned here before either
        // of them runs.
        viewModel = ViewModelProviders.of(this).get(LuckyStarDataViewModel.class);
    }

    @Override
    public void init() {
        applyGravityStyle(GravityEnum.Center);
        applyCancelable(false);

        // Because the back key is consumed and the dialog is not cancelable, the confirm image is
        // this class's only way to close the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    /**
                     * 监听返回键，不执行任何操作
                     */
                    return true;
                } else {
                    return false;
                }
            }
        });

        // readArguments, then bindViews, then observeLiveData: the views and counters must exist
        // before any response can touch them.
        readArguments();
        bindViews();
        observeLiveData();
    }

    private void observeLiveData() {
        // Each grab response is folded into the shared giftModel. The multiplier goes into a fresh
        // DataBean, and the gift count is count times grab_per_count, so count 3 with 10 per grab
        // gives 30, while giftAmount holds the per-grab 10.
        viewModel.grabLiveData.observe(this, giftLiveData -> {
            if (giftLiveData == null) return;
            giftModel.setDaily_shell(giftLiveData.getDaily_shell());
            if (giftModel != null) {
                GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();
                dataBean.setMutil(giftLiveData.getCurrent_multi() + "");
                giftModel.setId(giftModel.getId());
                giftModel.setIs_luckStarMode(true);
                giftModel.setGiftCount(giftLiveData.getCount() * giftLiveData.getGrab_per_count());
                giftModel.setGiftAmount(giftLiveData.getGrab_per_count());
                giftModel.setData(dataBean);
            }
            onLuckyGiftSent(giftLiveData, giftModel);
        });
        // The final result replaces luckyStarGift and renders the summary. It arrives after
        // finishGame requests it when the timer runs out.
        viewModel.resultLiveData.observe(this, giftLiveData -> {
            /* 保存返回的结果*/
            luckyStarGift = giftLiveData;
            showResult();
        });
    }

    public static LuckyStarFragmentDialog newInstance() {
        return new LuckyStarFragmentDialog();
    }

    private void loadStartHead() {
        startHead.loadRes(R.drawable.luckystar_dialog_startheadbg);
        startHead.setAutoPlay(true);
    }

    private void loadEndHead() {
        endHead.loadRes(R.drawable.luckystar_dialog_endheadbg);
        endHead.setAutoPlay(true);
    }

    private void playButtonSound() {
        if (!finished) {
            MediaManager.INSTANCE.playSound(R.raw.luckystar_buttonmusic, 0, 0.80f, 0.80f, 1, 1.0f);
        }
    }

    /**
     * 加载礼物底座
     */
    private void loadGiftPedestal() {
        loadSvga(getContext(), pedestalSvga, "svga/luckystar_giftpedestal.svga");
        // With no image URL, giftImage keeps its current visibility and only the pedestal
        // animation plays.
        String img = getGiftImageUrl();
        if (img != null) {
            giftImage.setVisibility(View.VISIBLE);
            GlideHelper.loadImage(giftImage, img);
        }
    }

    /**
     * 播放准备音乐
     */
    private void playPrepareMusic() {
        // This player is local and releases itself on completion, so releasePlayer and
        // onDestroyView do not touch it.
        MediaPlayer prepareMusicPlayer = MediaPlayer.create(getContext(), R.raw.luckystar_preparemusic);
        prepareMusicPlayer.setOnCompletionListener(MediaPlayer::release);
        prepareMusicPlayer.start();
    }

    /**
     * 播放开始音乐
     */
    private void playStartMusic() {
        // Plays in a loop at 30% volume until releasePlayer stops it from finishGame or
        // onDestroyView.
        startMusicPlayer = MediaPlayer.create(getContext(), R.raw.luckystar_startmusic);
        startMusicPlayer.setVolume(0.3f, 0.3f);
        startMusicPlayer.start();
        startMusicPlayer.setLooping(true);
    }

    /**
     * 加载背景svga
     */
    private void playBackgroundSvga() {
        loadSvga(getContext(), svgaBg, "svga/luckystar_svg_bg.svga");
    }

    /**
     * 设置警告文字的内容
     */
    private void initContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("请连续点击下方的按钮。\n");
        // countLimit is inserted as a number. For example, a limit of 50 puts 50 into the second
        // line of the instructions.
        builder.append("累计点击" + countLimit + "次或者倒计时结束，\n幸运星模式将会结束，加油！");
        contentText.setText(builder);
        finishBg.setVisibility(View.GONE);
        // The countdown starts as soon as the views are bound, so the prepare phase begins with
        // the dialog.
        startCountdown();
        loadPressGuide();
        loadStartHead();
        playBackgroundSvga();
    }

    private void startCountdown() {
        countdownTimer = new Timer();
        // Fires immediately and then every 1000 ms; run only hands the work to the UI thread,
        // because each tick updates views.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity()
                        .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /**
                                 * 每秒钟触发一次
                                 */
                                if (prepareTime > 0) {
                                    prepareCountdown.setText("" + prepareTime);
                                }

                                // Trace with prepare_time 3 and play_time 10: ticks 0 to 2 show 3,
                                // 2, 1. Tick 3 sees 0 and starts play. Ticks 4 to 13 count
                                // playTime from 9 down to 0, and tick 13 finishes the game, so
                                // play lasts playTime ticks after the start.
                                if (prepareTime == 0) {
                                    beginPlay();
                                    playStarted = true;
                                }

                                if (playStarted && prepareTime < 0) {
                                    playTime--;
                                    countdownView.updateCountdown(playTime);
                                }

                                // Decrementing after the checks makes the start branch run once:
                                // the next tick sees -1, and only the play branch runs.
                                prepareTime--;

                                // A play_time of 0 matches on the first tick, so the game ends
                                // before play begins.
                                if (playTime == 0) {
                                    countdownTimer.cancel();
                                    countdownView.hideCountdown();
                                    finishGame(true);
                                }
                            }
                        });
            }
        }, 0, 1000);
    }

    /**
     * 准备时间归零时启动
     */
    private void beginPlay() {
        pressGuide.setVisibility(View.GONE);
        pressButton.setVisibility(View.VISIBLE);
        luckyStarBg.setVisibility(View.GONE);
        pressButton.setBackgroundResource(R.drawable.luckystar_press_status);
        // countdownView starts from the full playTime; the timer's first decrement comes on the
        // next tick.
        countdownView.startCountdown(playTime);
        /**
         * 播放音乐；加载礼物底座
         */
        playStartMusic();
        loadGiftPedestal();
    }

    /**
     * 加载点击演示动图
     */
    private void loadPressGuide() {
        Glide.with(getContext()).load(R.drawable.luckystar_press_guide)
                .apply(new RequestOptions().centerCrop())
                .into(pressGuide);
    }

    private void stopGiftEffects() {
        pedestalSvga.stopAnimation(true);
        giftImage.clearAnimation();
        giftImage.setVisibility(View.GONE);
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // Null-guarded and cleared, so it can run from both finishGame and onDestroyView without
        // stopping a player twice.
        if (startMusicPlayer != null) {
            startMusicPlayer.stop();
            startMusicPlayer.release();
            startMusicPlayer = null;
        }
    }

    /**
     * 点击后显示的内容
     */
    public void showResult() {
        loadEndHead();
        confirmImage.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        if (luckyStarGift != null) {
            /**
             * 幸运星返回信息不为空
             */
            builder.append("您在幸运星模式中送出“");
            // The total sent is count times grab_per_count; for example, 3 grabs of 10 read as 30.
            builder.append(luckyStarGift.getGrab_name() + "”" + luckyStarGift.getCount() * luckyStarGift.getGrab_per_count());
            builder.append("个,中得" + luckyStarGift.getMulti() + "倍的奖励共计" + luckyStarGift.getGain() + "星币");
        } else {
            /**
             * 幸运星返回信息为空
             */
            builder.append("您在幸运星模式中送出0个,中得0倍的奖励 共计0星币");
        }
        finishContent.setText(builder);
        // Cleared after display, so a later call without new data shows the zero-result text.
        luckyStarGift = null;
    }

    @Override
    public void onClick(View v) {
        // NBS enter and exit calls bracket the whole click handling.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.lucky_star_confirm:
                /* 关闭对话框*/
                dismiss();
                break;
            case R.id.lucky_star_press:
                /* 请求数据*/
                viewModel.grab();
                playButtonSound();
                // The 250 ms only takes effect on the first call, because the animation is created
                // once.
                shakeView(giftImage, 250);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /**
         * 所有的UI复位
         */
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        svgaBg.stopAnimation(true);
        pedestalSvga.stopAnimation(true);
        giftTrackLayout.clearAnimations();
        win500View.clearAll();
        win500View.release();
        releasePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // A transparent background and a match-parent window let the layout fill the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
    }

    /**
     * 发送礼物给自己的消息
     */
    private void sendGiftMessage(GiftAnimationModel giftModel) {
        // Skips cid 1 gifts sent by someone other than the current user. Every other gift is
        // forwarded with cid fixed to "1" and type 0.
        if (giftModel.cid == 1 && giftModel.uid != UserInfoManager.INSTANCE.getUserId()) {
            return;
        }
        giftInfoMsg = new GiftInfoMsgModel();
        giftInfoMsg.setSenderName(giftModel.getUserName());
        giftInfoMsg.setGiftName(giftModel.getName());
        giftInfoMsg.setReceiveName(giftModel.otherName);
        giftInfoMsg.setGiftCount(String.valueOf(giftModel.getGiftCount()));
        giftInfoMsg.setCid(String.valueOf(1));
        giftInfoMsg.setMultiple(giftModel.data.getMutil());
        giftInfoMsg.setType(0);
        giftInfoMsg.setPrice(String.valueOf(giftModel.getPrice()));
        pressListener.onGiftInfoMessage(giftInfoMsg);
    }

    /**
     * 自己中幸运星奖励或中大奖，发通知在公屏上
     */
    private void sendLuckyChatMessage(GiftAnimationModel giftModel) {
        if (giftModel == null) return;
        // Only a lucky gift with a multiplier above 0 produces a chat line. The multiplier text
        // must be numeric, because Integer.valueOf parses it.
        if (!giftModel.is_luck) return;

        if (Integer.valueOf(giftModel.data.getMutil()) <= 0) return;


        String msg = "系统消息，您送出" + giftModel.name + "中得" + giftModel.data.getMutil() + "倍大奖";
        UserInfoModel userInfoModel = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel chatLineModel = new ChatLineModel();
        chatLineModel.userAction = 10;
        chatLineModel.userId = userInfoModel.getUid();
        chatLineModel.headPic = userInfoModel.getAvatar();
        chatLineModel.nickName = userInfoModel.getNickname();
        chatLineModel.vipLevel = userInfoModel.getVip_level();
        chatLineModel.isNewAgent = App.isNewAgent ? 1 : 0;
        chatLineModel.isPotential = App.isPotential ? 1 : 0;
        chatLineModel.normal_Msg = msg;
        MsgModel model = new MsgModel(String.valueOf(userInfoModel.getLevel()), userInfoModel.getVip_level(), msg, userInfoModel);
        // The same text travels twice: plain in normal_Msg, and inside a MsgModel serialized to
        // JSON in msg.
        chatLineModel.msg = JsonUtil.getInstance().toJson(model);
        pressListener.onChatMessage(chatLineModel);
    }

    /**
     * 结束游戏
     *
     * @param byCountDown 是否是倒计时结束
     */
    private void finishGame(boolean byCountDown) {
        // finished is set first so that taps arriving late stay silent. The music and the timer
        // stop before the button is swapped for the finish panel.
        finished = true;
        playStarted = false;
        releasePlayer();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        finishBg.setVisibility(View.VISIBLE);
        pressButton.setVisibility(View.GONE);
        stopGiftEffects();//清空动画
        // When the timer ran out, the summary waits for the server result, which resultLiveData
        // passes to showResult. When a grab response marked the end, luckyStarGift already holds
        // that response and is shown at once.
        if (byCountDown) {
            /**
             * 倒计时到0关闭
             */
            viewModel.requestResult(UserInfoManager.INSTANCE.getUserIdtoString());
        } else {
            /**
             * 收到结束数据后关闭
             */
            showResult();
        }
    }

    /**
     * 设置控件抖动
     */
    private void shakeView(View view, long duration) {
        if (view == null) return;

        if (slideAnimation == null) {
            // Moves the view from 50 px below its place back to it, decelerating; the offsets are
            // absolute pixels.
            slideAnimation =
                    new TranslateAnimation(
                            Animation.ABSOLUTE,
                            0,
                            Animation.ABSOLUTE,
                            0,
                            Animation.ABSOLUTE,
                            50,
                            Animation.ABSOLUTE,
                            0);
            slideAnimation.setInterpolator(new DecelerateInterpolator());
            slideAnimation.setDuration(duration);
            slideAnimation.setRepeatMode(Animation.REVERSE);
        }

        // Clearing first lets a fast tap restart the bounce from the start instead of continuing
        // the running one.
        if (slideAnimation.hasStarted()) {
            view.clearAnimation();
        }
        view.startAnimation(slideAnimation);
    }

    //公共接口===============================================================================================================================================
    public void onLuckyGiftSent(LuckyStarGiftModel luckyStarGiftLiveData, GiftAnimationModel giftModel) {
        /**
         * 返回幸运星礼物数据
         */
        luckyStarGift = luckyStarGiftLiveData;
        /**
         * 发消息
         */
        sendGiftMessage(giftModel);
        /**
         * 中幸运星奖在聊天框显示
         */
        sendLuckyChatMessage(giftModel);
        /**
         * 走礼物动画
         */
        giftModel.setIs_MyluckStar(true);
        // The gift is flagged as the user's own lucky-star gift just above and then queued on the
        // track. The listener receives the giftModel field, which is this same object when the
        // call comes from observeLiveData.
        giftTrackLayout.addGift(giftModel);
        /**
         * 通知监听器
         */
        pressListener.onGiftAnimation(this.giftModel);
        /**
         * 播放特效元素
         */
        int gift500Multiple = Integer.parseInt(giftModel.data.getMutil());
        // Multipliers of 500 or more also go to win500View; parseInt throws on a non-numeric
        // multiplier.
        if (gift500Multiple >= 500) {
            win500View.enqueueGift(giftModel, gift500Multiple);
        }
        /**
         * 结束游戏
         */
        if (luckyStarGiftLiveData.isEnd()) {
            // An end flag in the response finishes the game before the timer does and shows the
            // summary from this response.
            countdownView.hideCountdown();
            finishGame(false);
        }
    }

    public void loadSvga(Context context, SVGAImageView imageView, String assetFileName) {
        // The parser is created on first use and shared by the background and pedestal animations.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(context);
        }
        imageView.clearAnimation();
        // On error nothing changes, so the view keeps its earlier visibility and content.
        svgaParser.parse(assetFileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
                imageView.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    public void setOnPressListener(OnPressListener pressListener) {
        this.pressListener = pressListener;
    }

    public String getGiftImageUrl() {
        // Returns null when there is no gift model or it has no image.
        if (giftModel != null && giftModel.getImg() != null) {
            return giftModel.getImg();
        }
        return null;
    }

    /**
     * LiveData observers deliver on the main thread, so these callbacks run there. onGiftAnimation
     * fires once per grab response, onGiftInfoMessage unless the cid check skips it, and
     * onChatMessage only for lucky wins.
     */
    public interface OnPressListener {
        /**
         * 礼物动画相关接口
         */
        void onGiftAnimation(GiftAnimationModel giftModel);

        /**
         * 显示在公屏上的消息
         */
        void onChatMessage(ChatLineModel chatLine);

        /**
         * 显示在自己大厅的消息
         */
        void onGiftInfoMessage(GiftInfoMsgModel giftInfoMsg);
    }
}
