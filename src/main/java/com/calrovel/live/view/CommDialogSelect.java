/*
 * Builds an AlertDialog whose custom view stacks the message above a check box. Every way of
 * closing it goes through report, which reads the box at that moment: confirm, the cancel button,
 * or the back key and a touch outside when cancelable. init must run before show. The confirm
 * button is recoloured each time the dialog shows.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovel.live.utils.ScreenUtils;

/**
 * A prompt like CommDialog with a "don't ask again" check box under the message. Confirm and
 * cancel close it and tell the callback; when the box is ticked, onNoLongerRemind is reported
 * first. Built by init, shown by show().
 */
public class CommDialogSelect {

    public interface Callback {
        void onConfirm();

        /** The box was ticked when the dialog was closed. */
        void onNoLongerRemind();

        void onCancel();
    }

    private AlertDialog dialog;
    private Activity activity;

    public void init(Activity activity, String title, String content, String checkText, boolean cancelable, int confirmColor,
                     String confirmText, String cancelText, final Callback callback) {
        this.activity = activity;
        // 20 dp of padding, converted to pixels, on the left, top and right; the bottom stays 0
        // because the buttons follow.
        int padding = ScreenUtils.dp2px(activity, 20);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        TextView message = new TextView(activity);
        message.setText(content);
        layout.addView(message);
        // Final so the click listeners can read the box's state when a button is pressed, not when
        // the dialog is built.
        final CheckBox check = new CheckBox(activity);
        check.setText(checkText);
        layout.addView(check);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        report(callback, check.isChecked(), true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // A back key or a touch outside counts as cancel, and still reports the
                        // box.
                        report(callback, check.isChecked(), false);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // An empty or null cancelText leaves the dialog with confirm alone.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    report(callback, check.isChecked(), false);
                }
            });
        }
        dialog = builder.create();
        // Uses the same flag as setCancelable, so an outside touch and the back key behave alike.
        dialog.setCanceledOnTouchOutside(cancelable);
        final int color = ContextCompat.getColor(activity, confirmColor);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The positive button can only be fetched once the dialog is shown, so its colour
                // is set here rather than in the builder.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            }
        });
    }

    public void show() {
        // Does nothing before init, while the activity is finishing, or when the dialog is already
        // showing.
        if (dialog != null && activity != null && !activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A null callback hears nothing. Otherwise onNoLongerRemind comes first when the box is
     * ticked, then exactly one of onConfirm or onCancel; for example, a ticked box with cancel
     * pressed gives onNoLongerRemind, then onCancel.
     */
    private static void report(Callback callback, boolean noLongerRemind, boolean confirmed) {
        if (callback == null) {
            return;
        }
        if (noLongerRemind) {
            callback.onNoLongerRemind();
        }
        if (confirmed) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }
}
