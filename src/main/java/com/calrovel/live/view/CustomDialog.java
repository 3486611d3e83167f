package com.calrovel.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.calrovel.live.R;

/**
 * A reusable prompt for the room screens: set a title, a message and a listener, then show().
 * It has confirm and cancel buttons, or the confirm button alone after showSingleButton. Cancel,
 * the back key and a touch outside all report onCancelClick.
 */
public class CustomDialog {

    public interface OnClickListener {
        void onCancelClick();

        void onConfirmClick();
    }

    private final Context context;
    private String title;
    private String message;
    private boolean singleButton;
    private OnClickListener listener;
    private AlertDialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Leaves out the cancel button from now on. */
    public void showSingleButton() {
        singleButton = true;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** Shows the prompt as set now, in place of one still showing. */
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        final OnClickListener current = listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (current != null) {
                            current.onConfirmClick();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (current != null) {
                            current.onCancelClick();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!singleButton) {
            builder.setNegativeButton(context.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (current != null) {
                        current.onCancelClick();
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
