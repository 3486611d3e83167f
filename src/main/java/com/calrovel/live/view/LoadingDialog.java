package com.calrovel.live.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal "loading" dialog for the whole app: show replaces any dialog still showing.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The dialog's window is already gone with its activity.
            }
            dialog = null;
        }
    }

    public static void showLoading(Context context) {
        show(context);
    }

    public static void dismissLoading() {
        dismiss();
    }
}
