/*
 * Drives the order list of the personal center for signed-in user 1. The setup opens the orders
 * entry and waits for the rows. The tests then check each row's text, status colours and action
 * button, the failing pay flow and the confirm-receipt flow. Reflection reads the order adapter's
 * private Des field to see what a payment describes.
 */
package tsou.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.TestHost;
import tsou.lib.R;
import tsou.lib.activity.PersonalCenterActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.base.AppShareData;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderTest {
	private ListView list;

	/** User 1 (test) signed in opens "我的订单" in the personal center and waits for the five orders. */
	@Before
	public void openOrders() throws Exception {
		TestHost.server();
		AppShareData.userId = "1";
		AppShareData.userName = "test";
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		ListView entries = pc.findViewById(R.id.act_list);
		// Position 3 of the personal center list is the orders entry.
		entries.performItemClick(null, 3, 2);
		TsouListActivity orders = TestHost.follow(pc);
		list = orders.findViewById(R.id.xListView);
		// Six children: the five order rows plus one extra view from the header-wrapped adapter.
		assertTrue(TestHost.waitFor(() -> list.getChildCount() == 6));
	}

	private View row(String ordernum) {
		// Only laid-out children are searched, matched by order number anywhere in their text; a
		// miss fails with the whole list's text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (TestHost.text(list.getChildAt(i)).contains(ordernum))
				return list.getChildAt(i);
		throw new AssertionError(ordernum + " not listed:\n" + TestHost.text(list));
	}

	private static int color(View row, int id) {
		return ((TextView) row.findViewById(id)).getCurrentTextColor();
	}

	/** Rows show each order's fields and coloured states, the button where it applies; paying fails, still unpaid, each time. */
	@Test
	public void listAndPay() throws Exception {
		View unpaid = row("20240501001"), paid = row("20240502001"), done = row("20240505001");
		assertEquals("海门山羊肉\n20240501001\n￥88.00\n1\n2024-05-01 09:01:00\n未付款\n未发货\n付款\n", TestHost.text(unpaid));
		assertEquals(Color.RED, color(unpaid, R.id.payStatus));
		assertEquals(Color.RED, color(unpaid, R.id.orderStatus));
		assertEquals("已付款\n未发货\n", TestHost.text(paid).substring(TestHost.text(paid).indexOf("已付款")));
		assertEquals(Color.GREEN, color(paid, R.id.payStatus));
		assertTrue(TestHost.text(done).endsWith("已付款\n已完成\n"));
		assertEquals(Color.BLACK, color(done, R.id.orderStatus));
		// Each click waits until the toast count reaches its own number, 1 then 2, so the second
		// payment starts only after the first has failed.
		for (int i = 1; i <= 2; i++) {
			unpaid.findViewById(R.id.pay).performClick();
			int times = i;
			assertTrue(TestHost.waitFor(() -> ShadowToast.shownToastCount() == times));
		}
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Looked up again by number, the row must still show unpaid with its pay button.
		assertTrue(TestHost.text(row("20240501001")).endsWith("未付款\n未发货\n付款\n"));
		// The second payment describes only its own order's items.
		Field des = OrderAdapter.class.getDeclaredField("Des");
		des.setAccessible(true);
		// Des lives on the adapter wrapped by the list's header adapter; after two payments it
		// holds only this order's one item name, not the first payment's text again.
		assertEquals("海门山羊肉  ", des.get(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).toString());
		// A payment whose items can't be read describes none.
		TestHost.serverDown(() -> {
			unpaid.findViewById(R.id.pay).performClick();
			assertTrue(TestHost.waitFor(() -> ShadowToast.shownToastCount() == 3));
		});
		assertEquals("", des.get(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).toString());
	}

	/** Confirming receipt of the sent order records it and reloads; a second, stale confirm fails. */
	@Test
	public void confirmReceipt() throws Exception {
		Button confirm = row("20240503001").findViewById(R.id.pay);
		assertEquals("确认收货", confirm.getText());
		confirm.performClick();
		// Both confirm dialogs are opened before either is answered, so the second acts on the
		// order as it stood before the first confirm.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		confirm.performClick();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.waitFor(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast())));
		// After the successful confirm, the list reloads and the order shows 已收货, followed by its
		// item name.
		assertTrue(TestHost.waitFor(() -> TestHost.text(list).contains("20240503001\n￥147.00\n2\n2024-05-03 09:03:00\n已付款\n已收货\n如皋火腿")));
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The stale second confirm is refused because the order is already received.
		assertTrue(TestHost.waitFor(() -> "确认收货失败".equals(ShadowToast.getTextOfLatestToast())));
	}
}
