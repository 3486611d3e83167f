/*
 * Each instance carries a fixed share payload (title, text, link and image), built by one of two
 * constructors, plus two flags that decide what follows a share. show() inflates a bottom sheet. A
 * platform tap hands the payload to ShareSDK with this object as the result listener, and any tap
 * closes the sheet. The result callbacks switch to the UI thread before touching toasts, stored
 * counts or listeners. A listener has to be set before the share completes to be told.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.fragment.newChatRoom.RoomBottomMenuFragment;
import com.calrovel.live.model.ShareInvite;
import com.calrovel.live.utils.SharedPreferencesTool;
import com.calrovel.live.utils.ToastUtils;
import com.galmeto.base.bean.live.LiveModel;
import com.galmeto.base.helper.UserInfoManager;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Bottom sheet that shares a web page to WeChat, WeChat Moments or QQ through ShareSDK.
 * <p>
 * A live room share (LiveModel) counts toward the daily share tasks: each success adds one to the
 * user's stored "share" count and reports to the OnNewTaskListener. An invite share (ShareInvite)
 * reports its result to the shareResultListener when asked to.
 */
public class ThirdShareDialog implements View.OnClickListener, PlatformActionListener {
    // 每日分享任务的最大次数
    private static final int MAX_SHARE_TASKS = 4;

    private final Activity activity;
    private final String title;
    private final String text;
    private final String url;
    private final String imageUrl;
    /**
     * countsAsTask is true only for the live room constructor. reportResult can be true only for
     * the invite constructor.
     */
    private final boolean countsAsTask;
    private final boolean reportResult;
    /**
     * Null until show(), and replaced on each later show().
     */
    private Dialog dialog;
    private RoomBottomMenuFragment.OnNewTaskListener newTaskListener;
    private WebActivity.shareResultListener shareResultListener;

    /**
     * Shares a live room. isCustom "1" is a share asked for by a web page, which names the sharer
     * in userName; "0" is the room's own share button.
     */
    public ThirdShareDialog(Activity activity, LiveModel liveModel, String isCustom, String userName) {
        this.activity = activity;
        LiveModel.HostBean host = liveModel.getHost();
        // Falls back to the current user's name unless isCustom is "1" and userName is non-empty.
        String sharer = "1".equals(isCustom) && userName != null && !userName.isEmpty()
                ? userName : UserInfoManager.INSTANCE.getUserName();
        this.title = host.getUsername() + "正在直播";
        this.text = sharer + "邀请你来看" + host.getUsername() + "的直播";
        // The link carries the host's uid plus the current user's id as "from".
        this.url = AppConfig.WEB_HOST + "/share/live?uid=" + host.getUid() + "&from=" + UserInfoManager.INSTANCE.getUserIdtoString();
        // The room cover is used when there is one, and the host's avatar otherwise.
        this.imageUrl = liveModel.getCover() != null ? liveModel.getCover() : host.getAvatar();
        this.countsAsTask = true;
        this.reportResult = false;
    }

    /**
     * Shares an invite page; the sharer's id goes into the link. With reportResult the outcome
     * goes to the shareResultListener.
     */
    public ThirdShareDialog(Activity activity, ShareInvite invite, String userId, boolean reportResult) {
        this.activity = activity;
        this.title = invite.getTitle();
        this.text = invite.getContent();
        String link = invite.getLink() == null ? "" : invite.getLink();
        // The uid is joined with "&" when the link already has a query and with "?" otherwise. For
        // example, "/invite" becomes "/invite?uid=42" and "/invite?a=1" becomes
        // "/invite?a=1&uid=42". A null link becomes just "?uid=42".
        this.url = link + (link.contains("?") ? "&" : "?") + "uid=" + userId;
        this.imageUrl = invite.getAvatar();
        this.countsAsTask = false;
        this.reportResult = reportResult;
    }

    public void setNewTaskListener(RoomBottomMenuFragment.OnNewTaskListener listener) {
        this.newTaskListener = listener;
    }

    public void setShareResultListener(WebActivity.shareResultListener listener) {
        this.shareResultListener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new sheet is created on each show, styled by ActionSheetDialogStyle.
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_third_share, null);
        dialog.setContentView(view);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_moments).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        Window window = dialog.getWindow();
        // Pins the sheet to the bottom at full width; the sheet's height follows its content.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_wechat) {
            share(Wechat.NAME);
        } else if (id == R.id.tv_share_moments) {
            share(WechatMoments.NAME);
        } else if (id == R.id.tv_share_qq) {
            share(QQ.NAME);
        }
        // Runs for every tap, including cancel. Share results come back to this object, not to the
        // sheet, so they still arrive after it closes.
        dismiss();
    }

    private void share(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // With no usable client, only a toast appears. No result callback fires, so an invite's
        // shareResultListener hears nothing.
        if (platform == null || !platform.isClientValid()) {
            ToastUtils.show(activity, "请先安装客户端");
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        // Registers this object, so the platform's result reaches onComplete, onError or onCancel
        // below.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Toasts and listeners are touched on the UI thread, without assuming which thread
        // ShareSDK calls back on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, "分享成功");
                if (countsAsTask) {
                    String uid = UserInfoManager.INSTANCE.getUserIdtoString();
                    // The count is stored per user id under "share". For example, 3 becomes 4,
                    // which is still within MAX_SHARE_TASKS, so onTaskReady follows; the next
                    // success makes 5 and onTaskReset follows.
                    int shares = SharedPreferencesTool.getNumber(activity, uid, "share") + 1;
                    SharedPreferencesTool.putValue(activity, uid, "share", shares);
                    if (newTaskListener != null) {
                        newTaskListener.onTaskClaimed();
                        // A share task can be claimed until all of today's share tasks are done.
                        if (shares <= MAX_SHARE_TASKS) {
                            newTaskListener.onTaskReady();
                        } else {
                            newTaskListener.onTaskReset();
                        }
                    }
                }
                // Only invite shares built with reportResult tell the listener.
                if (reportResult && shareResultListener != null) {
                    shareResultListener.onSuccess();
                }
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // A failure always shows a toast, and for a reporting invite it also calls onFail.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, "分享失败");
                if (reportResult && shareResultListener != null) {
                    shareResultListener.onFail();
                }
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled live room share does nothing at all, while a reporting invite counts a
        // cancel as a fail.
        if (reportResult && shareResultListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareResultListener.onFail();
                }
            });
        }
    }

    private void dismiss() {
        // The isShowing check skips a sheet that has already been closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
