package tsou.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.TestHost;
import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouApplication;
import tsou.lib.util.MyPreference;
import tsou.lib.util.TabManager;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestHost.server();
		AppShareData.userId = "";
	}

	/** Asks the server stand-in directly, as another client would. */
	private static String ask(String path) throws Exception {
		try (InputStream in = new URL(System.getProperty("tsou.server") + path).openStream()) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// response body.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The message of the dialog shown last, which is then closed. */
	private static String dialog() {
		// Lets the click's handling run before the dialog is read.
		TestHost.settle(50);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String m = String.valueOf(shadowOf(d).getMessage());
		d.dismiss();
		// Clearing the shadow's record means the next call, or a null check, sees only dialogs
		// shown after this point.
		ShadowAlertDialog.reset();
		return m;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void login(Activity a, String name, String pw) {
		type(a, R.id.load_userName_edit, name);
		type(a, R.id.load_userPw_edit, pw);
		a.findViewById(R.id.userload_login).performClick();
	}

	private static MainTabhostActivity start() throws Exception {
		// follow casts to the requested type; here AppStart is expected to start
		// MainTabhostActivity.
		return TestHost.follow(Robolectric.buildActivity(AppStart.class).setup().get());
	}

	private static Activity tab(MainTabhostActivity host) {
		// The activity in the host's current tab, which changes whenever the app swaps the tab's
		// content.
		return host.getLocalActivityManager().getCurrentActivity();
	}

	private static void register(Activity a, String name, String email, String pw, String again) {
		type(a, R.id.register_userName_edit, name);
		type(a, R.id.register_userEmail_edit, email);
		type(a, R.id.register_pw_edit, pw);
		type(a, R.id.register_pwAgain_edit, again);
		a.findViewById(R.id.register_btn).performClick();
	}

	/** Register from the header button: a new user is stored, the login side shows its name and logs in; the name again is refused. */
	@Test
	public void registerCreatesUserOnServer() throws Exception {
		LoadOrRegister a = Robolectric.buildActivity(LoadOrRegister.class).setup().get();
		TextView right = a.findViewById(R.id.main_right_btn);
		// The header button switches the form between login and register, and its label names the
		// other side.
		assertEquals("注册", right.getText().toString());
		right.performClick();
		assertEquals("登录", right.getText().toString());
		String name = "reg" + System.currentTimeMillis();
		((android.widget.CheckBox) a.findViewById(R.id.auto_agree)).setChecked(true);
		// A password containing +, &, = and # shows whether it reaches the server intact.
		register(a, name, "r@example.com", "a+b&c=1#", "a+b&c=1#");
		assertTrue(TestHost.waitFor(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(name, ((EditText) a.findViewById(R.id.load_userName_edit)).getText().toString());
		assertEquals("注册", right.getText().toString());
		// The percent-encoded query gives the server the exact password. The reply parses as a
		// number above 1, so it is not id 1, which belongs to the seeded user test.
		assertTrue(Integer.parseInt(ask("User_Log?username=" + name + "&password=a%2Bb%26c%3D1%23")) > 1);
		// Registering the same name again is refused by the server.
		register(a, name, "r@example.com", "abcdef", "abcdef");
		assertTrue(TestHost.waitFor(() -> "该用户已存在！！".equals(ShadowToast.getTextOfLatestToast())));
		// The login side holds the new name and password; they sign in as typed.
		a.findViewById(R.id.userload_login).performClick();
		assertTrue(TestHost.waitFor(a::isFinishing));
	}

	/** Each check of the register form shows its dialog and sends nothing. */
	@Test
	public void registerChecksShowDialogs() throws Exception {
		LoadOrRegister a = Robolectric.buildActivity(LoadOrRegister.class).setup().get();
		// Each call passes every earlier check and fails the next one, so the dialogs appear in
		// the order the checks run.
		register(a, "", "", "", "");
		assertEquals("用户名不得为空", dialog());
		register(a, "ab", "", "", "");
		assertEquals("用户名长度不得少于3位", dialog());
		register(a, "abc", "", "12345", "");
		assertEquals("密码长度不得少于6位", dialog());
		register(a, "abc", "", "123456", "654321");
		assertEquals("两次输入的密码不一致", dialog());
		register(a, "abc", "a@b", "123456", "123456");
		assertEquals("邮箱格式不正确", dialog());
		register(a, "abc", "a@b.cn", "123456", "123456");
		assertEquals("请勾选使用条款和隐私政策", dialog());
		TestHost.settle(200);
		// No toast means no request got a reply.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/** Logged out, the personal tab is the login; logging in stores it and turns the tab into the personal center; the next start restores it. */
	@Test
	public void loginFromPersonalTab() throws Exception {
		MainTabhostActivity host = start();
		// The view with id 2 is the personal tab's button.
		host.findViewById(2).performClick();
		login(tab(host), "test", "123456");
		assertTrue(TestHost.waitFor(() -> tab(host) instanceof PersonalCenterActivity));
		MyPreference pref = new MyPreference(host);
		assertEquals("1", pref.userId);
		assertEquals("test", pref.userName);
		assertEquals("123456", pref.passWord);
		assertEquals("1", AppShareData.userId);
		assertEquals("test", AppShareData.userName);

		AppShareData.userId = "";
		((TsouApplication) RuntimeEnvironment.getApplication()).onCreate();
		MainTabhostActivity next = start();
		next.findViewById(2).performClick();
		assertTrue(tab(next) instanceof PersonalCenterActivity);
		assertEquals("test", AppShareData.userName);
	}

	/** Empty name gives a dialog, an unknown user a toast, a wrong password the field's error; none logs in. */
	@Test
	public void loginFailures() throws Exception {
		LoadOrRegister a = Robolectric.buildActivity(LoadOrRegister.class).setup().get();
		login(a, "", "123456");
		assertEquals("用户名不得为空", dialog());
		login(a, "nobody_here", "123456");
		assertTrue(TestHost.waitFor(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast())));
		login(a, "test", "wrong1");
		EditText pw = a.findViewById(R.id.load_userPw_edit);
		assertTrue(TestHost.waitFor(() -> pw.getError() != null));
		assertEquals("密码错误", pw.getError().toString());
		assertEquals("", AppShareData.userId);
		// Failed logins leave nothing saved in the preferences.
		assertEquals(null, new MyPreference(a).userId);
	}

	/** After login the screen follows the task it was opened with. */
	@Test
	public void loginFollowsTask() throws Exception {
		MainTabhostActivity host = start();
		// tasks and next are parallel arrays: next holds the screen each task starts after login,
		// or null when the task only finishes.
		int[] tasks = { LoadOrRegister.TASK_FINISH, LoadOrRegister.TASK_TO_PERSONAL_CENTER,
				LoadOrRegister.TASK_SPECIAL_PERSONAL, LoadOrRegister.TASK_COMMENT, LoadOrRegister.TASK_COLLECT };
		Class<?>[] next = { null, PersonalCenterActivity.class, PersonalCenterActivity.class, MainCommentActivity.class,
				MainCollectionActivity.class };
		for (int i = 0; i < tasks.length; i++) {
			LoadOrRegister a = Robolectric.buildActivity(LoadOrRegister.class,
					new Intent(host, LoadOrRegister.class).putExtra("Extra", tasks[i])).setup().get();
			login(a, "test", "123456");
			assertTrue(TestHost.waitFor(a::isFinishing));
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(next[i] == null ? null : next[i].getName(),
					started == null ? null : started.getComponent().getClassName());
		}
		// This task also needs ExtraType. With "comment", it changes the host's current tab to the
		// comment list instead of starting a screen.
		LoadOrRegister a = Robolectric.buildActivity(LoadOrRegister.class, new Intent(host, LoadOrRegister.class)
				.putExtra("Extra", LoadOrRegister.TASK_CHANGE_MAIN_BY_TYPE).putExtra("ExtraType", "comment")).setup().get();
		login(a, "test", "123456");
		assertTrue(TestHost.waitFor(() -> tab(host) instanceof TsouListActivity));
		assertEquals("我的评论", tab(host).getIntent().getStringExtra("ExtraTitle"));
	}

	/** The personal center shows the server's name and avatar and opens its entries. */
	@Test
	public void personalCenterShowsUserAndEntries() throws Exception {
		AppShareData.userId = "1";
		AppShareData.userName = "test";
		PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(TestHost.waitFor(() -> TestHost.text(root).contains("测试用户")));
		assertNotNull(TestHost.find(root, ImageView.class).stream().filter(v -> v.getDrawable() != null).findAny().orElse(null));
		assertTrue(TestHost.text(root).contains("我的评论\n我的收藏\n我的订单\n修改密码\n退出登录"));
		ListView list = a.findViewById(R.id.act_list);
		String[] opens = { "MainCommentActivity", "MainCollectionActivity", "TsouListActivity", "EditPasswordActivity" };
		for (int i = 0; i < opens.length; i++) {
			// Position i + 1 opens opens[i]; position 0 is none of these entries.
			list.performItemClick(null, i + 1, i);
			assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(opens[i]));
		}
	}

	/** Log out from the personal tab: the login is forgotten and the tab shows the login screen. */
	@Test
	public void logoutFromPersonalTab() throws Exception {
		MainTabhostActivity host = start();
		host.findViewById(2).performClick();
		login(tab(host), "test", "123456");
		assertTrue(TestHost.waitFor(() -> tab(host) instanceof PersonalCenterActivity));
		ListView list = tab(host).findViewById(R.id.act_list);
		// Position 5 is the logout entry.
		list.performItemClick(null, 5, 4);
		assertTrue(tab(host) instanceof LoadOrRegister);
		assertEquals("", AppShareData.userId);
		assertEquals(null, new MyPreference(host).userId);
	}

	/** Change password: the checks show dialogs, a wrong old one the server's refusal, a failed request a toast; success stores it, logs out and shows the login. */
	@Test
	public void changePassword() throws Exception {
		String name = "pw" + System.currentTimeMillis();
		// A fresh user created directly on the server, so changing its password leaves the shared
		// user test untouched.
		String id = ask("User_Reg?obj.username=" + name + "&obj.password=123456&obj.email=p@example.com");
		MainTabhostActivity host = start();
		host.findViewById(2).performClick();
		login(tab(host), name, "123456");
		assertTrue(TestHost.waitFor(() -> tab(host) instanceof PersonalCenterActivity));
		((ListView) tab(host).findViewById(R.id.act_list)).performItemClick(null, 4, 3);
		EditPasswordActivity e = TestHost.follow(host);
		e.findViewById(R.id.update_login).performClick();
		assertEquals("原密码不得为空", dialog());
		type(e, R.id.old_password, "123456");
		type(e, R.id.new_password, "12345");
		e.findViewById(R.id.update_login).performClick();
		assertEquals("密码长度不得少于6位", dialog());
		type(e, R.id.old_password, "000000");
		type(e, R.id.new_password, "654321");
		e.findViewById(R.id.update_login).performClick();
		// The server checks the old password, so the dialog appears only after the reply arrives.
		TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("原密码错误", dialog());
		type(e, R.id.old_password, "123456");
		type(e, R.id.new_password, "65&43+21");
		// With no server answering, the request ends in a toast and no dialog.
		TestHost.serverDown(() -> {
			e.findViewById(R.id.update_login).performClick();
			assertTrue(TestHost.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		});
		e.findViewById(R.id.update_login).performClick();
		assertTrue(TestHost.waitFor(() -> tab(host) instanceof LoadOrRegister));
		// The server now accepts the new password and returns the same id.
		assertEquals(id, ask("User_Log?username=" + name + "&password=65%2643%2B21"));
		assertEquals("", AppShareData.userId);
		// The new password is stored and filled into the login field after the logout.
		assertEquals("65&43+21", new MyPreference(host).passWord);
		assertEquals("65&43+21", ((EditText) tab(host).findViewById(R.id.load_userPw_edit)).getText().toString());
		assertTrue(e.isFinishing());
	}

	/** Find password answers from the server, a failed request as such; privacy opens from the login; settings show the account row. */
	@Test
	public void findPasswordPrivacyAndSettings() throws Exception {
		FindPassword f = Robolectric.buildActivity(FindPassword.class).setup().get();
		// Each row holds a name, an email and the toast that the server's answer produces.
		String[][] cases = { { "test", "test@example.com", "密码已发送到您的邮箱" }, { "test", "x@example.com", "用户名与邮箱不匹配" },
				{ "nobody_here", "x@example.com", "用户名不存在" } };
		for (String[] c : cases) {
			type(f, R.id.act_edit1, c[0]);
			type(f, R.id.act_edit2, c[1]);
			f.findViewById(R.id.act_submit).performClick();
			assertTrue(c[2], TestHost.waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast())));
		}
		// The last row's values are still typed in when this request fails.
		TestHost.serverDown(() -> {
			f.findViewById(R.id.act_submit).performClick();
			assertTrue(TestHost.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
		});

		LoadOrRegister l = Robolectric.buildActivity(LoadOrRegister.class).setup().get();
		l.findViewById(R.id.load_privacy).performClick();
		assertTrue(TestHost.text(TestHost.<Activity>follow(l).getWindow().getDecorView()).contains("个人隐私"));
		l.findViewById(R.id.load_findPw).performClick();
		assertTrue(TestHost.follow(l) instanceof FindPassword);

		MainTabhostActivity host = start();
		// The view with id 5 is the settings tab. While logged out, its first row reads 登录 and
		// opens the login screen.
		host.findViewById(5).performClick();
		ListView list = tab(host).findViewById(R.id.act_list);
		assertEquals("登录", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertTrue(TestHost.follow(host) instanceof LoadOrRegister);
	}
}
