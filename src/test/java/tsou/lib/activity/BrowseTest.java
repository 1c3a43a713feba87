package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tsou.TestHost;
import tsou.lib.R;
import tsou.widget.ADLayout;
import tsou.widget.BannerGallery;
import tsou.widget.MyGridView;
import tsou.widget.XListView;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private MainTabhostActivity host;

	@Before
	public void setUp() throws Exception {
		TestHost.server();
	}

	/** The tab host with its home filled. */
	private View home() throws Exception {
		host = TestHost.follow(Robolectric.buildActivity(AppStart.class).setup().get());
		View root = host.getWindow().getDecorView();
		assertTrue(TestHost.waitFor(() -> TestHost.find(root, MyGridView.class).size() == 3));
		return root;
	}

	/** Taps the home grid cell at the given row and position and opens the list screen it starts. */
	private Activity cell(int row, int position) throws Exception {
		MyGridView grid = TestHost.find(home(), MyGridView.class).get(row);
		grid.getAdapter().getView(position, null, grid).performClick();
		return TestHost.follow(host);
	}

	private static String text(Activity a) {
		return TestHost.text(a.getWindow().getDecorView());
	}

	private static String page(Activity a) {
		return shadowOf(TestHost.find(a.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
	}

	/** The first list row of a screen, tapped once it has loaded; returns the details screen. */
	private static Activity firstRow(Activity list) throws Exception {
		XListView xl = TestHost.find(list.getWindow().getDecorView(), XListView.class).get(0);
		assertTrue(TestHost.waitFor(() -> xl.getAdapter().getCount() > 1));
		xl.performItemClick(null, 0, 0);
		Activity details = TestHost.follow(list);
		assertTrue(TestHost.waitFor(() -> page(details) != null));
		return details;
	}

	/** A menu channel: a load failure shows the retry text, a tap loads its ad and its sons as list pages. */
	@Test
	public void menuChannelShowsSonsAsPagesAndRetries() throws Exception {
		String server = System.getProperty("tsou.server");
		MyGridView grid = TestHost.find(home(), MyGridView.class).get(0);
		grid.getAdapter().getView(2, null, grid).performClick();
		System.setProperty("tsou.server", "http://127.0.0.1:1/");
		Activity menu;
		try {
			menu = TestHost.follow(host);
			assertTrue(TestHost.waitFor(() -> text(menu).contains(menu.getString(R.string.data_load_try))));
		} finally {
			System.setProperty("tsou.server", server);
		}
		menu.findViewById(R.id.listHelpText).performClick();
		assertTrue(TestHost.waitFor(() -> text(menu).contains("图书馆延长开放时间")));
		String t = text(menu);
		assertTrue(t, t.contains("生活服务\n") && t.contains("本地新闻\n城市风景\n特色商品\n商家推荐\n供求信息\n社区便民服务点启用"));
		assertTrue(TestHost.waitFor(() -> text(menu).contains("生活服务频道")));
	}

	/** A single-article channel: logo, title and the page of its article. */
	@Test
	public void singleArticleChannelShowsItsArticle() throws Exception {
		Activity single = cell(2, 0);
		assertTrue(TestHost.waitFor(() -> page(single) != null));
		assertTrue(page(single).endsWith("/News_Content?id=1091"));
		assertEquals("关于我们\n关于我们\n", text(single).replace("<\n", ""));
		assertEquals(View.VISIBLE, single.findViewById(R.id.logo).getVisibility());
	}

	/** Another channel: its ad and a list whose "load more" asks for the next page, which adds no row twice. */
	@Test
	public void listShowsAdAndLoadsNextPage() throws Exception {
		Activity list = cell(0, 0);
		XListView xl = TestHost.find(list.getWindow().getDecorView(), XListView.class).get(0);
		assertTrue(TestHost.waitFor(() -> xl.getAdapter().getCount() == 4));
		TextView more = (TextView) xl.getAdapter().getView(3, null, xl);
		assertEquals(list.getString(R.string.view_load_more), more.getText().toString());
		more.performClick();
		assertTrue(TestHost.waitFor(() -> more.getText().toString().equals(list.getString(R.string.view_no_more))));
		assertEquals(4, xl.getAdapter().getCount());
		assertTrue(text(list).startsWith("新闻资讯频道\n南通市区新增三条公交线路\n2024-05-01 09:01:00\n濠河风景区夜游开放"));
	}

	/** A list row opens the details screen of its type with the item's header and its content page. */
	@Test
	public void rowsOpenTheDetailsOfTheirType() throws Exception {
		Activity news = firstRow(cell(0, 0));
		assertTrue(news instanceof TsouNewsDetailsActivity);
		assertTrue(page(news).endsWith("/News_Content?id=1001"));
		assertTrue(TestHost.waitFor(() -> text(news).matches("(?s).*南通市区新增三条公交线路\n2024-05-01 09:01\n阅读量：\\d+\n.*")));
		assertEquals(View.VISIBLE, news.findViewById(R.id.img_logo_news).getVisibility());
		Activity image = firstRow(cell(0, 1));
		assertTrue(image instanceof TsouImageDetailsActivity);
		assertTrue(page(image).endsWith("/News_Content?id=2001"));
		assertTrue(TestHost.waitFor(() -> text(image).contains("狼山春色\n2024-05-09 09:09\n")));
		Activity company = firstRow(cell(0, 3));
		assertTrue(company instanceof TsouCompanyDetailsActivity);
		assertTrue(page(company).endsWith("/Company_Content?id=4001"));
		assertTrue(TestHost.waitFor(() -> text(company).contains("江海风味馆\n地址：\n南通市崇川区人民中路1号\n电话：\n0513-81234567\n")));
		assertEquals(View.VISIBLE, company.findViewById(R.id.img_logo_news).getVisibility());
		Activity product = firstRow(cell(0, 5));
		assertTrue(product instanceof TsouNewsDetailsActivity);
		assertTrue(page(product).endsWith("/Pro_Content?id=3001"));
		assertTrue(TestHost.waitFor(() -> text(product).contains("海门山羊肉\n2024-05-12 09:12\n")));
	}

	/** The home banner scrolls by itself, its points follow, and a tap opens the ad's page. */
	@Test
	public void adScrollsAndOpensItsPage() throws Exception {
		ADLayout ad = TestHost.find(home(), ADLayout.class).get(0);
		BannerGallery gallery = (BannerGallery) ad.getGallery();
		assertTrue(TestHost.waitFor(() -> gallery.getAdapter() != null));
		assertEquals(0, gallery.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("五月商户优惠", ad.getADTitleView().getText().toString());
		for (int i = 0; i < 3; i++)
			assertEquals(i == 1 ? R.drawable.bg_roll2 : R.drawable.bg_roll,
					shadowOf(((ImageView) ad.getADPointLayout().getChildAt(i)).getDrawable()).getCreatedFromResId());
		gallery.performItemClick(null, 1, 1);
		Activity web = TestHost.follow(host);
		assertTrue(web instanceof WebViewShow);
		assertTrue(text(web).contains("详情"));
		assertEquals(System.getProperty("tsou.server") + "Adv_Page?id=802", page(web));
	}

	/** Types a keyword into a search screen and taps its button; returns the result list. */
	private static ListView search(Activity s, String keyword) {
		((EditText) s.findViewById(R.id.home_search)).setText(keyword);
		s.findViewById(R.id.btn_group_search).performClick();
		return (ListView) s.findViewById(R.id.act_list);
	}

	/** The SEARCH tab searches all channels, refuses an empty keyword and opens a result; MenuView's button searches its page's channel, and the tab again all. */
	@Test
	public void searchFindsItemsAndOpensThem() throws Exception {
		home();
		host.findViewById(3).performClick();
		Activity tab = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof MainSearchActivity);
		ListView results = search(tab, " ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(null, results.getAdapter());
		search(tab, "濠河");
		assertTrue(TestHost.waitFor(() -> results.getAdapter() != null));
		assertEquals("濠河风景区夜游开放\n濠河夜景\n濠河茶社\n周末一起去骑行\n", TestHost.text(results));
		results.performItemClick(null, 2, 2);
		Activity details = TestHost.follow(host);
		assertTrue(details instanceof TsouCompanyDetailsActivity);
		assertTrue(TestHost.waitFor(() -> text(details).contains("濠河茶社\n地址：\n南通市崇川区濠河北路8号")));

		Activity menu = cell(0, 2);
		assertTrue(TestHost.waitFor(() -> menu.findViewById(R.id.main_right_btn).getVisibility() == View.VISIBLE));
		menu.findViewById(R.id.main_right_btn).performClick();
		Activity inMenu = TestHost.follow(menu);
		ListView found = search(inMenu, "图书馆");
		assertTrue(TestHost.waitFor(() -> found.getAdapter() != null));
		assertEquals("图书馆延长开放时间\n", TestHost.text(found));
		search(inMenu, "濠河");
		assertTrue(TestHost.waitFor(() -> found.getAdapter().getCount() == 0));
		host.findViewById(3).performClick();
		ListView all = search(host.getLocalActivityManager().getCurrentActivity(), "濠河");
		assertTrue(TestHost.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4));
	}
}
