// Stand-in for the Tencent Open SDK's QQAuth: sign-in is a service that is not rebuilt; it never has a session.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken mToken = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void logout(Context context) {
	}
}
