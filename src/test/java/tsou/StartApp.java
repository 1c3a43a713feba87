package tsou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tsou.lib.activity.AppStart;
import tsou.lib.config.TsouConfig;

/**
 * The start (README): launches AppStart under Robolectric, the app's host here, with the server stand-in on this
 * machine, follows it to the screen it reaches, prints that screen's text and writes its picture to
 * target/start.png. It also starts the push server (prosody) here and the push service when the app starts it, and
 * prints the notifications shown by the end (-Dtsou.cid=969 picks the app whose push is on). Not part of the tests:
 * run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestHost.server();
		TestHost.prosody();
		if (System.getProperty("tsou.cid") != null)
			TsouConfig.APP_CID = System.getProperty("tsou.cid");
		Activity screen = TestHost.follow(Robolectric.buildActivity(AppStart.class).setup().get());
		TestHost.settle(500); // the start asks the server for the push setting in the background
		Service push = TestHost.startedService();
		TestHost.settle(Long.getLong("tsou.wait", 4000));
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		Bitmap picture = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + screen.getClass().getName() + " (picture: target/start.png)\n" + TestHost.text(root));
		if (push != null)
			for (Notification n : shadowOf(push.getSystemService(NotificationManager.class)).getAllNotifications())
				System.out.println("== notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
