package com.calrovel.live.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText within a length counted in half-width units: a character above U+007F counts
 * 2, any other 1 (a limit of 16 holds 16 letters or 8 Chinese characters). Text past the limit is
 * cut at the last whole character and the tip is shown.
 */
public class EditTextLimitTextWatcher implements TextWatcher {
    private final Context context;
    private final EditText editText;
    private final int maxLength;
    private final String tip;

    public EditTextLimitTextWatcher(Context context, EditText editText, int maxLength, String tip) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.tip = tip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int units = 0;
        for (int i = 0; i < s.length(); i++) {
            units += s.charAt(i) > 0x7F ? 2 : 1;
            if (units > maxLength) {
                s.delete(i > 0 && Character.isLowSurrogate(s.charAt(i)) && Character.isHighSurrogate(s.charAt(i - 1)) ? i - 1 : i, s.length());
                editText.setSelection(s.length());
                ToastUtils.show(context, tip);
                return;
            }
        }
    }
}
