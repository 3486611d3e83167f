/*
 * Stacks four danmaku layers: the normal channel, quanzhanView, the big-gift top notice and
 * chuansongView. The constructor only inflates and finds the views. bindManagers pairs each view
 * with its manager, and the show methods that queue onto a manager skip that step until it has
 * run. showDanmu and showNobleDanmu feed the normal or quanzhan managers, and showNobleDanmu can
 * also open a dialog for the room's agent. showWorldDanmu reports a GiftInfoMsgModel through
 * notifyGiftInfo to the listener, then queues the message on the top-notify manager. clearDanmu
 * stops and empties each layer.
 */
package com.calrovel.live.room.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quararen.logger.LogUtil;
import com.calrovel.live.R;
import com.calrovel.live.model.AllDanmuModel;
import com.calrovel.live.model.AllWorldModel;
import com.calrovel.live.model.BigRedModel;
import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.GiftInfoMsgModel;
import com.calrovel.live.view.CommDialog;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManager;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuActionManagercs;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuChannel;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuQuanzhan;
import com.calrovel.live.view.danmu.DanmuBase.DanmakuQzActionManager;
import com.calrovel.live.view.danmu.DanmuBase.Danmakuchuansong;
import com.calrovel.live.view.danmu.DanmuBase.DanmuOnClick;
import com.calrovel.live.view.danmu.DanmuBase.TopNotifyAnimDanmu;
import com.calrovel.live.view.danmu.DanmuBase.TopNotifyDanmakuManager;
import com.galmeto.base.helper.UserInfoManager;

public class DanmuAnimView extends RelativeLayout {

    private Context context;
    /**
     * 显示弹幕的view
     */
    protected DanmakuChannel danmuChannel;

    /**
     * 显示全站消息的弹幕
     */
    protected DanmakuQuanzhan quanzhanView;

    /**
     * 跑车特效
     */
    protected TopNotifyAnimDanmu bigGiftView;

    /**
     * 弹幕通知的监听
     */

    protected OnDanmuNotifyListener notifyListener;

    /**
     * 传送门的view
     */
    protected Danmakuchuansong chuansongView;
    /**
     * 普通 弹幕的 管理器
     */
    private DanmakuActionManager normalDanmuManager;

    /**
     * 显示全站弹幕的 管理器
     */
    private DanmakuQzActionManager quanzhanManager;

    /**
     * 跑车特效
     */
    private TopNotifyDanmakuManager topNotifyManager;

    /**
     * 传送门的 管理器
     */
    private DanmakuActionManagercs bigRedManager;

    /**
     * 需要传递的数据
     */

    private GiftInfoMsgModel giftInfo;

    public DanmuAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = View.inflate(getContext(), R.layout.live_room_danmuanim, null);
        addView(view);

        danmuChannel = (DanmakuChannel) view.findViewById(R.id.danmu);
        quanzhanView = (DanmakuQuanzhan) view.findViewById(R.id.danmu_quanzhan);
        bigGiftView = (TopNotifyAnimDanmu) view.findViewById(R.id.danmu_big_gift);
        chuansongView = (Danmakuchuansong) view.findViewById(R.id.danmu_chuansongmen);
    }

    /**
     * 绑定管理器
     */
    public void bindManagers(DanmuOnClick chiBangFragment) {
        //普通弹幕管理器
        normalDanmuManager = new DanmakuActionManager(chiBangFragment);
        // Each view and its manager are linked both ways: the view gets the manager as its action,
        // and the manager attaches the view. Calling this again replaces all four managers with
        // new ones. Only normalDanmuManager and bigRedManager receive the click callback.
        danmuChannel.setDanAction(normalDanmuManager);
        normalDanmuManager.attachView(danmuChannel);
        //全站弹幕管理器
        quanzhanManager = new DanmakuQzActionManager();
        quanzhanView.setDanAction(quanzhanManager);
        quanzhanManager.attachView(quanzhanView);

        // 跑车管理器
        topNotifyManager = new TopNotifyDanmakuManager();
        bigGiftView.setDanAction(topNotifyManager);
        topNotifyManager.attachView(bigGiftView);

        //传送门管理器
        bigRedManager = new DanmakuActionManagercs(chiBangFragment);
        chuansongView.setDanAction(bigRedManager);
        bigRedManager.attachView(chuansongView);
    }


    /**
     * 清空弹幕
     */
    public void clearDanmu() {
        // Every layer is stopped before it is cleared. The null checks let this run even if a view
        // lookup returned null.
        if (danmuChannel != null) {
            //停止普通弹幕
            danmuChannel.stop();
            //清空普通弹幕
            danmuChannel.clear();
        }

        if (quanzhanView != null) {
            //停止全站弹幕
            quanzhanView.stop();
            //清空全站弹幕
            quanzhanView.clear();
        }
        if (bigGiftView != null) {
            //停止跑车弹幕
            bigGiftView.stop();
            //清空跑车弹幕
            bigGiftView.clear();
        }

        if (chuansongView != null) {
            //停止传送门弹幕
            chuansongView.stop();
            //清空传送门弹幕
            chuansongView.clear();
        }
    }


    /**
     * 设置监听
     */

    public void setOnDanmuNotifyListener(OnDanmuNotifyListener listener) {
        this.notifyListener = listener;
    }

    /**
     * 显示弹幕
     */

    public void showDanmu(boolean isAllSite, DanmakuEntity entity) {

        // Site-wide entries are queued as given, while normal ones are wrapped in a new
        // DanmakuEntity built from the argument. Each path does nothing until bindManagers has
        // created its manager.
        if (isAllSite) {
            //显示 全站的弹幕
            LogUtil.tag("IMLOG:  ").log("全站弹幕==>");

            if (quanzhanManager != null) {
                quanzhanManager.addDanmu(entity);
            }
        } else {
            //显示 普通弹幕消息
            if (normalDanmuManager != null) {
                LogUtil.tag("IMLOG:  ").log("普通弹幕==>");
                normalDanmuManager.addDanmu(new DanmakuEntity(entity));
            }
        }
    }


    /**
     * 显示传送门
     */
    public void showBigRed(BigRedModel bigRedModel) {
        // A null model, or a call before bindManagers, is ignored.
        if (bigRedModel != null && bigRedManager != null) {
            bigRedManager.addBigRed(bigRedModel);
        }
    }


    /**
     * 显示  开通贵族  弹幕
     */
    public void showNobleDanmu(AllDanmuModel allDanmuModel, DanmakuEntity entity, String cid, Activity activity) {
        //走一遍　普通弹幕
        LogUtil.tag("IMLOG:  ").log("开通贵族弹幕==>");
        if (normalDanmuManager != null) {
            normalDanmuManager.addDanmu(entity);
        }
        //如果是当前主播的直播间，提示主播到个人中心查看奖励
        if (UserInfoManager.INSTANCE.getUserIdtoString().equals(allDanmuModel.getAgent_id())) {
            int share = -1;
            // The level maps to a tier index and then to a name: "3" gives share 2 and 钻石VIP. Any
            // other level keeps share -1, so vipName stays empty and the text has no tier name. A
            // null level throws NullPointerException in the string switch.
            switch (allDanmuModel.getLevel()) {
                case "1":
                    share = 0;
                    break;
                case "2":
                    share = 1;
                    break;
                case "3":
                    share = 2;
                    break;
                case "4":
                    share = 3;
                    break;
            }
            String vipName = "";
            switch (share) {
                case 0:
                    vipName = "VIP";
                    break;
                case 1:
                    vipName = "黄金VIP";
                    break;
                case 2:
                    vipName = "钻石VIP";
                    break;
                case 3:
                    vipName = "至尊VIP";
                    break;
                default:
                    break;
            }
            String content = allDanmuModel.getNickname() + "用户在您的直播间办理" + vipName + ";你已获得" + allDanmuModel.getShell()
                    + "星光奖励，详情请至个人中心-我的奖励页面查看";
            CommDialog showDialog = new CommDialog();
            // Confirm dismisses the dialog; cancel does nothing.
            showDialog.show(activity, "提示", content,
                    true, R.color.main_red, "确定", "",
                    new CommDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            showDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }


    /**
     * 显示广播      世界频道的 弹幕
     */
    public void showWorldDanmu(boolean isBig, AllWorldModel allWorldModel) {
        // Big gifts are reported as type 1, cid 2, and others as type 2, cid 1. Type 2 is the type
        // whose multiple GiftInfoChatLineView.addGiftInfo checks. The world message is then queued
        // if the top-notify manager is bound.
        if (isBig) {
            LogUtil.tag("IMLOG:  ").log("大礼物弹幕==>");
            notifyGiftInfo(allWorldModel, 1, 2);
        } else {
            LogUtil.tag("IMLOG:  ").log("幸运礼物弹幕==>");
            notifyGiftInfo(allWorldModel, 2, 1);
        }
        if (topNotifyManager != null) {
            topNotifyManager.addWorldMessage(allWorldModel);
        }
    }


    /***
     * 通知礼物信息消息
     */

    public void notifyGiftInfo(AllWorldModel allWorldModel, int type, int cid) {

        // Each call replaces giftInfo, and the gift count is fixed at "1". notifyListener is used
        // without a null check, so setOnDanmuNotifyListener must run before showWorldDanmu.
        giftInfo = new GiftInfoMsgModel();
        giftInfo.setSenderName(allWorldModel.getNickname());
        giftInfo.setGiftName(allWorldModel.getContents().getGrab());
        giftInfo.setReceiveName(allWorldModel.getContents().getAnchor());
        giftInfo.setGiftCount(String.valueOf(1));
        giftInfo.setCid(String.valueOf(cid));
        giftInfo.setMultiple(String.valueOf(allWorldModel.getContents().getMutil()));
        giftInfo.setType(type);
        notifyListener.onGiftInfo(giftInfo);
    }


    public interface OnDanmuNotifyListener {

        void onGiftInfo(GiftInfoMsgModel msgModel);

    }

}
