package com.quararen.prouter.permission;

/**
 * Hands a refused permission on to the handler the app registers, which tells the user. Nothing
 * is handed on while no handler is set.
 */
public final class PermissionDispatcher {

    public interface PermissionHandler {
        void onDenied(String permission, String errMsg);
    }

    private static final PermissionDispatcher INSTANCE = new PermissionDispatcher();

    private volatile PermissionHandler handler;

    private PermissionDispatcher() {
    }

    public static PermissionDispatcher getInstance() {
        return INSTANCE;
    }

    public void setHandler(PermissionHandler permissionHandler) {
        handler = permissionHandler;
    }

    public void dispatchDenied(String permission, String errMsg) {
        PermissionHandler current = handler;
        if (current != null) {
            current.onDenied(permission, errMsg);
        }
    }
}
