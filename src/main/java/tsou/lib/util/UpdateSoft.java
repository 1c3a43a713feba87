/*
 * Opens a fixed download page for the map client through a VIEW intent, letting the system choose
 * the app that handles it.
 */
package tsou.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** 下载地图客户端 */
public class UpdateSoft {

	public static final String MAP_APP_URL = "https://map.baidu.com/zt/client/index/";

	private Context mContext;

	public UpdateSoft(Context context, boolean silent) {
		mContext = context;
	}

	public void downAppFile1() {
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MAP_APP_URL)));
	}
}
