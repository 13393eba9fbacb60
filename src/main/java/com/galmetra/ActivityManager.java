/*
 * Keeps one process-wide list of live MyActivity instances, so any code can reach the newest one,
 * visit each one, check for a running MainActivity or finish them all at once. MyActivity adds
 * itself in onCreate and removes itself in onDestroy. The list therefore keeps creation order, and
 * its last entry is the most recently created activity that has not yet been destroyed.
 */
package com.galmetra;

import android.app.Activity;

import com.galmetra.activity.MainActivity;
import com.galmetra.activity.MyActivity;
import com.galmetra.network.action.Action1;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * activity管理的
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private ActivityManager() {
    }

    /**
     * Static, so every caller shares one list through the single INSTANCE.
     */
    private static final ArrayList<MyActivity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * 完全推出，彻底结束该app
     */
    public void finishAll() {
        // Each entry is removed through the iterator before it is finished, so the list shrinks
        // without a ConcurrentModificationException. The later removeActivity call from
        // MyActivity.onDestroy then finds nothing and leaves the list unchanged. Null entries are
        // skipped and stay in the list.
        Iterator<MyActivity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            MyActivity activity = iterator.next();
            if (null != activity) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 添加到
     */
    public void addActivity(MyActivity activity) {
        activities.add(activity);
    }

    /**
     * 从容器中移除
     */
    public void removeActivity(MyActivity activity) {
        activities.remove(activity);
    }

    /**
     * get the top activity
     * 获取（管理中）最上面的activity
     */
    public MyActivity getTopActivity() {
        // An empty list throws IndexOutOfBoundsException here, since size 0 gives get(-1).
        return activities.get(activities.size() - 1);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public void forEachActivity(Action1<MyActivity> action) {
        // The size is read once, so an activity that the action adds during the loop is not
        // visited.
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            MyActivity activity = activities.get(i);
            if (activity != null) {
                if (action != null) {
                    action.call(activity);
                }
            }
        }
    }

    public boolean isMainActivityRunning() {
        boolean result = false;
        for (Activity activity : activities) {
            // Simple names are compared rather than classes, so a class named MainActivity in any
            // package counts.
            if (activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
