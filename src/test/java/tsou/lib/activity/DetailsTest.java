/*
 * Exercises the item details screens for news, pictures and companies, and the screens they lead
 * to, against the local test server. Each test signs in user 1 through AppShareData's static
 * fields. It then opens a channel list from the intent Skip builds, waits for the row carrying the
 * wanted item id and taps it. From there it drives buttons and asserts toasts, dialogs or started
 * intents. Clearing userId mid-test turns the same buttons into redirects to LoadOrRegister, and
 * comment texts get a System.nanoTime suffix so a check cannot be met by a comment stored earlier.
 */
package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsou.TestHost.text;
import static tsou.TestHost.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import photoview.AlbumActivity;
import tsou.TestHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.util.Skip;
import tsou.lib.util.UpdateSoft;
import tsou.widget.XListView;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		// what LoadOrRegister's success path leaves for user test (id 1)
		AppShareData.userId = "1";
		AppShareData.userName = "test";
		AppShareData.passWord = "123456";
	}

	/** Opens the channel's list as the home grid does and taps the item's row. */
	private static <T extends Activity> T open(String type, String typeid, String chid, String id) throws Exception {
		// The list is built and set up straight from Skip's list intent rather than by tapping
		// through the home screen.
		TsouListActivity list = Robolectric.buildActivity(TsouListActivity.class,
				new Skip(RuntimeEnvironment.getApplication()).getListIntent(type, typeid, chid, "t")).setup().get();
		XListView lv = (XListView) list.findViewById(R.id.xListView);
		// A one-element array, because the polling lambda cannot assign a local; -1 means the item
		// is not yet among the loaded rows.
		int[] pos = { -1 };
		assertTrue(waitFor(() -> {
			// Every poll rescans all positions and skips rows whose item is not a TsouBean; if the
			// id appeared twice, the later position would win.
			for (int i = 0; i < lv.getCount(); i++)
				if (lv.getItemAtPosition(i) instanceof TsouBean && id.equals(((TsouBean) lv.getItemAtPosition(i)).getId()))
					pos[0] = i;
			return pos[0] >= 0;
		}));
		// performItemClick gets the row's child view, whose index is the adapter position minus
		// the first visible position, e.g. position 2 with position 0 at the top is child 2.
		lv.performItemClick(lv.getChildAt(pos[0] - lv.getFirstVisiblePosition()), pos[0], pos[0]);
		// The return type is inferred from the caller's variable, so an item that starts a
		// different details activity fails with a ClassCastException at the assignment.
		return TestHost.follow(list);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static boolean toast(String text) {
		// Only the most recent toast is compared, so a check passes at once if the previous action
		// already left the same text.
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls see
		// successive starts, and it gives null when nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void post(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_text_comment)).setText(text);
		click(a, R.id.btn_express);
	}

	/** A posted comment is stored under the item's id and shown as its first comment with name and avatar. */
	@Test
	public void postedCommentShowsFirst() throws Exception {
		TsouImageDetailsActivity a = open("image", "1", "90002", "2002");
		String text = "春色正好" + System.nanoTime();
		post(a, text);
		assertTrue(toast("评论成功"));
		View root = a.getWindow().getDecorView();
		assertTrue(waitFor(() -> text(root).contains("测试用户\n") && text(root).contains(text)));
		ImageView logo = (ImageView) a.findViewById(R.id.img_user_logo);
		// The avatar must be a BitmapDrawable 160 pixels wide; any other drawable type fails the
		// cast.
		assertEquals(160, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	/** The hot-comment row lists the item's comments with a box that posts another. */
	@Test
	public void hotCommentRowOpensItsComments() throws Exception {
		TsouNewsDetailsActivity a = open("news", "1", "90001", "1001");
		// The hot-comment row is tapped only after it becomes visible, which waits for the item's
		// comment data.
		assertTrue(waitFor(() -> a.findViewById(R.id.layout_hot_comment).getVisibility() == View.VISIBLE));
		click(a, R.id.layout_hot_comment);
		DetailCommentActivity c = TestHost.follow(a);
		// The extra carries the item id 1001, not the channel 90001 used to open the list.
		assertEquals("1001", c.getIntent().getStringExtra("ExtraChid"));
		String text = "公交更方便了" + System.nanoTime();
		((EditText) c.findViewById(R.id.act_input)).setText(text);
		click(c, R.id.act_send);
		// The new comment must become the first row of the comment list once the list updates.
		assertTrue(waitFor(() -> text(c.findViewById(R.id.act_list)).startsWith(text)));
	}

	/** My comments lists the user's comments; a long press and yes deletes one. */
	@Test
	public void myCommentsListAndDelete() throws Exception {
		TsouNewsDetailsActivity a = open("news", "1", "90001", "1002");
		String text = "待删评论" + System.nanoTime();
		post(a, text);
		assertTrue(toast("评论成功"));
		// The comment list is built directly with title and back extras rather than reached
		// through the personal center.
		MainCommentActivity m = Robolectric.buildActivity(MainCommentActivity.class, new Intent()
				.putExtra("ExtraTitle", a.getString(R.string.my_comment)).putExtra("ExtraHasBack", true)).setup().get();
		ListView lv = (ListView) m.findViewById(R.id.act_list);
		assertTrue(waitFor(() -> text(lv).contains(text)));
		// Row 0 is long-pressed, so the test relies on the newest comment being listed first; the
		// confirm dialog's positive button then deletes it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(toast("成功删除！^_^！"));
		// getCount() > 0 requires the list to reload with the remaining comments rather than
		// merely end up empty.
		assertTrue(waitFor(() -> lv.getCount() > 0 && !text(lv).contains(text)));
	}

	/** Collect stores the item once; my collection lists it. */
	@Test
	public void collectOnceAndListed() throws Exception {
		TsouCompanyDetailsActivity a = open("company", "1", "90004", "4002");
		click(a, R.id.btn_news_collection);
		assertTrue(toast("收藏成功"));
		click(a, R.id.btn_news_collection);
		// A second collect of the same item is refused with the delete_repeat text instead of
		// storing it twice.
		assertTrue(toast(a.getString(R.string.delete_repeat)));
		MainCollectionActivity m = Robolectric.buildActivity(MainCollectionActivity.class,
				new Intent().putExtra("ExtraHasBack", true)).setup().get();
		assertTrue(waitFor(() -> text(m.findViewById(R.id.act_list)).contains("濠河茶社")));
	}

	/** Share hands the item's text and page address to the system's chooser. */
	@Test
	public void shareGoesToChooser() throws Exception {
		TsouNewsDetailsActivity a = open("news", "1", "90001", "1001");
		click(a, R.id.btn_news_share);
		Intent chooser = started(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text holds the title and ends with the page address made from
		// NetworkConstant.sPortServe() plus News_Content?id=1001.
		assertTrue(sent, sent.contains("南通市区新增三条公交线路") && sent.endsWith(NetworkConstant.sPortServe() + "News_Content?id=1001"));
	}

	private static RadioGroup options(TsouNewsDetailsActivity a) {
		RadioGroup rg = (RadioGroup) a.findViewById(R.id.rg_vote);
		// The options arrive with the item's data, so the group is awaited until it holds four
		// buttons.
		assertTrue(waitFor(() -> rg.getChildCount() == 4));
		return rg;
	}

	/** A vote is counted once; the options show their counts. */
	@Test
	public void voteCountedOnce() throws Exception {
		TsouNewsDetailsActivity a = open("news", "1000", "90007", "1071");
		RadioGroup rg = options(a);
		// Each label joins the option text, six spaces and its count, e.g. 满意 with 3 votes.
		assertEquals("满意      票数：3", ((RadioButton) rg.getChildAt(1)).getText().toString());
		rg.getChildAt(1).performClick();
		click(a, R.id.content_vote);
		assertTrue(toast("投票成功"));
		click(a, R.id.content_vote);
		assertTrue(toast("不能重复投票"));
		// The count is read from a freshly opened screen, so it checks the stored tally: 3 before,
		// and 4 after one accepted vote despite the refused repeat.
		assertEquals("满意      票数：4", ((RadioButton) options(open("news", "1000", "90007", "1071")).getChildAt(1)).getText().toString());
	}

	@Test
	public void voteErrors() throws Exception {
		TsouNewsDetailsActivity a = open("news", "1000", "90007", "1071");
		RadioGroup rg = options(a);
		click(a, R.id.content_vote);
		// With no option checked, the vote is refused with a choose-an-option toast.
		assertTrue(toast("请选择投票选项"));
		rg.getChildAt(3).performClick();
		click(a, R.id.content_vote);
		// Option index 3 exists but is refused as not enabled.
		assertTrue(toast("该选项未开启"));
		rg.getChildAt(0).performClick();
		AppShareData.userId = "";
		click(a, R.id.content_vote);
		// A valid option with an empty userId starts the login screen instead of voting.
		assertEquals(LoadOrRegister.class.getName(), started(a).getComponent().getClassName());
	}

	/** Logged out, comment, collect and share open the login; an empty comment gets its dialog. */
	@Test
	public void commentCollectShareErrors() throws Exception {
		TsouNewsDetailsActivity a = open("news", "1", "90001", "1001");
		post(a, "");
		// An empty comment is not posted; a fragment tagged dialog appears instead.
		assertTrue(waitFor(() -> a.getFragmentManager().findFragmentByTag("dialog") != null));
		AppShareData.userId = "";
		// Each button must redirect to the login; started() consumes each intent, so the next
		// check sees only that button's start.
		for (int id : new int[] { R.id.btn_express, R.id.btn_news_collection, R.id.btn_news_share }) {
			click(a, id);
			assertEquals(LoadOrRegister.class.getName(), started(a).getComponent().getClassName());
		}
	}

	private static Dialog bookingDialog(TsouCompanyDetailsActivity a) {
		// The private list field, read by reflection, must hold four entries before the booking
		// row is tapped, so the dialog opens on loaded data.
		assertTrue(waitFor(() -> ((List<?>) ReflectionHelpers.getField(a, "list")).size() == 4));
		click(a, R.id.rl_book);
		return ShadowDialog.getLatestDialog();
	}

	private static List<EditText> fields(Dialog d) {
		// These are the inputs inside book_linear in layout order, so get(0) is the 人数 input;
		// name, phone and time are reached by their own ids.
		return TestHost.find(d.findViewById(R.id.book_linear), EditText.class);
	}

	/** The booking dialog's fields come from the server; a filled booking is stored. */
	@Test
	public void bookingStored() throws Exception {
		TsouCompanyDetailsActivity a = open("company", "2501", "90005", "4051");
		Dialog d = bookingDialog(a);
		// Hint lines starting with 请填写 are stripped, so only the three labels remain to compare.
		assertEquals("人数: \n房间类型: \n备注: \n", text(d.findViewById(R.id.book_linear)).replaceAll("请填写.*\n", ""));
		((EditText) d.findViewById(R.id.book_name)).setText("张三");
		((EditText) d.findViewById(R.id.book_tel)).setText("13900000000");
		fields(d).get(0).setText("2");
		fields(d).get(1).setText("双人间");
		d.findViewById(R.id.book_time).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> ((TextView) d.findViewById(R.id.book_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d")));
		d.findViewById(R.id.bt_book).performClick();
		assertTrue(toast("预订成功！"));
	}

	@Test
	public void bookingErrors() throws Exception {
		TsouCompanyDetailsActivity a = open("company", "2501", "90005", "4051");
		Dialog d = bookingDialog(a);
		d.findViewById(R.id.bt_book).performClick();
		// An empty name is reported as the field's error, not as a toast.
		assertEquals("姓名不能为空", ((EditText) d.findViewById(R.id.book_name)).getError().toString());
		((EditText) d.findViewById(R.id.book_name)).setText("李四");
		((EditText) d.findViewById(R.id.book_tel)).setText("13900000001");
		fields(d).get(0).setText("0");
		d.findViewById(R.id.bt_book).performClick();
		// A count of 0 is rejected with a toast.
		assertTrue(toast("人数不能填写0或负数"));
		AppShareData.userId = "";
		click(a, R.id.rl_book);
		// Logged out, even opening the booking starts the login.
		assertEquals(LoadOrRegister.class.getName(), started(a).getComponent().getClassName());
	}

	/** Call dials the company's number. */
	@Test
	public void callDialsTel() throws Exception {
		TsouCompanyDetailsActivity a = open("company", "1", "90004", "4001");
		click(a, R.id.layout_call);
		Intent dial = started(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0513-81234567", dial.getDataString());
	}

	@Test
	public void guideErrors() throws Exception {
		// Item 4003 gets the cannot-guide toast, while 4001 below gets the load-map confirm
		// dialog.
		TsouCompanyDetailsActivity a = open("company", "1", "90004", "4003");
		click(a, R.id.layout_guide);
		assertTrue(toast(a.getString(R.string.text_can_not_guide)));
		TsouCompanyDetailsActivity b = open("company", "1", "90004", "4001");
		click(b, R.id.layout_guide);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.text_load_map), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity waits without consuming the intent, which started() then takes
		// to check its address.
		assertTrue(waitFor(() -> shadowOf(b).peekNextStartedActivity() != null));
		assertEquals(UpdateSoft.MAP_APP_URL, started(b).getDataString());
	}

	/** The page's picture bridge opens the album of the item's pictures at the tapped one. */
	@Test
	public void imageBridgeOpensAlbum() throws Exception {
		TsouImageDetailsActivity a = open("image", "1", "90002", "2001");
		// The page bridge is registered under the script name js2java; imageIndex needs
		// @JavascriptInterface to be callable from page script on current Android versions.
		Object bridge = shadowOf((android.webkit.WebView) a.findViewById(R.id.news_webview)).getJavascriptInterface("js2java");
		Method m = bridge.getClass().getMethod("imageIndex", int.class);
		assertNotNull(m.getAnnotation(android.webkit.JavascriptInterface.class));
		// Index 1 is the second picture, shown in the album title as 2/3 of the item's three.
		m.invoke(bridge, 1);
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		AlbumActivity album = TestHost.follow(a);
		assertTrue(text(album.getWindow().getDecorView()).startsWith("狼山春色  2/3"));
	}
}
