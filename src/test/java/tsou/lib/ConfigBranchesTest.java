package tsou.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.TestHost;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.MainHomeActivity;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.adapter.AreaAdapter2;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.AsyncResult;
import tsou.lib.common.Async;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.util.Skip;
import tsou.widget.XListView;

@RunWith(RobolectricTestRunner.class)
public class ConfigBranchesTest {

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		AppShareData.userId = "";
		AppShareData.channelList = null;
	}

	/** cid 2338: the area spinner takes the last channel's areas and announces a change, and its list reloads; the listed blog page publishes. */
	@Test
	public void areaSpinnerAndBlogPublish2338() throws Exception {
		TsouConfig.APP_CID = "2338";
		// Building the home screen loads the channel list into AppShareData; the wait expects
		// seven channels for this cid.
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		assertTrue(TestHost.waitFor(() -> AppShareData.channelList != null && AppShareData.channelList.size() == 7));
		TsouListActivity list = Robolectric.buildActivity(TsouListActivity.class,
				new Skip(home).getListIntent(AppShareData.channelList.get(0))).setup().get();
		Spinner spinner = (Spinner) list.findViewById(R.id.spinner);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertTrue(spinner.getAdapter() instanceof AreaAdapter2);
		// The area the list first uses is shared through AppShareData.area.
		assertEquals("崇川", AppShareData.area);
		XListView page = TestHost.find(list.getWindow().getDecorView(), XListView.class).get(0);
		// The adapter seen through ListView counts the footer too, so a count of 2 means one row
		// plus the footer.
		assertTrue(TestHost.waitFor(() -> page.getAdapter().getCount() == 2));
		Object shown = page.getItemAtPosition(0);
		String noMore = list.getString(R.string.view_no_more);
		assertTrue(TestHost.waitFor(() -> TestHost.text(page).contains(noMore)));
		synchronized (TestHost.appServer) {
			// The area changes while the next page is still loading.
			page.startLoadMore();
			spinner.setSelection(1);
			// Count 1 is only the footer, which shows the rows were cleared for the new area.
			assertTrue(TestHost.waitFor(() -> "港闸".equals(AppShareData.area) && page.getAdapter().getCount() == 1));
		}
		// The list heard the area change and loaded its first page anew, without the page asked for before it.
		assertTrue(TestHost.waitFor(() -> page.getAdapter().getCount() == 2 && page.getItemAtPosition(0) != shown));
		list.findViewById(R.id.main_right_btn).performClick();
		// The right header button starts the blog editor for a result, passing the task constant
		// and the channel id as extras.
		Intent blog = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(EditBBSReport.class.getName(), blog.getComponent().getClassName());
		assertEquals(EditBBSReport.TASK_BBSREPORT, blog.getIntExtra("Extra", 0));
		assertEquals("95659", blog.getStringExtra("ExtraChid"));
	}

	/** cid 969: the ad banner shows the weather the server keeps for the city. */
	@Test
	public void weatherOnBanner969() throws Exception {
		TsouConfig.APP_CID = "969";
		Activity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		TextView weather = (TextView) home.findViewById(R.id.main_weather_text);
		// The banner text joins the temperature range and the city with a line break.
		assertTrue(TestHost.waitFor(() -> "18℃~26℃\n南通".equals(weather.getText().toString())));
		assertTrue(weather.isShown());
	}

	/** cid 2338: QQ and Weibo sign-in are offered and never sign in. */
	@Test
	public void qqAndWeiboSignIn2338() throws Exception {
		TsouConfig.APP_CID = "2338";
		LoadOrRegister login = Robolectric.buildActivity(LoadOrRegister.class,
				new Intent().putExtra("Extra", LoadOrRegister.TASK_FINISH)).setup().get();
		login.findViewById(R.id.layout_qqLogin).performClick();
		login.findViewById(R.id.layout_sinaLogin).performClick();
		// Both clicks end in a cancel toast, and the user id stays empty.
		assertTrue(TestHost.waitFor(() -> "Auth cancel".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", AppShareData.userId);
	}

	/** The splash fades in, then the guide pages are swiped through; the last one's start button opens the app. */
	@Test
	public void splashThenGuide() throws Exception {
		TsouConfig.BOOT_NEED_SPLASH = true;
		TsouConfig.BOOT_NEED_GUIDE = true;
		try {
			AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
			ImageView logo = (ImageView) start.findViewById(R.id.logo);
			// Advancing the clock past the splash time brings up the first guide image.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TsouConfig.BOOT_SPLASH_TIME + 100));
			assertEquals(TsouRescourse.drawable.GUARD_ARRAY[0], shadowOf(logo.getDrawable()).getCreatedFromResId());
			View go = start.findViewById(R.id.ivStart);
			for (int i = 1; i < TsouRescourse.drawable.GUARD_ARRAY.length; i++) {
				assertEquals(View.GONE, go.getVisibility());
				long t = SystemClock.uptimeMillis();
				// A leftward drag from x 300 to x 20 moves to the next guide image; the start
				// button stays hidden until the last image.
				logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
				logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
				logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 100, 0));
				assertEquals(TsouRescourse.drawable.GUARD_ARRAY[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
			}
			go.performClick();
			assertEquals(MainTabhostActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Restores the static flags so that later tests start without the splash or the guide.
			TsouConfig.BOOT_NEED_SPLASH = false;
			TsouConfig.BOOT_NEED_GUIDE = false;
		}
	}

	/** The Async tasks no screen calls reach the server and give the result types and messages the code sets. */
	@Test
	public void unusedAsyncTasks() throws Exception {
		// Runs with user id 1 set, as after a login.
		AppShareData.userId = "1";
		Async async = new Async(Robolectric.buildActivity(MainHomeActivity.class).setup().get());
		final List<AsyncResult<Integer>> got = new ArrayList<AsyncResult<Integer>>();
		// Collects the results in arrival order. Each call waits for the list to grow before the
		// next call, so the indexes match the calls.
		Async.TaskStatusListener<AsyncResult<Integer>> keep = (type, result, from) -> got.add(result);
		async.taskGetAllCommentCount("news", "9001", keep);
		assertTrue(TestHost.waitFor(() -> got.size() == 1));
		assertEquals(AsyncResult.ResultType.SUCCESS, got.get(0).type);
		assertEquals(0, (int) got.get(0).t);
		async.taskShareAdd("1001", "news", "南通市区新增三条公交线路", keep);
		assertTrue(TestHost.waitFor(() -> got.size() == 2));
		assertEquals(AsyncResult.ResultType.SUCCESS, got.get(1).type);
		assertEquals("分享成功！^_^！", ShadowToast.getTextOfLatestToast());
		async.taskAddToShoppingCart("0", "1091", keep);
		assertTrue(TestHost.waitFor(() -> got.size() == 3));
		assertEquals(AsyncResult.ResultType.SUCCESS, got.get(2).type);
		// The same cart item a second time is answered as a repeat.
		async.taskAddToShoppingCart("0", "1091", keep);
		assertTrue(TestHost.waitFor(() -> got.size() == 4));
		assertEquals(AsyncResult.ResultType.REPEAT, got.get(3).type);
		assertEquals("不能重复购买", ShadowToast.getTextOfLatestToast());
		async.taskBookChannel("company", "90005", keep);
		assertTrue(TestHost.waitFor(() -> got.size() == 5));
		async.taskBookChannel("company", "90004", keep);
		assertTrue(TestHost.waitFor(() -> got.size() == 6));
		// Both booking results are checked after the second one arrives: channel 90005 fails and
		// 90004 comes back empty.
		assertEquals(AsyncResult.ResultType.FAILED, got.get(4).type);
		assertEquals(AsyncResult.ResultType.EMPTY, got.get(5).type);
	}
}
