package tsou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import appserver.AppServer;

/** Test and start set-up: the app server stand-in on this machine, and the waits that let the app's tasks end. */
public final class TestHost {

	/** The server stand-in of this run; it answers one request at a time, so holding it holds the app's requests. */
	public static AppServer appServer;

	/**
	 * Starts the server stand-in once per run on a free port and points the app at it and at the push host here;
	 * puts the device on WiFi, where the app reads every list from the server (on mobile data it keeps them 5 min).
	 */
	public static synchronized void server() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		if (System.getProperty("tsou.server") == null) {
			appServer = AppServer.start(0, new File("stubs/server/data.json"));
			System.setProperty("tsou.server", "http://127.0.0.1:" + appServer.port() + "/");
			System.setProperty("tsou.xmpp.host", "127.0.0.1");
		}
	}

	/** Starts the push server (Debian's prosody with stubs/prosody) unless port 5225 listens; it ends with the JVM. */
	public static synchronized void prosody() throws Exception {
		if (listening())
			return;
		new File("/tmp/tsou-prosody").mkdirs();
		Process p = new ProcessBuilder("prosody", "-F", "--config", "stubs/prosody/prosody.cfg.lua")
				.redirectErrorStream(true).redirectOutput(new File("/tmp/tsou-prosody/out.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (int i = 0; i < 250 && !listening(); i++)
			Thread.sleep(20);
	}

	private static boolean listening() {
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", 5225)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** The service the app started last, created and started as the system would; null when none was started. */
	public static Service startedService() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (next == null)
			return null;
		@SuppressWarnings("unchecked")
		Class<Service> cls = (Class<Service>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildService(cls, next).create().startCommand(0, 1).get();
	}

	/** Runs the main looper until the condition holds, letting background tasks finish; false after 10 s. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs the steps with the app pointed at a port where no server answers, then points it back. */
	public static void serverDown(Runnable steps) {
		String server = System.getProperty("tsou.server");
		System.setProperty("tsou.server", "http://127.0.0.1:1/");
		try {
			steps.run();
		} finally {
			System.setProperty("tsou.server", server);
		}
	}

	/** Lets pending tasks run for the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The activity that the given one started last, created and resumed as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The views of the given class under a view, in layout order. */
	public static <T extends View> java.util.List<T> find(View v, Class<T> cls) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		if (cls.isInstance(v))
			found.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(find(((ViewGroup) v).getChildAt(i), cls));
		return found;
	}

	/** The visible texts under a view, one a line. */
	public static String text(View v) {
		StringBuilder s = new StringBuilder();
		collect(v, s);
		return s.toString();
	}

	private static void collect(View v, StringBuilder s) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			s.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), s);
	}
}
