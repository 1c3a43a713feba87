// Stand-in for the Baidu Map SDK's BaiduMapNavigation: hands the route to the map app, throws when none is installed.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviPara para, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
				+ para.startPoint.latitude + "," + para.startPoint.longitude + "&destination="
				+ para.endPoint.latitude + "," + para.endPoint.longitude));
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			throw new ActivityNotFoundException("no map app");
		context.startActivity(intent);
	}
}
