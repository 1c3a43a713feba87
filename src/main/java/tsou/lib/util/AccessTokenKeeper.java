/*
 * Stores a Weibo access token and its expiry time in private shared preferences, and later
 * rebuilds a token object from them.
 */
package tsou.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/** 保存新浪微博授权 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_token";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously, so a read made right after this returns the new values.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// If nothing has been saved yet, the token string is null and the expiry below falls back
		// to 0.
		Oauth2AccessToken token = new Oauth2AccessToken(pref.getString("token", null), "0");
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
