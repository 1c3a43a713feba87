/*
 * Downloads an image from a URL on a background thread and writes it under the app's external
 * pictures directory. A progress dialog is shown for the whole download, and a toast then reports
 * either the saved path or the failure. saveBitMap shows the dialog first. The background step
 * returns the written file, or null on failure, and the UI-thread step dismisses the dialog and
 * picks the message from that result.
 */
package tsou.lib.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import tsou.lib.util.ToastShow;

/** 把网络图片保存到本机图片目录 */
public class AsyncImageLoaderToFileSoftReference {

	/** timeout: 连接超时毫秒数 */
	public void saveBitMap(final String url, final int timeout, final ProgressDialog progressDialog,
			final ToastShow toast) {
		// The dialog's own context is used to find the storage directory, so no separate Context
		// argument is needed.
		final Context context = progressDialog.getContext();
		progressDialog.show();
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					// The file is named after the current time in milliseconds, so saves made in
					// different milliseconds never overwrite each other.
					File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
							System.currentTimeMillis() + ".jpg");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					out.close();
					in.close();
					return file;
				} catch (Exception e) {
					// Any failure, from connecting to writing, ends here and yields null, which
					// onPostExecute turns into the failure message.
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				progressDialog.dismiss();
				toast.show(file == null ? "图片保存失败" : "图片已保存到" + file.getPath());
			}
		}.execute();
	}
}
