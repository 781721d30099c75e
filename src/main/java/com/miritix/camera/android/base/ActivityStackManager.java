/*
 * Holds one process-wide list of activities that add and remove themselves, kept in the order they
 * were added.
 */
package com.miritix.camera.android.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that registered themselves, in the order they were opened.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    /**
     * Duplicates are allowed: adding one activity twice keeps two entries, and removeActivity
     * takes out only the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
