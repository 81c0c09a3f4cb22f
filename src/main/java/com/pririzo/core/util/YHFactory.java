/*
 * Lazily creates one shared YHLogger; synchronized, so concurrent first calls still get the same
 * instance.
 */
package com.pririzo.core.util;

public class YHFactory {

    private static YHLogger logger;

    public static synchronized YHLogger getLogger() {
        if (logger == null) {
            logger = new YHLogger();
        }
        return logger;
    }
}
