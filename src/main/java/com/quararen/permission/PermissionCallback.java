package com.quararen.permission;

import com.quararen.prouter.permission.PermissionDispatcher;

/**
 * Result of PermissionHelper.request: onGranted once when every permission is held, otherwise
 * onDenied for each refused one.
 */
public abstract class PermissionCallback {

    public abstract void onGranted();

    /**
     * By default the refusal goes to the app's handler registered with PermissionDispatcher.
     */
    public void onDenied(String permission, String errMsg) {
        PermissionDispatcher.getInstance().dispatchDenied(permission, errMsg);
    }
}
