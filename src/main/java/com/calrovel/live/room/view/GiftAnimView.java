/*
 * Overlay for gift effects: three GiftTrackAnimLayout tracks driven by AnimationFactory, an SVGA
 * big-gift scene, an SVGA bag-gift effect and a Win500View. bindLifecycle must run before
 * showGiftAnim or showBagGift, because it creates sceneAnim, bagGiftAnim and the factory and
 * registers the factory on the fragment's lifecycle. showGiftAnim first reports each gift to the
 * listener, may post a lucky-draw chat line, then picks the big scene or the 500-times view, and
 * finally queues the gift on the factory. clearAll wipes the shared App.giftList and every effect,
 * and onDestroy releases win500View and drops the factory.
 */
package com.calrovel.live.room.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.giftanim.AnimationFactory;
import com.calrovel.live.giftanim.GiftTrackAnimLayout;
import com.calrovel.live.giftanim.IGiftView;
import com.calrovel.live.model.BagGiftAnimModel;
import com.calrovel.live.model.ChatLineModel;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.calrovel.live.model.MsgModel;
import com.calrovel.live.room.fragment.BaseRoomLiveFragment;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.BagGiftAnimation;
import com.calrovel.live.view.NewSceneAnimation;
import com.galmeto.base.bean.live.GiftAnimationModel;
import com.galmeto.base.bean.user.UserInfoModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class GiftAnimView extends FrameLayout implements LifecycleObserver {

    private Context context;
    private OnGiftAnimNotifyListener notifyListener;

    private GiftInfoMsgModel giftInfo;

    /**
     * 500以上 中奖
     */
    private Win500View win500View;


    /**
     * 连刷礼物
     */
    private GiftTrackAnimLayout trackLayoutOne;
    /**
     * The three tracks are handed to AnimationFactory as one list in bindLifecycle.
     */
    private GiftTrackAnimLayout trackLayoutTwo;
    private GiftTrackAnimLayout trackLayoutThree;


    /**
     * 大礼物动画
     */

    private SVGAImageView bigGiftSvga;

    private RelativeLayout bigGiftLayout;
    private TextView bigGiftText;

    /**
     * 进入直播间效果
     */
    private SVGAImageView enterEffectSvga;

    /**
     * Created in bindLifecycle and nulled in onDestroy, so its callers check it for null.
     */
    private AnimationFactory animFactory;

    /**
     * 背包礼物
     */
    private SVGAImageView bagGiftSvga;
    private RelativeLayout bagGiftLayout;
    private TextView bagGiftText;
    private BagGiftAnimation bagGiftAnim;
    /**
     * sceneAnim and bagGiftAnim exist only after bindLifecycle, and showGiftAnim and showBagGift
     * use them without null checks.
     */
    private NewSceneAnimation sceneAnim;


    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        View view = View.inflate(getContext(), R.layout.live_room_giftanim, null);


        win500View = (Win500View) view.findViewById(R.id.win500_view);

        trackLayoutOne = (GiftTrackAnimLayout) view.findViewById(R.id.giftAnimOne);
        trackLayoutTwo = (GiftTrackAnimLayout) view.findViewById(R.id.giftAnimTwo);
        trackLayoutThree = (GiftTrackAnimLayout) view.findViewById(R.id.giftAnimThree);

        bigGiftSvga = (SVGAImageView) view.findViewById(R.id.BigGift);
        bigGiftLayout = (RelativeLayout) view.findViewById(R.id.BigGiftView);
        bigGiftText = (TextView) view.findViewById(R.id.BigGif_content);


        enterEffectSvga = (SVGAImageView) view.findViewById(R.id.enterEffectSsvgaView);

        bagGiftSvga = (SVGAImageView) view.findViewById(R.id.bagGiftAnim);
        bagGiftText = (TextView) view.findViewById(R.id.tvBagGiftAnim);
        bagGiftLayout = (RelativeLayout) view.findViewById(R.id.rlBagGiftAnim);

        addView(view);
    }


    /**
     * 设置礼物信息
     */
    private void setGiftInfo(GiftAnimationModel giftAnimationModel) {

        // Gifts from this path are always reported as cid "1" and type 0. notifyListener must not
        // be null.
        giftInfo = new GiftInfoMsgModel();
        giftInfo.setSenderName(giftAnimationModel.getUserName());
        giftInfo.setGiftName(giftAnimationModel.getName());
        giftInfo.setReceiveName(giftAnimationModel.otherName);
        giftInfo.setGiftCount(String.valueOf(giftAnimationModel.getGiftCount()));
        giftInfo.setCid(String.valueOf(1));
        // The multiple is null when the gift carries no data.
        giftInfo.setMultiple(giftAnimationModel.data != null ? giftAnimationModel.data.getMutil() : null);
        giftInfo.setType(0);
        giftInfo.setPrice(String.valueOf(giftAnimationModel.getPrice()));
        notifyListener.onGiftInfoMessage(giftInfo);

    }


    /**
     * 绑定生命周期
     */
    public void bindLifecycle(BaseRoomLiveFragment baseRoomLiveFragment) {

        sceneAnim = new NewSceneAnimation(getContext());
        bagGiftAnim = new BagGiftAnimation(getContext());

        List<IGiftView> views = new ArrayList<>();
        views.add(trackLayoutOne);
        views.add(trackLayoutTwo);
        views.add(trackLayoutThree);

        animFactory = new AnimationFactory(views);
        // The factory, not this view, is what gets registered on the fragment's lifecycle.
        baseRoomLiveFragment.getLifecycle().addObserver(animFactory);
    }


    /**
     * 清除所有礼物效果
     */
    public void clearAll() {
        //清掉礼物数据
        App.giftList.clear();


        // win500View comes from the constructor lookup and is not null-checked. animFactory is
        // null before bindLifecycle and after onDestroy, and the two animations are null before
        // bindLifecycle.
        win500View.clearAll();


        if (animFactory != null) {
            animFactory.clearGifts();
        }

        if (sceneAnim != null) {
            sceneAnim.clearAnim();
        }
        if (bagGiftAnim != null) {
            bagGiftAnim.clearAnim();
        }
    }


    /**
     * 设置监听
     */

    public void setOnGiftAnimNotifyListener(OnGiftAnimNotifyListener listener) {
        this.notifyListener = listener;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // Nulling the factory makes later showGiftAnim and clearAll calls skip it.
        win500View.release();
        if (animFactory != null) {
            animFactory.onDestroy();
            animFactory = null;
        }
    }


    /**
     * 显示背包礼物
     */
    public void showBagGift(BagGiftAnimModel bagGiftAnimModel) {
        // Throws if bindLifecycle has not run, since bagGiftAnim is created there.
        bagGiftAnim.playAnim(bagGiftSvga, bagGiftAnimModel, bagGiftText, bagGiftLayout, context);
    }


    /**
     * 显示礼物效果
     */
    public void showGiftAnim(GiftAnimationModel giftAnimationModel, int cid, String message) {

        if (giftAnimationModel == null) return;

        // The listener hears about every non-null gift before any animation is chosen. The cid
        // argument (1 adds a lucky chat line) is separate from the model's own cid (2 selects the
        // big-gift scene).
        setGiftInfo(giftAnimationModel);
        if (1 == cid) {
            showLuckyMessage(giftAnimationModel);
        }

        if (giftAnimationModel.getCid() == 2) {
            //大礼物，执行大礼物动画
            sceneAnim.playAnim(message, bigGiftSvga, bigGiftText, giftAnimationModel, bigGiftLayout, context);
        } else {
            int v = -1;
            if (giftAnimationModel.data != null) {
                if (giftAnimationModel.data.getMutil() != null && !giftAnimationModel.data.getMutil().isEmpty()) {
                    // A non-numeric multiple throws NumberFormatException. Example: "600" gives v
                    // = 600, so a gift from the signed-in user is queued on win500View with 600.
                    // An empty or null multiple leaves v at -1 and nothing is queued.
                    v = Integer.parseInt(giftAnimationModel.data.getMutil());
                }
            }
            //普通礼物
            if (giftAnimationModel.data != null && v > 0 && v >= 500) {
                //中500
                if (giftAnimationModel.getUid() == UserInfoManager.INSTANCE.getUserId()) {
                    //当前用户自己赠送的礼物才显示
                    win500View.enqueueGift(giftAnimationModel, v);
                }
            }
        }

        if (animFactory != null) {

            // The gift is queued after either branch, so big gifts and 500-times gifts also go
            // through the track factory.
            animFactory.addGift(giftAnimationModel);

        }

    }


    /**
     * 收到中奖消息
     */
    private void showLuckyMessage(GiftAnimationModel giftAnimationModel) {
        if (giftAnimationModel != null) {
            if (giftAnimationModel.uid == UserInfoManager.INSTANCE.getUserId()) {
                //只有是当前用户才出消息
                if (giftAnimationModel.is_luck && giftAnimationModel.data != null && giftAnimationModel.data.getMutil() != null && !giftAnimationModel.data.getMutil().isEmpty() && Integer.valueOf(giftAnimationModel.data.getMutil()) > 0) {

                    String content = "系统消息，您送出" + giftAnimationModel.name + "中得" + giftAnimationModel.data.getMutil() + "倍大奖";
                    //用户信息
                    UserInfoModel user = UserInfoManager.INSTANCE.getUserInfo();

                    //封装ChatLineModel
                    ChatLineModel model = new ChatLineModel();
                    // Built like a chat line from the signed-in user with action 10, and handed to
                    // the listener instead of being shown here. notifyListener must be set.
                    model.userAction = 10;
                    model.userId = user.getUid();
                    model.headPic = user.getAvatar();
                    model.nickName = user.getNickname();
                    model.vipLevel = user.getVip_level();
                    model.isNewAgent = App.isNewAgent ? 1 : 0;
                    model.isPotential = App.isPotential ? 1 : 0;
                    model.normal_Msg = content;
                    MsgModel msgModel;
                    msgModel = new MsgModel(String.valueOf(user.getLevel()), user.getVip_level(), content, user);
                    model.msg = JsonUtil.getInstance().toJson(msgModel);

                    notifyListener.onChatMessage(model);

                }
            }
        }
    }


    public interface OnGiftAnimNotifyListener {

        void onChatMessage(ChatLineModel msgModel);

        void onGiftInfoMessage(GiftInfoMsgModel msgModel);

    }
}
