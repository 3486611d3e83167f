/*
 * Builds a confirmation AlertDialog from two strings that newInstance stores in the arguments.
 * onCreateDialog reads them back, converts the free-change count to a number and picks one of two
 * messages. Only the positive button reaches ClickListener; cancel just closes the dialog. The
 * listener is a plain field, not an argument, so an instance recreated by the fragment manager
 * starts without one until setClickListener is called again.
 */
package com.calrovel.live.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.calrovel.live.R;

/**
 * Asks before a nickname change: the new name and whether the change is free (free changes
 * left) or paid in star coins (none left). Confirm tells the listener.
 */
public class UpdateNicknameFragment extends DialogFragment {
    private static final String KEY_FREE_NUM = "freeNum";
    private static final String KEY_NICKNAME = "nickname";

    public interface ClickListener {
        void onConfirm();
    }

    private ClickListener clickListener;

    /**
     * The count travels as a string and is parsed only when the dialog is built.
     */
    public static UpdateNicknameFragment newInstance(String freeNum, String nickname) {
        UpdateNicknameFragment fragment = new UpdateNicknameFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FREE_NUM, freeNum);
        args.putString(KEY_NICKNAME, nickname);
        fragment.setArguments(args);
        return fragment;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments an empty Bundle is used, so the defaults below apply: no free changes
        // and an empty name.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int freeNum = 0;
        try {
            // "3" gives 3 and the free message with 3 changes left. "0", a negative number or text
            // that is not a number gives the paid message.
            freeNum = Integer.parseInt(args.getString(KEY_FREE_NUM, "0"));
        } catch (NumberFormatException ignored) {
            // Not a count: no free change is assumed.
        }
        String message = "昵称将修改为“" + args.getString(KEY_NICKNAME, "") + "”\n"
                + (freeNum > 0 ? "本次修改免费，剩余免费次数" + freeNum + "次" : "免费次数已用完，本次修改需要消耗星币");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.dialog_title_tips))
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, confirm only closes the dialog.
                        if (clickListener != null) {
                            clickListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_btn_cancel), null)
                .create();
    }
}
