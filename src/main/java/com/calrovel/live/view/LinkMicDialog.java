package com.calrovel.live.view;

import android.app.Activity;

import com.calrovel.live.R;

/**
 * Link-mic prompts on the app's common prompt: a question with confirm and cancel, or a notice
 * with a confirm button only. Built by init and shown by show(), or built and shown in one call.
 */
public class LinkMicDialog extends CommDialog {

    /** Builds the prompt without showing it; show() shows it. */
    public void init(Activity activity, String title, String content, String cancelText, String confirmText, Callback callback) {
        setup(activity, title, content, true, R.color.color_ff7800, confirmText, cancelText, callback);
    }

    /** A question with the standard confirm and cancel buttons. */
    public void showDialog(Activity activity, String title, String content, Callback callback) {
        if (activity == null) {
            return;
        }
        init(activity, title, content, activity.getString(R.string.dialog_btn_cancel), activity.getString(R.string.dialog_btn_confirm), callback);
        show();
    }

    /** A notice with a confirm button only; callback may be null. */
    public void show(Activity activity, String content, Callback callback) {
        if (activity == null) {
            return;
        }
        init(activity, activity.getString(R.string.dialog_title_tips), content, "", activity.getString(R.string.dialog_btn_confirm), callback);
        show();
    }
}
