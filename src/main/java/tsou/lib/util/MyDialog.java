/*
 * Shows an alert with a title, a message and an OK button that only closes it. newInstance stores
 * the texts in the fragment arguments and onCreateDialog reads them back, so they survive when the
 * framework recreates the fragment.
 */
package tsou.lib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** 带确定按钮的提示框 */
public class MyDialog extends DialogFragment {

	public static MyDialog newInstance(String title, String message) {
		MyDialog dialog = new MyDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
