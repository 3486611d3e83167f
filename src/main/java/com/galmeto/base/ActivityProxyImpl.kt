/*
 * Implements IActivityProxy for a host activity that is held only through a weak reference, so the
 * proxy does not keep the host alive. onStart, onResume, onPause and onDestroy are plain methods
 * that the host calls itself. Pause and resume forward to ImageLoader and log the host class.
 * onDestroy emits ON_DESTROY on a shared subject that bindUntilEvent filters. Only ON_DESTROY is
 * ever emitted here, so a stream bound to any other event is never ended by this class.
 */
package com.galmeto.base

import android.arch.lifecycle.Lifecycle
import android.support.v4.app.FragmentActivity
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.frame.FinalActivity
import com.quararen.frame.theme.Theme
import com.quararen.frame.theme.ThemeHelper
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionHelper
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

@NBSInstrumented
class ActivityProxyImpl(host: FinalActivity) : IActivityProxy {

    private val mHost: WeakReference<FinalActivity> = WeakReference(host)

    /**
     * Throws IllegalArgumentException once the host has been collected. It guards the later !!
     * uses of mHost.get().
     */
    private fun assertHostValid() {
        if (mHost.get() == null) {
            throw  IllegalArgumentException("host lost")
        }
    }

    /**
     *  权限管理
     */
    private val mPermissionHelper: PermissionHelper by lazy {
        // Built on first access. The host must still exist and must be a FragmentActivity, or the
        // !! or the cast throws.
        PermissionHelper(mHost.get()!! as FragmentActivity)
    }

    /**
     *   生命周期事件通知
     */
    private val lifecycleSubject = PublishSubject.create<Lifecycle.Event>()


    @CheckReturnValue
    override fun <T> bindUntilEvent(lifeCycleEvent: Lifecycle.Event): IActivityProxy.LifecycleTransformer<T> {

        // Each call filters the same subject. A PublishSubject replays nothing, so only events
        // emitted after subscription can end the stream.
        val source = lifecycleSubject
            .filter { event -> event == lifeCycleEvent }
        return IActivityProxy.LifecycleTransformer(source)
    }


    override fun changeTheme() {
        assertHostValid()
        val clazz = this.mHost.get()!!.javaClass
        // Hosts without the Theme annotation keep their current theme.
        if (!clazz.isAnnotationPresent(Theme::class.java)) {
            return
        }
        val annotation = clazz.getAnnotation(Theme::class.java)
        if (null != annotation) {
            val themeRes = ThemeHelper.getInstance().getThemeRes(annotation.value, this.mHost.get()?.packageName)
            // A zero result from ThemeHelper also leaves the theme as it is.
            if (themeRes != 0) {
                this.mHost.get()?.setTheme(themeRes)
            }
        }
    }


    fun onStart() {
        // No validity check here, so the !! throws if the host is already gone.
        LogUtil.log("onStart: ${this.mHost.get()!!.javaClass}")
    }

    fun onPause() {
        assertHostValid()
        ImageLoader.pause(this.mHost.get())
        LogUtil.log("onPause: ${this.mHost.get()!!.javaClass}")
    }


    fun onResume() {
        assertHostValid()
        ImageLoader.resume(this.mHost.get())
        LogUtil.log("onresume: ${this.mHost.get()!!.javaClass}")
    }

    fun onDestroy() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
    }

    override fun getPermissionHelper(): PermissionHelper {
        return mPermissionHelper
    }
}
