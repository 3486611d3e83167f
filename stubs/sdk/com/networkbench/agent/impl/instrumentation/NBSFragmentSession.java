// Stand-in for the APM agent's fragment session timing: lifecycle hooks record nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/**
 * Every hook has an empty body, so fragment lifecycle calls record nothing; getInstance returns
 * one shared object.
 */
public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public void fragmentSessionStarted(String fragmentName, String fragmentClass) {
    }

    public void fragmentSessionPause(String fragmentName, boolean visible) {
    }

    public static void fragmentOnCreateEnd(String fragmentName) {
    }

    public static void fragmentOnCreateViewBegin(String fragmentName, String fragmentClass, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String fragmentName, String fragmentClass) {
    }

    public static void fragmentSessionResumeBegin(String fragmentName, String fragmentClass) {
    }

    public static void fragmentSessionResumeEnd(String fragmentName, String fragmentClass) {
    }

    public static void fragmentStartEnd(String fragmentName, String fragmentClass) {
    }
}
