package com.quararen.ut;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import java.util.List;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * True when the app is built debuggable (android:debuggable in its manifest).
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The main process is the one named after the package; other processes (":push" and the like)
     * carry a suffix.
     */
    public static boolean isMainProcess(Context context) {
        android.app.ActivityManager am =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
