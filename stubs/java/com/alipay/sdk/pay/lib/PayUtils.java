// Stand-in for the Alipay SDK's PayUtils: payment is a service that is not rebuilt; every payment answers unpaid.
package com.alipay.sdk.pay.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class PayUtils {
	private final Activity mActivity;

	public PayUtils(Activity activity) {
		mActivity = activity;
	}

	public void pay(String subject, String body, String price, String orderNum) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
