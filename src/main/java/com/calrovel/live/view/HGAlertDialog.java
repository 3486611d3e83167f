/*
 * Builds one AlertDialog in the constructor and keeps it, so show() can be called more than once
 * on the same instance. The callback receives onConfirm from the confirm button. It receives
 * onCancel from the cancel button and from every cancel path the dialog allows. A null callback
 * turns every button into a plain close.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.calrovel.live.R;

/**
 * A prompt whose body is a given layout, with confirm and cancel buttons under it. The back key
 * (when cancelable) and a touch outside (when allowed) report onCancel.
 */
public class HGAlertDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final AlertDialog dialog;

    /**
     * layoutId is inflated by the builder itself. cancelable decides whether the back key can
     * close the prompt.
     */
    public HGAlertDialog(Activity activity, int layoutId, boolean cancelable, boolean canceledOnTouchOutside, final Callback callback) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity)
                .setView(layoutId)
                .setCancelable(cancelable)
                .setPositiveButton(activity.getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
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
                })
                .create();
        // Set on the built dialog after create(), because the builder has no such setting.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void show() {
        // A null or finishing activity shows nothing, but the dialog stays built.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
