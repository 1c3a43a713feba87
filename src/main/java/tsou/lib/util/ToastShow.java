/*
 * Shows short toasts through a single Toast object for each application context.
 */
package tsou.lib.util;

import android.content.Context;
import android.widget.Toast;
import tsou.lib.R;

/** 每个应用 Context 共用一个 Toast */
public class ToastShow {

	private static ToastShow sInstance;
	private Context mContext;
	private Toast mToast;

	public static synchronized ToastShow getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new instance is made only on first use or when a different application context is
		// passed in.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new ToastShow();
			sInstance.mContext = app;
		}
		return sInstance;
	}

	/** 网络不可用 */
	public void show() {
		show(R.string.waiting_no_net);
	}

	public void show(int resId) {
		show(mContext.getString(resId));
	}

	public void show(String text) {
		// Reusing one Toast replaces its text, so rapid calls update the visible toast instead of
		// queueing several toasts.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}
}
