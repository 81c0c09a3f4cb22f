/*
 * Keeps a process-wide stack of activities that callers push and remove.
 */
package com.pririzo.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {

    private static ActivityStackManager activityStackManager;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ActivityStackManager getInstance() {
        if (activityStackManager == null) {
            activityStackManager = new ActivityStackManager();
        }
        return activityStackManager;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        // Uses remove rather than pop, so it drops the first equal entry wherever it sits and does
        // nothing if the activity is absent.
        activityStack.remove(activity);
    }
}
