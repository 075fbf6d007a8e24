/*
 * Tracks every live Activity by acting as the app's lifecycle callback: onActivityCreated appends
 * and onActivityDestroyed removes, so the last element is the newest Activity still alive.
 * currentActivity and finishOtherActivity read the same list, and every access holds the instance
 * lock.
 */
package com.comm.lib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的Activity，最后打开的在栈顶
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized Activity currentActivity() {
        // Returns null when no Activity exists yet or all have been destroyed, so callers must
        // handle null.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    // 关闭除cls外的所有Activity
    public synchronized void finishOtherActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Matching is by exact class, so subclasses of cls are finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
