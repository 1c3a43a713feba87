/*
 * Keeps one lazily created shared instance whose stack gains an activity on addActivity and loses
 * it, wherever it sits in the stack, on removeActivity.
 */
package luki.base;

import android.app.Activity;

import java.util.Stack;

/** 记录打开的界面 */
public class AppManager {
	private static AppManager sInstance;
	private final Stack<Activity> mActivities = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (sInstance == null)
			sInstance = new AppManager();
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}
}
