/*
 * Fetches the weather JSON for this app's id on a background thread and parses it with Gson. The
 * result is handed to the callback on the UI thread.
 */
package tsou.lib.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import tsou.lib.bean.WeatherJsonBean;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;

/** 从服务器读取天气 */
public class WeatherUtil {

	public interface CallBack {
		void back(WeatherJsonBean bean);
	}

	public static void loadNewWeatherInfo(final Context context, final CallBack callBack) {
		new AsyncTask<Void, Void, WeatherJsonBean>() {
			@Override
			protected WeatherJsonBean doInBackground(Void... params) {
				try {
					String json = Protocol.getInstance(context).getJsonData("Weather_Json?cid=" + TsouConfig.APP_CID);
					// Missing data, a parse error or any other exception all give null.
					return json == null ? null : new Gson().fromJson(json, WeatherJsonBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(WeatherJsonBean bean) {
				// The callback runs only on success; the caller gets no signal when loading fails.
				if (bean != null)
					callBack.back(bean);
			}
		}.execute();
	}
}
