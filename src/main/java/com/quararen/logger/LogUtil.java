package com.quararen.logger;

import android.util.Log;

/**
 * Writes to android.util.Log under the tag of the config given to init, or under a tag chosen
 * per call through tag(...). Until init runs everything is logged under "LogUtil".
 */
public final class LogUtil {

    private static volatile LogConfig config = new LogConfig() {
        @Override
        public boolean isLoggable() {
            return true;
        }

        @Override
        public String getTag() {
            return "LogUtil";
        }
    };

    private LogUtil() {
    }

    public static void init(LogConfig logConfig) {
        config = logConfig;
    }

    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    public static void log(String msg) {
        tag(config.getTag()).log(msg);
    }

    public static void d(String msg) {
        tag(config.getTag()).d(msg);
    }

    public static void i(String msg) {
        if (config.isLoggable()) {
            Log.i(config.getTag(), String.valueOf(msg));
        }
    }

    public static void error(Throwable throwable) {
        if (config.isLoggable()) {
            Log.e(config.getTag(), String.valueOf(throwable.getMessage()), throwable);
        }
    }

    /**
     * Logs under one tag; obeys the same config as the static methods.
     */
    public static final class Printer {

        private final String tag;

        private Printer(String tag) {
            this.tag = tag;
        }

        public void log(String msg) {
            d(msg);
        }

        public void d(String msg) {
            if (config.isLoggable()) {
                Log.d(tag, String.valueOf(msg));
            }
        }
    }
}
