/*
 * Holds one process-wide instance with a stack of activities. addActivity pushes, and
 * finishActivity removes the given activity and finishes it.
 */
package com.lanvefen.photoretouch.Utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removal matches by equality, so an activity that was never added is still finished.
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
