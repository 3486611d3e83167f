package com.calrovel.live.application;

import android.content.Context;

import java.util.List;

/**
 * Start-up work of the app that App hands to its implementation (AppInterfaceImpl).
 */
public interface AppInterface {
    void initInBackground(Context context);

    void createDirectories(List<String> dirs);

    void initFilterLists(Context context, String source, int initSens);

    void release();
}
