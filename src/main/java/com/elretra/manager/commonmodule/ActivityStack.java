/*
 * Keeps a process-wide list of every activity between its onCreate and onDestroy callbacks, once
 * the single instance is registered as lifecycle callbacks, which BaseApplication does in
 * onCreate. Other code asks it for a count or a class name, and exitApp finishes every listed
 * activity at once.
 */
package com.elretra.manager.commonmodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** 页面栈：记录已创建未销毁的页面 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Kept in creation order and changed only by the create and destroy callbacks below and by
     * exitApp.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public int getActivityCount() {
        return activities.size();
    }

    /**
     * Matches the fully qualified name exactly, e.g.
     * com.elretra.manager.parentmodule.activity.ParentIndexActivity; a simple name or a subclass
     * does not match.
     */
    public boolean containsActivity(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void exitApp(Context context) {
        // Loops over a copy because a finish can lead to onActivityDestroyed removing entries from
        // the live list while the loop still runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Empties the list at once, so getActivityCount is 0 right after the call, before any
        // destroy callback arrives.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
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
