/*
 * UI tests for the home screen chosen by TsouConfig.VIEW_OTHER = OtherView. Each test launches
 * AppStart, takes the activity TestHost.follow returns for it, and uses the LeftSliderLayout in
 * that activity's decor view as the root for clicks. Screen data arrive asynchronously, so checks
 * poll with TestHost.waitFor. AppShareData.userId, StaticConstant fields and TsouConfig values are
 * static and shared between tests. For that reason setUp resets userId and the map test restores
 * MAP_TYPE.
 */
package tsou.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tsou.TestHost;
import tsou.lib.activity.AppStart;
import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.LocationSourceActivity;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.activity.MainSettingActivity;
import tsou.lib.activity.PersonalCenterActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.activity.BaiduMapActivity;
import tsou.lib.activity.EditNeedsFbActivity;
import tsou.lib.activity.TsouCompanyDetailsActivity;
import tsou.lib.util.Skip;
import tsou.lib.activity.TsouListActivity;
import tsou.nantonghuishenghuo.R;
import tsou.widget.BannerGallery;
import tsou.widget.MyGridView;

@RunWith(RobolectricTestRunner.class)
public class OtherViewTest {
	/**
	 * Activity that hosts the slider; started activities are read from its shadow.
	 */
	private Activity host;
	/**
	 * The LeftSliderLayout; click looks its view ids up inside it.
	 */
	private View root;

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		// Cleared so that each test starts signed out; the login test relies on this to see the
		// login label.
		AppShareData.userId = "";
		// Set before AppStart is built so that the launch sees it.
		TsouConfig.VIEW_OTHER = OtherView.class;
		host = TestHost.follow(Robolectric.buildActivity(AppStart.class).setup().get());
		View decor = host.getWindow().getDecorView();
		assertTrue(TestHost.waitFor(() -> TestHost.find(decor, LeftSliderLayout.class).size() == 1));
		root = TestHost.find(decor, LeftSliderLayout.class).get(0);
	}

	/**
	 * Clicks a view under root and returns the next intent the host started. Reading it consumes
	 * it, so consecutive clicks each get their own intent. If the click started nothing, the
	 * result is null and callers' getComponent throws.
	 */
	private Intent click(int id) {
		root.findViewById(id).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	/** The slider opens and closes from its button; its entries open search, login, location and settings; the ad and grids fill. */
	@Test
	public void sliderMenuAndFilledHome() throws Exception {
		View menu = root.findViewById(R.id.main_menu_bar);
		// The first click shows the menu bar; the second hides it as GONE, not INVISIBLE.
		root.findViewById(R.id.btn_menu_open).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		root.findViewById(R.id.btn_menu_open).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(MainSearchActivity.class.getName(), click(R.id.search).getComponent().getClassName());
		assertTrue(TsouConfig.IS_MENU_SEARCH_ALL);
		Intent login = click(R.id.personal);
		assertEquals(LoadOrRegister.class.getName(), login.getComponent().getClassName());
		// The -1 default tells a missing extra apart from the expected task value.
		assertEquals(LoadOrRegister.TASK_SPECIAL_PERSONAL, login.getIntExtra("Extra", -1));
		assertEquals(LocationSourceActivity.class.getName(), click(R.id.comment).getComponent().getClassName());
		assertEquals(MainSettingActivity.class.getName(), click(R.id.more).getComponent().getClassName());
		assertTrue(TestHost.waitFor(() -> TestHost.find(root, MyGridView.class).size() == 3));
		for (MyGridView row : TestHost.find(root, MyGridView.class))
			assertTrue(row.getAdapter().getCount() > 0);
		// Each banner is waited on separately, since its adapter can be set after the grids are
		// filled.
		for (BannerGallery ad : TestHost.find(root, BannerGallery.class))
			assertTrue(TestHost.waitFor(() -> ad.getAdapter() != null && ad.getAdapter().getCount() > 0));
	}

	/** Logging in from the slider's avatar (TASK_HOME) shows the user's name and avatar there; then both entries open the personal center. */
	@Test
	public void loginFromAvatarShowsUser() throws Exception {
		assertEquals(host.getString(R.string.login), StaticConstant.currentUser.getText().toString());
		root.findViewById(R.id.rl_logo).performClick();
		LoadOrRegister login = TestHost.follow(host);
		((EditText) login.findViewById(R.id.load_userName_edit)).setText("test");
		((EditText) login.findViewById(R.id.load_userPw_edit)).setText("123456");
		login.findViewById(R.id.userload_login).performClick();
		// Sign-in is asynchronous; the label changes only once the server's answer arrives.
		assertTrue(TestHost.waitFor(() -> "测试用户".equals(StaticConstant.currentUser.getText().toString())));
		assertTrue(login.isFinishing());
		assertNotNull(StaticConstant.currentImageLogo.getDrawable());
		assertEquals("1", AppShareData.userId);
		// Signed in, the avatar and the menu's personal entry open the personal center at once, even with a slow server.
		synchronized (TestHost.appServer) {
			long began = System.currentTimeMillis();
			assertEquals(PersonalCenterActivity.class.getName(), click(R.id.rl_logo).getComponent().getClassName());
			assertEquals(PersonalCenterActivity.class.getName(), click(R.id.personal).getComponent().getClassName());
			// The 5000 ms bound fails the test if a click blocks on the server.
			assertTrue(System.currentTimeMillis() - began < 5000);
		}
	}

	/** On the menu channel's needs page "发布" opens the needs form; the post is stored and the page's list reloads with it. */
	@Test
	public void publishOnNeedsChannelRefreshesList() throws Exception {
		// Signs in as user 1 directly, without going through the login screen.
		AppShareData.userId = "1";
		assertTrue(TestHost.waitFor(() -> TestHost.find(root, MyGridView.class).size() == 3));
		MyGridView row = TestHost.find(root, MyGridView.class).get(0);
		// getView builds the grid's third cell, and the click goes to that view directly rather
		// than through the grid.
		row.getAdapter().getView(2, null, row).performClick();
		TsouListActivity list = TestHost.follow(host);
		View page = list.getWindow().getDecorView();
		assertTrue(TestHost.waitFor(() -> TestHost.text(page).contains("供求信息")));
		TestHost.find(page, android.widget.TextView.class).stream().filter(t -> "供求信息".contentEquals(t.getText()))
				.findFirst().get().performClick();
		assertTrue(TestHost.waitFor(() -> TestHost.text(page).contains("求购二手自行车")));
		android.widget.Button right = (android.widget.Button) list.findViewById(R.id.main_right_btn);
		assertEquals("发布", right.getText().toString());
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		// Started for result, which is how the list learns of the new post.
		Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(EditNeedsFbActivity.class.getName(), form.getComponent().getClassName());
		// Robolectric records started activities but does not launch them, so the form is built
		// from the recorded intent.
		EditNeedsFbActivity needs = Robolectric.buildActivity(EditNeedsFbActivity.class, form).setup().get();
		((EditText) needs.findViewById(R.id.act_edit1)).setText("出售旧书桌");
		((EditText) needs.findViewById(R.id.act_edit2)).setText("九成新，自提。");
		needs.findViewById(R.id.act_submit).performClick();
		assertTrue(TestHost.waitFor(needs::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(needs).getResultCode());
		// The result is delivered by hand with RESULT_OK; the reload it triggers is what the next
		// wait observes.
		shadowOf(list).receiveResult(form, Activity.RESULT_OK, null);
		assertTrue(TestHost.waitFor(() -> TestHost.text(page).contains("出售旧书桌\n")));
	}

	/** The location screen sets and shows the device's location; company guidance starts from it; the map screens show title and address. */
	@Test
	public void locationTabAndMapScreens() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// Literal coordinates, so the screen text and the navigation URL can be compared exactly.
		here.setLatitude(32.01);
		here.setLongitude(120.86);
		root.findViewById(R.id.comment).performClick();
		ActivityController<LocationSourceActivity> located = Robolectric.buildActivity(LocationSourceActivity.class,
				shadowOf(host).getNextStartedActivity());
		// Set before setup(), so the location is already in place while the activity goes through
		// its lifecycle.
		shadowOf((LocationManager) located.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		assertTrue(TestHost.text(located.setup().get().getWindow().getDecorView()).contains("纬度：32.01\n经度：120.86"));
		// A delta of 0 demands exact equality.
		assertEquals(32.01, StaticConstant.latitude, 0);
		TsouListActivity list = Robolectric.buildActivity(TsouListActivity.class,
				new Skip(host).getListIntent("company", "1", "90004", "美食商家")).setup().get();
		ListView rows = TestHost.find(list.getWindow().getDecorView(), ListView.class).get(0);
		// More than one row means the server's list has arrived.
		assertTrue(TestHost.waitFor(() -> rows.getCount() > 1));
		rows.performItemClick(null, 0, 0);
		TsouCompanyDetailsActivity company = TestHost.follow(list);
		// Same format that BaiduMapNavigation.openBaiduMapNavi builds: origin is the device
		// location set above, destination the company's coordinates.
		Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=32.01,120.86&destination=32.0146,120.864"));
		// Without a resolving activity, openBaiduMapNavi throws ActivityNotFoundException instead
		// of starting the intent.
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(map, new ResolveInfo());
		company.findViewById(R.id.layout_guide).performClick();
		assertEquals(map.getData(), shadowOf(company).getNextStartedActivity().getData());
		// MAP_TYPE is static; the finally block sets it back to 0 even when an assertion fails.
		try {
			// With MAP_TYPE 1, the guide opens BaiduMapActivity inside the app instead of the
			// external map intent.
			TsouConfig.MAP_TYPE = 1;
			company.findViewById(R.id.layout_guide).performClick();
			BaiduMapActivity shown = TestHost.follow(company);
			assertTrue(TestHost.text(shown.getWindow().getDecorView()).contains("南通市崇川区人民中路1号\n<\n江海风味馆"));
			TsouConfig.MAP_TYPE = 2;
			company.findViewById(R.id.layout_guide).performClick();
			assertTrue(TestHost.text(TestHost.follow(company).getWindow().getDecorView()).contains("南通市崇川区人民中路1号"));
		} finally {
			TsouConfig.MAP_TYPE = 0;
		}
	}
}
