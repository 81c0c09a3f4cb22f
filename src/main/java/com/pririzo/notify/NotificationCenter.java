/*
 * Lazily created singleton with no further state or behaviour; getInstance builds the instance on
 * its first call and returns that same instance afterwards.
 */
package com.pririzo.notify;

/**
 * 通知中心
 */
public class NotificationCenter {

    private final String TAG = "YH-NotificationCenter";

    private static NotificationCenter notificationCenter;

    public static NotificationCenter getInstance() {

        if (notificationCenter == null) {
            notificationCenter = new NotificationCenter();
        }
        return notificationCenter;
    }

}
