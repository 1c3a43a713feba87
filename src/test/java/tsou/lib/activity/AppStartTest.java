/*
 * Checks the app's cold start against the local test server: the start screen must finish setup
 * quickly, then lead to the tab host, whose home tab fills its channel grids and ad banners once
 * data arrives.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tsou.TestHost;
import tsou.view.OtherView2;
import tsou.widget.BannerGallery;
import tsou.widget.MyGridView;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		TestHost.server();
	}

	/** The start, even with a slow server, reaches the tab host: five tabs, the home tab's title, its ad banner and three channel
	 * rows; the home view's own ad banner fills too. */
	@Test
	public void startShowsTabHostWithFilledHome() throws Exception {
		AppStart start;
		// Setup runs while this thread holds the appServer monitor, so no server work that
		// synchronizes on the same object can finish inside the block; the 5000 ms bound checks
		// that setup does not wait for server answers.
		synchronized (TestHost.appServer) {
			long began = System.currentTimeMillis();
			start = Robolectric.buildActivity(AppStart.class).setup().get();
			assertTrue(System.currentTimeMillis() - began < 5000);
		}
		MainTabhostActivity host = TestHost.follow(start);
		final View root = host.getWindow().getDecorView();
		List<RadioButton> tabs = TestHost.find(root, RadioButton.class);
		assertEquals(5, tabs.size());
		assertTrue(TestHost.text(root).contains("首页\n个人中心\n搜索\n地图\n更多"));
		assertTrue(TestHost.text(root).contains(host.getString(tsou.lib.R.string.app_name)));
		// Data arrives asynchronously, so the test polls until three grid rows exist and the first
		// banner has an adapter before it checks their counts.
		assertTrue(TestHost.waitFor(() -> TestHost.find(root, MyGridView.class).size() == 3
				&& TestHost.find(root, BannerGallery.class).get(0).getAdapter() != null));
		for (MyGridView row : TestHost.find(root, MyGridView.class))
			assertTrue(row.getAdapter().getCount() > 0);
		assertTrue(TestHost.find(root, BannerGallery.class).get(0).getAdapter().getCount() > 0);
		// A separately built OtherView2 on the host must fill its own ad banner as well.
		View ad = new OtherView2(host).typeAD();
		assertTrue(TestHost.waitFor(() -> TestHost.find(ad, BannerGallery.class).get(0).getAdapter() != null));
	}
}
