package com.calrovel.live.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.calrovel.live.funaction.AdapterItemCallBack;
import com.calrovel.live.funaction.DialogCallback;

import java.util.List;

/**
 * The app's choice sheets: a list of options (report reasons, room actions, durations), the
 * picture source (camera or album) and the sex. A tap closes the sheet and reports the choice;
 * cancel reports nothing.
 */
public class DialogchangHeadImage<T> {

    /** A list of options; the chosen one goes to onItemClick. */
    public void showDialog(Activity activity, final AdapterItemCallBack<T> callback, final List<T> items) {
        showList(activity, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onItemClick(String.valueOf(items.get(which)));
                }
            }
        });
    }

    /** A menu of options; the chosen one goes to onItemSelected. */
    public void showSelectDialog(Activity activity, final AdapterItemCallBack<T> callback, final List<T> items) {
        showList(activity, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onItemSelected(String.valueOf(items.get(which)));
                }
            }
        });
    }

    /** Take a photo, or pick one from the album. */
    public void showHeadImageDialog(Activity activity, final DialogCallback callback) {
        showChoice(activity, new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    callback.onCameraSelected();
                } else {
                    callback.onAlbumSelected();
                }
            }
        });
    }

    public void showSexDialog(Activity activity, final DialogCallback callback) {
        showChoice(activity, new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    callback.onMaleSelected();
                } else {
                    callback.onFemaleSelected();
                }
            }
        });
    }

    private void showList(Activity activity, List<T> items, DialogInterface.OnClickListener onPick) {
        if (items == null) {
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        showChoice(activity, labels, onPick);
    }

    private void showChoice(Activity activity, String[] labels, DialogInterface.OnClickListener onPick) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, onPick)
                .setNegativeButton("取消", null)
                .show();
    }
}
