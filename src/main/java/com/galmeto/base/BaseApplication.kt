/*
 * Base Application that copies the app id and channel supplied by the subclass into companion
 * fields, records the debug flag and the singleton instance, and then starts setup along three
 * paths. Activity tracking runs at once in the main process. Most SDKs are set up on a new
 * background thread. ImageLoader is set up one second later on the main looper. Subclasses supply
 * the share config, app id, channel and their own main-process SDK setup.
 */
package com.galmeto.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.support.multidex.MultiDex
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.share.ShareConfig
import com.quararen.share.UShare
import com.quararen.toast.ToastFactory
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.constans.Constants
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.AppLifecycleHandler
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.utils.CrashHandler
import kotlin.properties.Delegates

abstract class BaseApplication : Application() {
    companion object {
        /**
         * Assigned in onCreate. Reading it any earlier throws, because Delegates.notNull rejects
         * access before a value is set.
         */
        var instance: BaseApplication by Delegates.notNull()

       private var appId : Int = 2

        fun setAppId(appId: Int) {
            this.appId = appId
        }
        fun setChanic(chanic: String) {
            this.chanic = chanic
        }
        /**市场渠道号*/
        private var chanic: String = "ASO000"
        fun getChanic():String{
            return chanic
        }
        fun setWatchTime(time:Int){
            this.watchTime = time
        }

        private var watchTime : Int = 0
        fun getWatchTime():Int{
            return watchTime
        }
        fun getAppId():Int{
            return appId
        }

        /**
         * Finishes every activity tracked by ActivityManager. With clear set, it also drops the
         * cached context and ends the process through System.exit(0).
         */
        fun exitAPP(clear: Boolean) {
            ActivityManager.getInstance().finishAll()
            if (clear) {
                AppCache.setContext(null)
                System.exit(0)
            }
        }
    }


    abstract fun newShareConfig(): ShareConfig
    abstract fun initSDKOnMainProcess()
    abstract fun getChanic() : String
    abstract fun getAppId() : Int

    override fun onCreate() {

        // These calls reach the subclass's abstract getters, not the companion ones, because
        // members of this take precedence. They run before the background thread reads chanic in
        // initUShare.
        appId =  getAppId()
        chanic =  getChanic()
        Constants.isDebug = AppUtil.isDebug(this)
        instance = this
        // Activity tracking is registered before onCreate returns so the first activity is seen.
        if (AppUtil.isMainProcess(this)) {
            AppLifecycleHandler.init(this)
            ActivityManager.getInstance().init(this)
        }
        // Nothing orders this thread against the first activity, so code that runs early may find
        // these components still uninitialized.
        asynctDelayedInit()
        DelayedInit()
        super.onCreate()
    }


    /**
     * 异步操作
     */
    private fun asynctDelayedInit() {
        Thread(Runnable {
            AppCache.setContext(this@BaseApplication)
            UserInfoManager.init()
            EnvironmentConfig.init(this@BaseApplication)
            MediaManager.init(this@BaseApplication)
            FileConstants.init(this@BaseApplication)
            LogUtil.init(SavaLogConfig())
            // The same main-process check as in onCreate. The crash handler, sharing, routing,
            // toasts and subclass SDKs are set up only in that process.
            if (AppUtil.isMainProcess(this)) {
                CrashHandler.getInstance().init(this@BaseApplication)
                initUShare(this@BaseApplication)
                initRouter(this@BaseApplication)
                initToast()
                initSDKOnMainProcess()
            }

        }).start()
    }

    /**
     * 延时操作
     */
    private fun DelayedInit() {
        // Handler() binds to the looper of the calling thread, which is the main thread during
        // onCreate, so ImageLoader.init runs there after 1000 ms.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                ImageLoader.init(this@BaseApplication)
            }
        }, 1000)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can already be loaded when
        // onCreate starts its setup.
        MultiDex.install(base)
    }

    private fun initUShare(app: Application) {
        // Reads chanic as set in onCreate, so the share channel is the subclass's value.
        UShare.init(
            app, newShareConfig().setChannel(chanic), Constants.isDebug
        )
    }

    //初始化路由
    private fun initRouter(app: Application) {
        PRouter.init(app, Constants.isDebug)
        PRouter.setCallback(InitRouterCallback1)
        PermissionDispatcher.getInstance().setHandler(InitRouterCallback2)
    }

    private fun initToast() {
        ToastFactory.init(InitToastCallback())
    }


}
