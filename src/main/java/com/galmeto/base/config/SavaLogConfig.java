package com.galmeto.base.config;

import com.quararen.logger.LogConfig;
import com.quararen.ut.constans.Constants;

/**
 * The app's log settings: logs only in debug builds, untagged messages under "galmeto".
 */
public class SavaLogConfig implements LogConfig {

    @Override
    public boolean isLoggable() {
        return Constants.isDebug;
    }

    @Override
    public String getTag() {
        return "galmeto";
    }
}
