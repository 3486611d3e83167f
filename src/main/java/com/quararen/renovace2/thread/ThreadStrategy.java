package com.quararen.renovace2.thread;

/**
 * Where a service method's results are observed.
 */
public enum ThreadStrategy {
    MAIN
}
