/*
 * Reads the saved login fields from the "user" preferences once, at construction. Callers write
 * changes through the shared editor and then call saveToPref to commit them; saving does not
 * refresh the public fields.
 */
package tsou.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 保存的登录信息 */
public class MyPreference {

	public SharedPreferences.Editor editor;
	public String userName;
	public String passWord;
	public String userId;

	public MyPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = pref.edit();
		userName = pref.getString("userName", null);
		passWord = pref.getString("passWord", null);
		userId = pref.getString("userId", null);
	}

	public void saveToPref() {
		editor.commit();
	}
}
