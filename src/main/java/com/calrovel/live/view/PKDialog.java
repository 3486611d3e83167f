package com.calrovel.live.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calrovel.live.R;
import com.calrovel.live.model.pk.RequestPKModel;

/**
 * PK prompts. A request from another host offers accept, refuse and "no more from this host";
 * accept and refuse close it, while the third leaves it open for the caller's own confirmation
 * (the caller then dismisses it). A notice has one confirm button, reported as onAccept. Every
 * report carries the uid set with setUid (for a request, the requester's uid when none is set).
 */
public class PKDialog {

    public interface setListener {
        void onAccept(String uid);

        void onRefuse(String uid);

        void onBlock(String uid);
    }

    private String uid;
    private AlertDialog dialog;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void show(Activity activity, RequestPKModel model, final setListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (uid == null) {
            uid = model.getUid();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title_tips))
                .setMessage("主播(ID:" + model.getUid() + ")邀请你进行PK")
                .setCancelable(false)
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onAccept(uid);
                        }
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onRefuse(uid);
                        }
                    }
                })
                .setNeutralButton("不再接受", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBlock(uid);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /** A notice; listener may be null. */
    public void show(Activity activity, String message, final setListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title_tips))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onAccept(uid);
                        }
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
