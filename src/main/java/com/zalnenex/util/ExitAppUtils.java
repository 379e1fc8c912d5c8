/*
 * Keeps one shared list of activities that callers register and unregister, so exit can finish
 * them all at once.
 */
package com.zalnenex.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的 Activity，用于一次关闭全部
 */
public class ExitAppUtils {

	private static ExitAppUtils instance = new ExitAppUtils();

	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static ExitAppUtils getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void delActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有 Activity
	 */
	public void clearActivity() {
		// Loops over a copy, so a delActivity call made while an activity finishes cannot change
		// the list under the loop.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		// Cleared afterwards so the finished activities are no longer referenced.
		activityList.clear();
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		clearActivity();
	}
}
