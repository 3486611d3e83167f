package com.calrovel.live.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * The app's common prompt: an optional title, a message, a confirm button in a given colour and
 * an optional cancel button (left out when its text is empty). Either button closes the dialog
 * and then tells the callback; so does the back key or a touch outside when the dialog is
 * cancelable (reported as onCancel).
 */
public class CommDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private AlertDialog dialog;
    private Activity activity;

    /**
     * Builds the dialog without showing it; show() shows it, as often as needed.
     *
     * @param confirmColor colour resource of the confirm button's text
     */
    public void setup(Activity activity, String title, String content, boolean cancelable, int confirmColor,
                      String confirmText, String cancelText, final Callback callback) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        final int color = ContextCompat.getColor(activity, confirmColor);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            }
        });
    }

    /** Shows the dialog built by setup, unless the activity is gone. */
    public void show() {
        if (dialog != null && activity != null && !activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void show(Activity activity, String title, String content, boolean cancelable, int confirmColor,
                     String confirmText, String cancelText, Callback callback) {
        if (activity == null) {
            return;
        }
        setup(activity, title, content, cancelable, confirmColor, confirmText, cancelText, callback);
        show();
    }

    public void showDialog(Activity activity, String title, String content, boolean cancelable, int confirmColor,
                           String confirmText, String cancelText, Callback callback) {
        show(activity, title, content, cancelable, confirmColor, confirmText, cancelText, callback);
    }

    /**
     * The notice that the account was signed in elsewhere: content, or a standard text when it is
     * null; confirm signs in again, cancel signs out (both left to the callback).
     */
    public void showOfflineNotice(Activity activity, String content, int confirmColor, Callback callback) {
        show(activity, "下线通知", content != null ? content : "您的账号已在其他设备登录，如非本人操作请及时修改密码",
                false, confirmColor, "重新登录", "退出", callback);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}
