package com.calrovel.live.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: the uids of hosts whose rooms were entered, newest first, at most
 * MAX_HISTORY, kept in the "search" preferences.
 */
public class SearchUtils {
    private static final String FILE = "search";
    private static final String KEY = "history";
    private static final int MAX_HISTORY = 10;

    /** Moves uid to the front of the history, dropping the oldest entry past MAX_HISTORY. */
    public static void saveHistory(Context context, String uid) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        List<String> history = readHistory(context);
        history.remove(uid);
        history.add(0, uid);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        SharedPreferencesTool.putString(context, FILE, KEY, JsonUtil.getInstance().toJson(history));
    }

    public static void clearSearchHistory(Context context) {
        SharedPreferencesTool.clearPreferences(context, FILE);
    }

    public static List<String> readHistory(Context context) {
        String json = SharedPreferencesTool.getString(context, FILE, KEY);
        List<String> history = null;
        if (!TextUtils.isEmpty(json)) {
            history = JsonUtil.getInstance().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return history != null ? new ArrayList<>(history) : new ArrayList<String>();
    }
}
