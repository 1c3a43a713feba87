package tsou.notification;

import android.util.Log;

/** Log output of the push client. */
public class L {
	public static void i(String msg) {
		Log.i("TsouNotification", msg);
	}
}
