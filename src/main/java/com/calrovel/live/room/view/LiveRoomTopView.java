/*
 * Builds the top bar of a live room from an inflated layout: host avatar, name and ID, a running
 * chronometer, a follow button, a horizontal list of online members with a watcher count, the
 * viewer's coin total, and a rank badge that flips between two texts. bindData must run first,
 * because it stores the LiveModel and EntenModel that most other methods read, click handlers
 * included. bindData also starts the rank flip loop, which resetRank and the ON_DESTROY handler
 * stop. Clicks go to an OnTopViewClickListener, and each chronometer tick becomes elapsed seconds
 * for an OnTimeTickListener.
 */
package com.calrovel.live.room.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.application.App;
import com.calrovel.live.room.adapter.MemberOnlineAdapter;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.Gilde.GlideHelper;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.MarqueTextView;
import com.galmeto.base.bean.live.EntenModel;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.bean.live.MemberModel;
import com.galmeto.base.bean.live.RankModel;
import com.galmeto.base.helper.UserInfoManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LiveRoomTopView extends RelativeLayout implements LifecycleObserver, View.OnClickListener {
    private RelativeLayout headLayout;
    private ImageView headImage;
    private Chronometer liveTimer;
    private MarqueTextView adminName;
    private TextView hostIdText;
    private Button followButton;
    private RecyclerView onlineList;
    private Button onlineButton;
    private TextView coinsText;
    private FrameLayout rankFrame;
    private TextView topRankText;
    private TextView enchantRankText;
    private ImageView newStarImage;

    /**
     * Set by bindData; when false, updateOnlineMembers hides the chronometer again after each
     * member refresh.
     */
    private boolean showTimer;
    private Context context;
    private LiveModel liveModel;
    private EntenModel userStatus;
    /**
     * Coin total shown in coinsText, parsed in bindData and raised by onGiftSent; null until
     * bindData runs.
     */
    private Float coinBalance;
    private MemberOnlineAdapter onlineAdapter;
    /**
     * This list object is handed to the adapter in setupOnlineList, so updateOnlineMembers and
     * removeMember change it in place and then notify the adapter.
     */
    private List<MemberModel> onlineMembers = new ArrayList();
    /**
     * True during the phase started by startRankOutAnimation, where topRankText animates out and
     * enchantRankText in; onClick uses it to choose between onRankHideClick and onRankClick.
     */
    private boolean rankFlipped = false;
    /**
     * Stops the flip loop, because both end listeners return early while it is set; resetRank sets
     * it and prepareRankAnimation clears it.
     */
    private boolean animationCancelled = false;

    /**
     * Inflated lazily by prepareRankAnimation and set to null by resetRank; each flip retargets
     * both sets to the two rank texts.
     */
    private AnimatorSet rankOutAnimator;
    private AnimatorSet rankInAnimator;

    private OnTopViewClickListener clickListener;
    private OnTimeTickListener timeTickListener;
    private String savedText;

    public LiveRoomTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflated without a parent, then added as this layout's child at the end of the
        // constructor.
        View root = View.inflate(getContext(), R.layout.live_room_headview, null);

        headLayout = root.findViewById(R.id.layout_head);
        headImage = root.findViewById(R.id.headImg);
        liveTimer = root.findViewById(R.id.liveTime);
        adminName = root.findViewById(R.id.adminUserName);
        hostIdText = root.findViewById(R.id.hostId);
        followButton = root.findViewById(R.id.btnFollow);
        onlineList = root.findViewById(R.id.grid_online);
        onlineButton = root.findViewById(R.id.btn_online);
        coinsText = root.findViewById(R.id.strMyCoins);
        rankFrame = root.findViewById(R.id.flRank);
        topRankText = root.findViewById(R.id.tvHotRank);
        enchantRankText = root.findViewById(R.id.tv_list_info);
        newStarImage = root.findViewById(R.id.newStar);

        followButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        coinsText.setOnClickListener(this);
        rankFrame.setOnClickListener(this);

        // The chronometer starts counting as soon as the view is built, not when data is bound.
        startTimer();
        setupOnlineList();
        addView(root);
    }

    private void setupOnlineList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineList.setLayoutManager(layoutManager);
        onlineAdapter = new MemberOnlineAdapter(getContext(), R.layout.item_member_list, onlineMembers);
        onlineList.setAdapter(onlineAdapter);
        onlineAdapter.notifyDataSetChanged();
        onlineAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (LiveRoomTopView.this.clickListener != null) {
                    // Needs liveModel, set by bindData, to supply the host uid alongside the
                    // tapped member's uid.
                    LiveRoomTopView.this.clickListener.onOnlineMemberClick(onlineMembers.get(position).getUid(),
                            LiveRoomTopView.this.liveModel.getHost().getUid());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    /**
     * Attached to rankOutAnimator by startRankInAnimation. When that phase ends it starts the
     * opposite phase, so the two listeners alternate and the badge keeps flipping until
     * animationCancelled is set.
     */
    private AnimatorListenerAdapter rankOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (LiveRoomTopView.this.animationCancelled) {
                return;
            }
            LiveRoomTopView.this.startRankOutAnimation();
        }
    };

    /**
     * Attached by startRankOutAnimation; when that phase ends it starts the phase that brings
     * topRankText back in.
     */
    private AnimatorListenerAdapter rankInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (LiveRoomTopView.this.animationCancelled) {
                return;
            }
            LiveRoomTopView.this.startRankInAnimation();
        }
    };

    /**
     * In this phase enchantRankText animates out and topRankText animates in, each after a 2000 ms
     * delay. Listeners are removed before cancel because cancelling a running AnimatorSet reports
     * onAnimationEnd, which would otherwise start another phase from inside this one. Both
     * animators must already exist, so prepareRankAnimation has to run first, as it does in
     * bindData.
     */
    private void startRankInAnimation() {
        rankOutAnimator.removeListener(rankInListener);
        rankOutAnimator.removeAllListeners();
        rankOutAnimator.cancel();
        rankInAnimator.cancel();
        rankOutAnimator.addListener(rankOutListener);
        rankFlipped = false;
        
        rankOutAnimator.setTarget(enchantRankText);
        rankInAnimator.setTarget(topRankText);
        enchantRankText.setSelected(true);
        rankOutAnimator.setStartDelay(2000L);
        rankInAnimator.setStartDelay(2000L);
        rankOutAnimator.start();
        rankInAnimator.start();
    }

    /**
     * Mirrors startRankInAnimation: topRankText animates out and enchantRankText animates in, and
     * rankInListener is attached so the next end swaps them back.
     */
    private void startRankOutAnimation() {
        rankOutAnimator.removeListener(rankOutListener);
        rankOutAnimator.removeAllListeners();
        rankOutAnimator.cancel();
        rankInAnimator.cancel();
        rankOutAnimator.addListener(rankInListener);
        rankFlipped = true;
        
        rankOutAnimator.setTarget(topRankText);
        rankInAnimator.setTarget(enchantRankText);
        topRankText.setSelected(true);
        rankOutAnimator.setStartDelay(2000L);
        rankInAnimator.setStartDelay(2000L);
        rankOutAnimator.start();
        rankInAnimator.start();
    }

    private void startTimer() {
        liveTimer.start();
        // Chronometer calls this once per second. The listener gets the elapsed time parsed from
        // the displayed text, not from the chronometer base.
        liveTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (LiveRoomTopView.this.timeTickListener != null) {
                    LiveRoomTopView.this.timeTickListener.onTimeTick(parseElapsedSeconds(chronometer));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The instrumentation enter and exit calls wrap the whole switch, so both run for every
        // click.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.layout_head:
                if (this.clickListener != null) {
                    this.clickListener.onHeadClick();
                }
                break;
            case R.id.btnFollow:
                if (this.clickListener != null) {
                    this.clickListener.onFollowClick();
                }
                break;
            case R.id.btn_online:
                if (this.clickListener != null) {
                    this.clickListener.onOnlineClick();
                }
                break;
            case R.id.strMyCoins:
                // Tapping the coins text opens a transparent activity hosting
                // GuardianRankingFragment for this host's uid. It needs liveModel from bindData
                // and does not go through clickListener.
                Intent intent = new Intent(context, FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "GuardianRankingFragment");
                intent.putExtra("fragmentData", liveModel.getHost().getUid());
                context.startActivity(intent);
                break;
            case R.id.flRank:
                // rankFlipped picks the callback from the current flip phase; onRankTitleClick is
                // not called anywhere in this view.
                if (rankFlipped) {
                    if (this.clickListener != null) {
                        this.clickListener.onRankHideClick();
                    }
                } else {
                    if (this.clickListener != null) {
                        this.clickListener.onRankClick();
                    }
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * These lifecycle handlers run only while this view is registered as an observer of a
     * Lifecycle.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    void onCreate() {
        DebugLogs.log("ON_CREATE");
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Stopping the chronometer ends the ticks that reach timeTickListener.
        if (liveTimer != null) {
            liveTimer.stop();
        }
        if (rankOutAnimator != null) {
            // Listeners are removed before cancel so the end callbacks fired by cancel cannot
            // restart the flip loop.
            rankOutAnimator.removeAllListeners();
            rankOutAnimator.cancel();
        }
        if (rankInAnimator != null) {
            rankInAnimator.removeAllListeners();
            rankInAnimator.cancel();
        }
        DebugLogs.log("ON_DESTROY");
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    void onResume() {
        DebugLogs.log("ON_RESUME");
    }

    /**
     * Null input leaves the text unchanged. Rank 0 means not ranked; otherwise the number is
     * formatted in, e.g. rank 3 becomes 魅力榜：第3名.
     */
    public void setEnightList(RankModel data) {
        if (data == null) {
            return;
        }
        if (data.getRank() == 0) {
            this.enchantRankText.setText("魅力榜：未上榜");
        } else {
            this.enchantRankText.setText(String.format("魅力榜：第%s名", String.valueOf(data.getRank())));
        }
    }

    // Converts the chronometer text (MM:SS or H:MM:SS) into seconds.
    private int parseElapsedSeconds(Chronometer chronometer) {
        String timeStr = chronometer.getText().toString();
        // Text of 7 or more characters is read as H:MM:SS, e.g. 1:02:03 gives 3600 + 120 + 3 =
        // 3723.
        if (timeStr.length() >= 7) {
            String[] parts = timeStr.split(":");
            int seconds = Integer.parseInt(parts[0]) * 3600;
            int minutesToSeconds = Integer.parseInt(parts[1]) * 60;
            int remainingSeconds = Integer.parseInt(parts[2]);
            return seconds + minutesToSeconds + remainingSeconds;
        } else if (timeStr.length() == 5) {
            String[] parts = timeStr.split(":");
            int minutesToSeconds = Integer.parseInt(parts[0]) * 60;
            int remainingSeconds = Integer.parseInt(parts[1]);
            return minutesToSeconds + remainingSeconds;
        }
        return 0;
    }

    public void setClickListener(OnTopViewClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnTopViewClickListener {
        void onHeadClick();

        void onFollowClick();

        void onOnlineClick();

        void onRankClick();

        void onRankTitleClick();

        void onRankHideClick();

        void onOnlineMemberClick(String memberUid, String hostUid);
    }

    public interface OnTimeTickListener {
        void onTimeTick(int elapsedSeconds);
    }

    public void setOnTimeTickListener(OnTimeTickListener listener) {
        this.timeTickListener = listener;
    }

    /**
     * Must run before startRankInAnimation. It re-enables the loop after resetRank and inflates
     * both sets again if resetRank set them to null. enchantRankText shows at once and topRankText
     * after 2000 ms, matching the start delay of the first flip.
     */
    private void prepareRankAnimation() {
        this.animationCancelled = false;
        if (rankOutAnimator == null) {
            rankOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_rank_out);
        }
        if (rankInAnimator == null) {
            rankInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.anim_rank_in);
        }
        enchantRankText.setVisibility(View.VISIBLE);
        enchantRankText.postDelayed(new Runnable() {
            @Override
            public void run() {
                topRankText.setVisibility(View.VISIBLE);
            }
        }, 2000L);
    }

    /**
     * When userStatus is present, its follow state overrides the follow button visibility that
     * bindData set from isOnTime. Avatar, ID text (uid 42 shows ID42) and name come from the host
     * in liveModel, which must be set.
     */
    private void refreshHostInfo() {
        if (this.userStatus != null) {
            if (this.userStatus.isFollowed()) {
                this.followButton.setVisibility(View.GONE);
                this.followButton.setEnabled(false);
            } else {
                this.followButton.setVisibility(View.VISIBLE);
                this.followButton.setEnabled(true);
            }
        }
        GlideHelper.loadAvatar(this.headImage, this.liveModel.getHost().getAvatar());
        this.hostIdText.setText(String.format("ID%s", this.liveModel.getHost().getUid()));
        this.adminName.setText(this.liveModel.getHost().getUsername());
    }

    /**
     * Formatting is left to Utility.formatNumber. This does not change coinBalance, so the next
     * onGiftSent adds to the balance stored earlier.
     */
    public void setCoins(String coinsStr) {
        this.coinsText.setText(Utility.formatNumber(coinsStr));
    }

    /**
     * animationCancelled is set before cancelling, so end callbacks fired by cancel return early
     * instead of starting a new phase. Setting the animators to null makes the next
     * prepareRankAnimation inflate fresh ones. The method also clears the host name text and
     * leaves only enchantRankText visible.
     */
    public void resetRank() {
        if (this.adminName != null) {
            this.adminName.setText("");
        }
        this.animationCancelled = true;
        this.rankFlipped = false;
        this.topRankText.setVisibility(View.GONE);
        this.enchantRankText.setVisibility(View.VISIBLE);
        if (rankOutAnimator != null) {
            rankOutAnimator.cancel();
            rankOutAnimator.removeAllListeners();
            rankOutAnimator = null;
        }
        if (rankInAnimator != null) {
            rankInAnimator.cancel();
            rankInAnimator.removeAllListeners();
            rankInAnimator = null;
        }
    }

    public void applyCameraDistance() {
        // Camera distance is scaled by screen density, e.g. density 2.0 gives 32000, and applied
        // to both rank texts; it affects the perspective of any rotation applied to them.
        float distance = getResources().getDisplayMetrics().density * 16000;
        this.enchantRankText.setCameraDistance(distance);
        this.topRankText.setCameraDistance(distance);
    }

    public void hideFollowButton() {
        this.followButton.setVisibility(View.GONE);
        this.followButton.setEnabled(false);
    }

    public void showFollowButton() {
        this.followButton.setVisibility(View.VISIBLE);
        this.followButton.setEnabled(true);
    }

    /**
     * Both models must be non-null, and getNewStar must not return null, because a String switch
     * throws on null. isOnTime true shows the chronometer and hides the follow button; false does
     * the reverse. The last three calls must stay in this order: refreshHostInfo reads the fields
     * set here, and prepareRankAnimation creates the animators that startRankInAnimation uses.
     */
    public void bindData(boolean isOnTime, LiveModel liveModel, EntenModel entenModel) {
        this.showTimer = isOnTime;
        this.liveModel = liveModel;
        this.userStatus = entenModel;
        if (isOnTime) {
            this.liveTimer.setVisibility(View.VISIBLE);
            this.followButton.setVisibility(View.GONE);
        } else {
            this.liveTimer.setVisibility(View.GONE);
            this.followButton.setVisibility(View.VISIBLE);
        }
        // The host name is hidden when the signed-in user is the host.
        if (liveModel.getHost().getUid().equals(UserInfoManager.INSTANCE.getUserIdtoString())) {
            this.adminName.setVisibility(View.GONE);
        } else {
            this.adminName.setVisibility(View.VISIBLE);
        }
        // Empty points give a balance of 0; a non-numeric value makes parseFloat throw.
        if (!TextUtils.isEmpty(this.userStatus.getAccumulate_points())) {
            coinBalance = Float.parseFloat(this.userStatus.getAccumulate_points());
        } else {
            coinBalance = 0f;
        }
        this.coinsText.setText(Utility.formatNumber(String.valueOf(coinBalance)));
        // Values 1 to 4 pick a badge drawable; any other value hides the badge.
        switch (entenModel.getNewStar()) {
            case "1":
                this.newStarImage.setVisibility(View.VISIBLE);
                this.newStarImage.setBackgroundResource(R.drawable.avatar_level_1);
                break;
            case "2":
                this.newStarImage.setVisibility(View.VISIBLE);
                this.newStarImage.setBackgroundResource(R.drawable.avatar_level_2);
                break;
            case "3":
                this.newStarImage.setVisibility(View.VISIBLE);
                this.newStarImage.setBackgroundResource(R.drawable.avatar_level_3);
                break;
            case "4":
                this.newStarImage.setVisibility(View.VISIBLE);
                this.newStarImage.setBackgroundResource(R.drawable.avatar_level_4);
                break;
            default:
                this.newStarImage.setVisibility(View.GONE);
                break;
        }
        refreshHostInfo();
        prepareRankAnimation();
        startRankInAnimation();
    }

    /**
     * Does nothing until bindData has stored liveModel.
     */
    public void updateOnlineMembers(List<MemberModel> members, long baseCount, long hostCount) {
        if (this.liveModel == null) {
            return;
        }
        if (this.onlineMembers != null) {
            this.onlineMembers.clear();
            this.onlineMembers.addAll(members);
        }
        if (this.onlineAdapter != null) {
            this.onlineAdapter.notifyDataSetChanged();
        }
        
        // hostCount is shown when the room password field equals "1", or when the current user is
        // the host and App.secretPsd is non-empty; otherwise baseCount is shown. Either count is
        // formatted into str_watching.
        if ((this.liveModel.getRoom_password() != null && this.liveModel.getRoom_password().equals("1"))
                || (UserInfoManager.INSTANCE.getUserIdtoString().equals(this.liveModel.getHost().getUid())
                && !TextUtils.isEmpty(App.secretPsd))) {
            this.onlineButton.setText(String.format(context.getString(R.string.str_watching), hostCount));
        } else {
            this.onlineButton.setText(String.format(context.getString(R.string.str_watching), baseCount));
        }
        
        // Keeps the chronometer hidden when bindData was given isOnTime false.
        if (!showTimer) {
            this.liveTimer.setVisibility(GONE);
        }
    }

    /**
     * The seat count takes priority over rank: gangupSeats "2" shows the 飞机位 text whatever rankStr
     * is. With "0" seats, rankStr "0" shows 未上榜 and "5" shows TOP：第5名. gangupSeats must parse as a
     * long, or Long.valueOf throws.
     */
    public void setTopRank(String rankStr, String gangupSeats) {
        if (Long.valueOf(gangupSeats) > 0L) {
            topRankText.setText("TOP:飞机位");
        } else if ("0".equals(rankStr)) {
            topRankText.setText("TOP:未上榜");
        } else {
            topRankText.setText(String.format("TOP：第%s名", rankStr));
        }
    }

    /**
     * Shows a room tip in the rank badge; the next setTopRank call replaces it.
     */
    public void setTipText(String tip) {
        topRankText.setText(tip);
    }

    /**
     * Skipped while coinsText is empty.
     */
    public void onGiftSent(GiftAnimationModel giftModel) {
        try {
            if (coinsText.getText().equals("")) {
                return;
            }

            // Adds charge / 100 × amount × price; e.g. charge "50" with 2 gifts at price 10 adds
            // 0.5 × 2 × 10 = 10. A bad number, or a null coinBalance before bindData, throws and
            // is caught, leaving the balance and text unchanged.
            coinBalance = coinBalance + Float.parseFloat(giftModel.getCharge_assign()) / 100
                    * giftModel.getGiftAmount() * giftModel.getPrice();

            coinsText.setText(Utility.formatNumber(String.valueOf(coinBalance)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes list entries whose uid equals userId, then refreshes the adapter; an empty list
     * returns at once. userId must be non-null, since equals is called on it.
     */
    public void removeMember(String userId) {
        if (onlineMembers == null || onlineMembers.size() <= 0) {
            return;
        }
        for (int i = 0; i < onlineMembers.size(); i++) {
            if (userId.equals(onlineMembers.get(i).getUid())) {
                onlineMembers.remove(i);
            }
        }
        if (onlineAdapter != null) {
            onlineAdapter.notifyDataSetChanged();
        }
    }
}
