/*
 * Hosts bottom-tab pages as child activities running inside one ActivityGroup, and shows the
 * selected page's window in a container view. The single instance must be set up with init before
 * any tab is described. getTabSpac needs the host to build its intent, and setTabSpac fills a slot
 * of the array that init sized. startTabActivity then shows a slot's activity and records it as
 * the current tab.
 */
package tsou.lib.util;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

/** 底部标签页: 每页是 ActivityGroup 中启动的子界面 */
@SuppressWarnings("deprecation")
public class TabManager {
	private static TabManager sInstance;
	private ActivityGroup mHost;
	private ViewGroup mContainer;
	private TabSpac[] mSpecs;
	private int mCurPosition;

	public class TabSpac {
		private String mTag;
		private Intent mIntent;

		public TabSpac(String tag, Intent intent) {
			mTag = tag;
			mIntent = intent;
		}
	}

	public static TabManager instance() {
		if (sInstance == null)
			sInstance = new TabManager();
		return sInstance;
	}

	public void init(ActivityGroup host, ViewGroup container, int count) {
		mHost = host;
		mContainer = container;
		// Calling init again discards every earlier tab spec, so all slots must be set again.
		mSpecs = new TabSpac[count];
		mCurPosition = 0;
	}

	public void setTabSpac(int position, TabSpac spec) {
		mSpecs[position] = spec;
	}

	public TabSpac getTabSpac(String tag, Class<?> activityClass) {
		return new TabSpac(tag, new Intent(mHost, activityClass));
	}

	public void startTabActivity(int position) {
		// The slot must already have been filled by setTabSpac; positions run from 0 to count − 1.
		TabSpac spec = mSpecs[position];
		// The tag identifies the child activity within the host's local activity manager, and its
		// window's decor view becomes the tab's content.
		Window window = mHost.getLocalActivityManager().startActivity(spec.mTag, spec.mIntent);
		// The container holds only one tab view at a time: the old view is removed before the new
		// one is added.
		mContainer.removeAllViews();
		mContainer.addView(window.getDecorView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mCurPosition = position;
	}

	public Activity getTabHost() {
		return mHost;
	}

	public int getCurPosition() {
		return mCurPosition;
	}
}
