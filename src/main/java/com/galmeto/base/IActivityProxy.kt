/*
 * Contract for an activity helper that offers theme switching, permission handling and lifecycle
 * binding. It also has default EventBus register and unregister methods that check the current
 * registration first, so calling either one twice does not register or unregister twice.
 */
package com.galmeto.base

import android.arch.lifecycle.Lifecycle
import com.quararen.permission.PermissionHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

interface IActivityProxy {

    fun changeTheme()

    //权限管理
    fun getPermissionHelper(): PermissionHelper

    /**
     * 绑定生命周期
     * @param lifeCycleEvent 关联的事件类型
     */
    fun <T> bindUntilEvent(lifeCycleEvent: Lifecycle.Event): LifecycleTransformer<T>

    fun registerEventBus(any: Any) {
        if (!EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().register(any)
        }
    }

    fun unregisterEventBus(any: Any) {
        if (EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().unregister(any)
        }
    }

    /**
     * Passes upstream items through until the given observable emits its first item, then
     * completes. In ActivityProxyImpl that item is the matching lifecycle event.
     */
    class LifecycleTransformer<T>(internal val observable: Observable<*>) : ObservableTransformer<T, T> {

        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            return upstream.takeUntil(observable)
        }
    }


}
