package com.galmeto.base.dialog.lifecycledialog.gravity;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Where a BaseDialogFragment's window sits and how wide it is: Bottom is a full-width sheet at
 * the bottom of the screen, Center a window the size of its content in the middle.
 */
public enum GravityEnum {
    Bottom(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT),
    Center(Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);

    private final int gravity;
    private final int width;

    GravityEnum(int gravity, int width) {
        this.gravity = gravity;
        this.width = width;
    }

    public int getGravity() {
        return gravity;
    }

    public int getWidth() {
        return width;
    }
}
