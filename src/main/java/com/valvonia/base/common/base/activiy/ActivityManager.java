package com.valvonia.base.common.base.activiy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Keeps the stack of open activities, and a refresh flag for each screen class (activities and
 * fragments): a screen clears its flag with refreshActivityCompelete and reloads when
 * getActivityRefreshStatue reports true.
 */
public class ActivityManager {

	private static ActivityManager instance;

	private static Stack<Activity> activityStack = new Stack<Activity>();

	/** class name to "needs refresh" */
	private final Map<String, Boolean> refreshMap = new HashMap<String, Boolean>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public static Stack<Activity> getActivityStack() {
		return activityStack;
	}

	/**
	 * An activity already on the stack is not added twice.
	 */
	public void pushActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/**
	 * Removes the activity from the stack and finishes it, unless it is already finishing or being
	 * destroyed (popActivity from onDestroy).
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every activity on the stack, newest first, and empties it.
	 */
	public void popAllActivity() {
		ArrayList<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Flags one screen class to reload its data when it next resumes.
	 */
	public synchronized void addRefreshActivity(Class<?> cls) {
		refreshMap.put(cls.getName(), true);
	}

	/**
	 * Flags every screen class known here (one that has called refreshActivityCompelete or been
	 * added) to reload.
	 */
	public synchronized void updateAllRefreshActivity() {
		for (String key : refreshMap.keySet()) {
			refreshMap.put(key, true);
		}
	}

	/**
	 * Clears the screen's flag once it has (re)loaded, and registers it for updateAllRefreshActivity.
	 */
	public synchronized void refreshActivityCompelete(Class<?> cls) {
		refreshMap.put(cls.getName(), false);
	}

	public synchronized boolean getActivityRefreshStatue(Class<?> cls) {
		Boolean flag = refreshMap.get(cls.getName());
		return flag != null && flag;
	}
}
