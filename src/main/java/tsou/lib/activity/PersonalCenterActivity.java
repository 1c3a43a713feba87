/*
 * The personal center list: a non-selectable header with avatar and name above five fixed entries.
 * Each onResume shows the cached user name at once and starts UserTask, which fetches the real
 * name and a Base64 avatar off the main thread. The header is replaced only for what UserTask
 * actually got. The entries open the user's comments, favourites, orders or password change, or
 * log out. Logout clears the shared login fields and saved credentials, then shows the login
 * screen, either inside the current tab or as a new activity.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyPreference;
import tsou.lib.util.Skip;
import tsou.lib.util.TabManager;

/** The logged-in user's name and avatar, and the entries of the personal center. */
public class PersonalCenterActivity extends TsouProtocolActivity implements AdapterView.OnItemClickListener {
	private ImageView mLogo;
	private TextView mName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		mMainTitleView.setText(R.string.personal_center);
		if (getIntent().getBooleanExtra("ExtraHasBack", false)) {
			mMainLeftView.setVisibility(VISIBLE);
		}
		LinearLayout head = new LinearLayout(this);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setPadding(20, 20, 20, 20);
		mLogo = new ImageView(this);
		head.addView(mLogo, new LinearLayout.LayoutParams(120, 120));
		mName = new TextView(this);
		mName.setPadding(20, 0, 0, 0);
		head.addView(mName);
		ListView list = (ListView) findViewById(R.id.act_list);
		// Added as a non-selectable header with no data, so it shifts list positions but not the
		// entry ids used below.
		list.addHeaderView(head, null, false);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.my_comment), getString(R.string.my_collect), "我的订单", "修改密码", "退出登录" }));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mName.setText(AppShareData.userName);
		// Runs on every resume, so returning from another screen fetches the name and avatar
		// again.
		new UserTask().execute(AppShareData.userId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Switches on id, not position: with one header, ArrayAdapter ids start at 0 for the first
		// entry, so tapping the comments row at list position 1 gives id 0.
		switch ((int) id) {
		case 0:
			startActivity(new Intent(this, MainCommentActivity.class).putExtra("ExtraTitle", getString(R.string.my_comment))
					.putExtra("ExtraHasBack", true));
			break;
		case 1:
			startActivity(new Intent(this, MainCollectionActivity.class).putExtra("ExtraHasBack", true));
			break;
		case 2:
			startActivity(new Skip(this).getListIntent(TypeConstant.ORDER, "0", "", "我的订单"));
			break;
		case 3:
			// Outside the tab host the password screen shows the login by itself after the change.
			startActivity(new Intent(this, EditPasswordActivity.class).putExtra("ExtraHasBack",
					!(getParent() instanceof MainTabhostActivity)));
			break;
		// The only remaining entry, id 4, is logout.
		default:
			logout();
			break;
		}
	}

	private void logout() {
		AppShareData.userId = "";
		AppShareData.userName = "";
		AppShareData.passWord = "";
		MyPreference pref = new MyPreference(this);
		// Only the saved password and user id are removed; the saved user name stays.
		pref.editor.remove("passWord").remove("userId");
		pref.saveToPref();
		if (getParent() instanceof MainTabhostActivity) {
			TabManager tm = TabManager.instance();
			// Inside the tab host, the current tab's screen becomes the login screen, which is
			// asked to switch the tab back to the personal center after login.
			tm.setTabSpac(tm.getCurPosition(), tm.new TabSpac("item", new Intent(this, LoadOrRegister.class).putExtra("Extra",
					LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS).putExtra("DATA", PersonalCenterActivity.class)));
			tm.startTabActivity(tm.getCurPosition());
		} else {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_SPECIAL_PERSONAL)
					.putExtra("ExtraHasBack", true));
			// Finishing keeps Back from returning to a logged-out personal center.
			finish();
		}
	}

	private class UserTask extends AsyncTask<String, Void, Void> {
		private String name;
		private Bitmap logo;

		@Override
		protected Void doInBackground(String... uid) {
			try {
				// An exception here, for example from a failed name request, also skips the avatar
				// request, leaving both fields null.
				name = new Gson().fromJson(mProtocol.getJsonData(mServersPort.User_Json(uid[0])), UserInfoBean.class)
						.getRealname();
				String img = mProtocol.getHttpGep(NetworkConstant.sPortServe() + "User_Logo?id=" + uid[0]);
				if (!HelpClass.isEmpty(img)) {
					// Base64.decode throws IllegalArgumentException on bad input, which the
					// surrounding catch absorbs and which leaves logo null.
					byte[] bytes = Base64.decode(img, Base64.DEFAULT);
					logo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null or empty real name keeps the cached user name shown in onResume.
			if (!HelpClass.isEmpty(name)) {
				mName.setText(name);
			}
			// BitmapFactory returns null for undecodable bytes, so the previous image then stays.
			if (logo != null) {
				mLogo.setImageBitmap(logo);
			}
		}
	}
}
