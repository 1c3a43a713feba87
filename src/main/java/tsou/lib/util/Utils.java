/*
 * Provides network and keyboard checks, one app-wide loading dialog, and bitmap scaling.
 * onCreateDialog and onfinishDialog share the static dialog field, so at most one loading dialog
 * is tracked. Opening a new dialog first closes the old one.
 */
package tsou.lib.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import tsou.lib.R;

public class Utils {

	public static boolean isBoth;
	private static ProgressDialog sDialog;

	public static boolean isConnect(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// When there is no active network the info is null, which is reported as not connected.
		return info != null && info.isConnected();
	}

	/** 当前焦点控件正在输入 */
	public static boolean isKeyboardOpen(Context context) {
		// A non-Activity context has no focused view, so it always reports false.
		View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
		return focus != null && ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(focus);
	}

	/** 显示等待框, 由 onfinishDialog 关闭 */
	public static void onCreateDialog(Context context) {
		onfinishDialog();
		sDialog = ProgressDialog.show(context, null, context.getString(R.string.data_loading));
	}

	public static void onfinishDialog() {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a second onfinishDialog
		// call does nothing.
		sDialog = null;
	}

	public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
		// Passing true turns on bitmap filtering, which smooths the scaled result.
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
