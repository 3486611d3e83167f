package com.galmeto.base

import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/**
 * Tells the user, in a toast, that a permission was refused.
 */
object InitRouterCallback2 : PermissionDispatcher.PermissionHandler {

    override fun onDenied(permission: String, errMsg: String) {
        AppCache.getContext()?.let { ToastUtil.show(it, errMsg) }
    }
}
