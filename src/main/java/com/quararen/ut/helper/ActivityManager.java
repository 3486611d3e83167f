/*
 * init registers one lifecycle listener that adds each activity to the shared list when it is
 * created and removes it when it is destroyed, both under the list's lock. finishAll copies the
 * list under that lock and walks the copy, so removals made by destruction callbacks cannot
 * disturb its loop. Calling init twice registers a second listener, and each activity is then
 * added twice.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every activity from its creation to its destruction, so the app can close them all at
 * once. Only activities created after init are known.
 */
public final class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * Kept in creation order, which gives finishAll its newest-first order.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * Finishes every known activity, newest first. Each one leaves the list when it is destroyed.
     */
    public void finishAll() {
        List<Activity> copy;
        synchronized (activities) {
            copy = new ArrayList<>(activities);
        }
        // Walking from the end finishes the newest activity first: with A, B, C created in that
        // order it finishes C, then B, then A.
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            // Activities already finishing are skipped so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
