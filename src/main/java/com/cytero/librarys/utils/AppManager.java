/*
 * Process-wide stack of activities. Activities are pushed as they are added. Finishing one removes
 * it from the stack and calls finish unless it is already finishing.
 */
package com.cytero.librarys.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用Activity栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it if it is not finishing yet.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            // peek gives the most recently added activity, and finishActivity removes it, so the
            // stack shrinks on each pass.
            finishActivity(activityStack.peek());
        }
    }
}
