/*
 * Holds the content, confirm text and listener, which are set through setters before show(). Each
 * show builds a new AlertDialog from the values held at that moment, so later setter calls affect
 * only later shows. Confirm maps to onConfirm, and both the cancel button and any cancel of the
 * dialog map to onCancel.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.calrovel.live.R;

/**
 * A short PK question with a confirm button whose text is set by the caller, and cancel. The back
 * key and a touch outside report onCancel.
 */
public class PkToastDialog {

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private String content;
    private String confirmText;
    private OnClickListener listener;

    public PkToastDialog(Context context) {
        this.context = context;
        // The default confirm text is read at construction, and setConfirmText replaces it.
        this.confirmText = context.getString(R.string.dialog_btn_confirm);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Only a finishing Activity is skipped; other kinds of context are not checked here.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The listener is captured here, so a setOnClickListener call after show does not redirect
        // a dialog that is already showing.
        final OnClickListener current = listener;
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (current != null) {
                            current.onConfirm();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (current != null) {
                            current.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (current != null) {
                            current.onCancel();
                        }
                    }
                })
                .show();
    }
}
