package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quararen.logger.LogUtil;

/**
 * Follows whether the app is in the foreground by counting started activities: the first start
 * brings it to the foreground, the last stop sends it to the background.
 */
public final class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private int startedCount = 0;

    private AppLifecycleHandler() {
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new AppLifecycleHandler());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            LogUtil.log("app to foreground: " + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            LogUtil.log("app to background: " + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
