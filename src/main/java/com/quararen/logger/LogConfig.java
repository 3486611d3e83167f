package com.quararen.logger;

/**
 * What LogUtil needs from the app: whether to log at all, and the tag for untagged messages.
 */
public interface LogConfig {

    boolean isLoggable();

    String getTag();
}
