// Stand-in for the Umeng analytics agent (the library's own member names): analytics are not rebuilt, every call records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** Page end. */
    public static void onPause(Context context) {
    }

    /** Page start. */
    public static void onResume(Context context) {
    }

    public static void setDebugMode(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
