/*
 * On a connectivity broadcast, starts the notification service again once a network is connected
 * and the "NotifyData" file exists. It passes along the static payload, which other code must set
 * first.
 */
package tsou.lib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;

import tsou.notification.TsouNotificationService;

/** 网络恢复时重新启动推送服务 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Payload handed to the service intent. Being static, it stays null until assigned and is lost
	 * if the process restarts.
	 */
	public static Serializable sIntentData;

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// AppStart saves the push data in the file "NotifyData" only when push is on.
		if (info != null && info.isConnected() && context.getFileStreamPath("NotifyData").exists())
			context.startService(TsouNotificationService.getPendingIntentNew(context, sIntentData));
	}
}
