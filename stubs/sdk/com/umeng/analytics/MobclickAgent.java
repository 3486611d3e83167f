// Stand-in for the Umeng analytics agent (short member names as the app calls them): analytics are not rebuilt, every call records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** Page end. */
    public static void b(Context context) {
    }

    /** Page start. */
    public static void c(Context context) {
    }

    public static void c(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
