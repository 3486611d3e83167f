package com.calrovel.live.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calrovel.live.application.AppConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: number and time formatting, click guards, the soft
 * keyboard, device and app versions, and the accelerated play address of a push stream.
 * Server times are epoch seconds.
 */
public class Utility {

    /** Clicks closer together than this are dropped by the click guards. */
    private static final long CLICK_INTERVAL_MS = 1000L;
    private static long lastClickTime;

    /**
     * Coins, shells and points as shown on screen: below ten thousand the number itself (at most
     * two decimals, trailing zeros dropped), from ten thousand on in 万 with two decimals, cut not
     * rounded. "12345" gives "1.23万", "88.50" gives "88.5". A value that is not a number is shown
     * as it is, and null as "0".
     */
    public static String formatNumber(Object value) {
        if (value == null) {
            return "0";
        }
        double number;
        try {
            number = Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return String.valueOf(value);
        }
        if (Math.abs(number) >= 10000) {
            return plain(BigDecimal.valueOf(number).divide(BigDecimal.valueOf(10000)).setScale(2, RoundingMode.DOWN)) + "万";
        }
        return plain(BigDecimal.valueOf(number).setScale(2, RoundingMode.DOWN));
    }

    private static String plain(BigDecimal number) {
        return number.stripTrailingZeros().toPlainString();
    }

    public static String formatAmount(Object value) {
        return formatNumber(value);
    }

    public static String formatCount(Object value) {
        return formatNumber(value);
    }

    public static String formatCoin(Object value) {
        return formatNumber(value);
    }

    public static String formatPoints(Object value) {
        return formatNumber(value);
    }

    public static String formatPrice(Object value) {
        return formatNumber(value);
    }

    /**
     * A count of seconds below one day is shown as a clock ("09:05", or "01:00:00" from an hour
     * on), as the PK countdown needs; a larger value is an epoch time in seconds and is shown as
     * its date, as the join times of the manager and black lists need.
     */
    public static String formatTime(long seconds) {
        if (seconds < 24 * 3600) {
            if (seconds < 0) {
                seconds = 0;
            }
            long hours = seconds / 3600;
            long minutes = seconds % 3600 / 60;
            long rest = seconds % 60;
            if (hours > 0) {
                return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, rest);
            }
            return String.format(Locale.CHINA, "%02d:%02d", minutes, rest);
        }
        return formatDate(seconds);
    }

    /**
     * A live duration in seconds as hours, minutes and seconds: 3725 gives "01:02:05".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * An epoch time in seconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * A picked date such as "2019-3-7" as the epoch seconds of that day's start, in text; "" when
     * the text is not a date.
     */
    public static String dateToTimestamp(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The API server's clock in milliseconds, read from the Date header of its reply. Blocks, so
     * it is called off the main thread; 0 when the server cannot be reached, and the callers then
     * use the device clock.
     */
    public static long getNetworkTime() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.API_HOST).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            long time = connection.getDate();
            connection.disconnect();
            return time;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Click guard: true when the last accepted click lies at least interval ms back, and that
     * click is then this one.
     */
    public static synchronized boolean isNotFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= interval) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean canClick() {
        return isNotFastClick(CLICK_INTERVAL_MS);
    }

    /** Same guard as canClick: true lets the click through. */
    public static boolean isFastDoubleClick() {
        return canClick();
    }

    /** Same guard as canClick. */
    public static boolean isAvailable() {
        return canClick();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSoftInput(View view, Context context) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The installed version code, in text. */
    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return String.valueOf(info == null ? 0 : info.versionCode);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        return getPhoneModel();
    }

    public static String getSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getVersionInfo() {
        return getSystemVersion();
    }

    /**
     * The low-latency play address of a push address, for link mic and PK: the same stream on the
     * play domain ("livepush" becomes "liveplay"). Any other address is played as it is.
     */
    public static String toAccelerateUrl(String pushUrl) {
        if (pushUrl == null) {
            return "";
        }
        return pushUrl.replace("livepush", "liveplay");
    }

    public static String getAccelerateUrl(String pushUrl) {
        return toAccelerateUrl(pushUrl);
    }

    public static String buildAccelerateUrl(String pushUrl) {
        return toAccelerateUrl(pushUrl);
    }
}
