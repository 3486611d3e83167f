/*
 * Two public overloads build the message text and pick the id that is reported back. Both hand off
 * to one private builder that makes a fresh AlertDialog on every call. Accept, refuse,
 * refuse-with-record and any cancel each map to one listener method, and each is given that same
 * id. Nothing is kept between calls.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.calrovel.live.R;
import com.calrovel.live.model.linkmic.LinkMicRequestModel;
import com.galmeto.base.bean.live.UinfoModel;

/**
 * A link-mic request shown to the host: accept, refuse, or refuse and keep the requester on the
 * refused list. Each choice closes the prompt and reports the requester's uid; the back key
 * counts as refuse.
 */
public class LinkMacDialog {

    public interface setListener {
        void onAccept(String uid);

        void onRefuse(String uid);

        void onRefuseWithRecord(String uid);
    }

    public void show(Activity activity, LinkMicRequestModel model, setListener listener) {
        // The text reads "nickname(ID:uid)申请与你连麦", and model.getUid() is both shown and reported.
        show(activity, model.getNickname() + "(ID:" + model.getUid() + ")申请与你连麦", model.getUid(), listener);
    }

    /** The requester's profile, with message under the name. */
    public void show(Activity activity, UinfoModel info, String message, setListener listener) {
        // This overload shows and reports getShowId(), not a uid field.
        String text = info.getNickname() + "(ID:" + info.getShowId() + ")";
        // A null or empty message keeps the text to the single name line.
        if (message != null && !message.isEmpty()) {
            text += "\n" + message;
        }
        show(activity, text, info.getShowId(), listener);
    }

    /**
     * A null or finishing activity shows nothing, and no listener method is called. uid and
     * listener are final because the button listeners capture them.
     */
    private void show(Activity activity, String text, final String uid, final setListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title_tips))
                .setMessage(text)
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
                .setNeutralButton("拒绝并不再接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onRefuseWithRecord(uid);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onRefuse(uid);
                        }
                    }
                })
                .show();
    }
}
