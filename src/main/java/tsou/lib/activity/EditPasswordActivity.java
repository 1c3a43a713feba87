/*
 * Password-change screen. update checks the two fields and, if they pass, runs UpdatePW. UpdatePW
 * sends the prepared User_Pass query on a background thread and turns the reply into an integer
 * code; onPostExecute acts on that code on the UI thread. update sets sBuilder and new_p and
 * UpdatePW reads them, while updateCode carries the result between the two UpdatePW phases. On
 * success the new password is saved, the shared login fields are cleared, and navigation depends
 * on the app cid and tab settings.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.MyPreference;
import tsou.lib.util.TabManager;

public class EditPasswordActivity extends TsouProtocolActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private EditText old_Password, new_Password;
	private Button update_login;
	private String old_p, new_p;
	private StringBuilder sBuilder;
	private MyPreference mPreference;
	/**
	 * -2 means the request or parsing failed, 0 means a wrong old password, -1 brings up the
	 * promptPwState dialog, and any other value counts as success.
	 */
	private int updateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		mPreference = new MyPreference(this);
		initView();
	}

	private void initView() {
		old_Password = (EditText) findViewById(R.id.old_password);
		new_Password = (EditText) findViewById(R.id.new_password);
		update_login = (Button) findViewById(R.id.update_login);
		update_login.setOnClickListener(this);
		old_Password.setOnFocusChangeListener(this);
		new_Password.setOnFocusChangeListener(this);

		mMainTitleView.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_login) {
			update();
		}
	}

	@SuppressLint("NewApi")
	private void update() {
		old_p = old_Password.getText().toString();
		new_p = new_Password.getText().toString();

		// The query is built before validation but is sent only when every check passes.
		sBuilder = new StringBuilder();
		sBuilder = new StringBuilder();
		sBuilder.append("obj.password=");
		// Uri.encode escapes reserved characters, so "a&b" is sent as "a%26b" and cannot split the
		// query into extra parameters.
		sBuilder.append(Uri.encode(old_p));
		sBuilder.append("&password=");
		sBuilder.append(Uri.encode(new_p));
		sBuilder.append("&uid=");
		sBuilder.append(AppShareData.userId);
		// The checks run in order, and only the first failure is shown. An empty old password
		// comes first, then an empty new password, then length; a 5-character new password fails
		// the "6" check. Lengths 6 to 12 inclusive pass.
		if (old_p.equals("")) {
			old_Password.requestFocus();
			old_Password.setFocusable(true);// 获取焦点
			String tag = "dialog";
			FragmentManager fm = getFragmentManager();
			DialogFragment myFragment = MyDialog.newInstance("提示！", mContext.getString(R.string.oldpromptPassword));
			myFragment.show(fm, tag);
		} else if (new_p.equals("")) {
			new_Password.requestFocus();
			new_Password.setFocusable(true);
			String tag = "dialog";
			FragmentManager fm = getFragmentManager();
			DialogFragment myFragment = MyDialog.newInstance("提示！", "新密码不得为空");
			myFragment.show(fm, tag);
		} else if (new_p.length() < 6) {
			new_Password.requestFocus();
			new_Password.setFocusable(true);
			String tag = "dialog";
			FragmentManager fm = getFragmentManager();
			DialogFragment myFragment = MyDialog.newInstance("提示！", "密码长度不得少于6位");
			myFragment.show(fm, tag);
		} else if (new_p.length() > 12) {
			new_Password.requestFocus();
			new_Password.setFocusable(true);
			String tag = "dialog";
			FragmentManager fm = getFragmentManager();
			DialogFragment myFragment = MyDialog.newInstance("提示！", "密码长度不得多于12位");
			myFragment.show(fm, tag);
		} else {
			new UpdatePW().execute();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.old_password) {
			if (hasFocus) {
				// The hint is cleared while the field has focus and restored when focus leaves.
				old_Password.setHint("");
			} else {
				old_Password.setHint(R.string.old_password);
			}
		} else if (v.getId() == R.id.new_password) {
			if (hasFocus) {
				new_Password.setHint("");
			} else {
				new_Password.setHint(R.string.new_password);
			}
		}
	}

	public class UpdatePW extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String returns = mProtocol.getJsonData("User_Pass?" + String.valueOf(sBuilder));
				// Integer.parseInt throws NumberFormatException on null or non-numeric text, so a
				// failed reply is reported as -2, the same as a network error.
				updateCode = Integer.parseInt(returns);
			} catch (AppException | NumberFormatException e) {
				e.printStackTrace();
				updateCode = -2;
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			if (updateCode == -2) {
				mToastShow.show("修改失败");
			} else if (updateCode == 0) {
				old_Password.requestFocus();
				old_Password.setFocusable(true);
				String tag = "dialog";
				FragmentManager fm = getFragmentManager();
				DialogFragment myFragment = MyDialog.newInstance("提示！", getString(R.string.old_password_error));
				myFragment.show(fm, tag);
			} else if (updateCode == -1) {
				String tag = "dialog";
				FragmentManager fm = getFragmentManager();
				DialogFragment myFragment = MyDialog.newInstance("提示！", getString(R.string.promptPwState));
				myFragment.show(fm, tag);
			} else {
				mToastShow.show(R.string.succeed);
				// The new password is stored under "passWord" in the preferences, while the shared
				// in-memory user id and password are cleared.
				mPreference.editor.putString("passWord", new_p);
				mPreference.saveToPref();
				AppShareData.userId = "";
				AppShareData.passWord = "";
				// After success the app cid picks the route. Cid 1329 only closes the screen, and
				// cids 205 and 2338 log out through StaticConstant.mTencent; every other cid goes
				// on to LoadOrRegister.
				if (TsouConfig.APP_CID.equals("1329")) {
					finish();
				} else if (HelpClass.isEqual(TsouConfig.APP_CID, "205", "2338")) {
					StaticConstant.mTencent.logout(EditPasswordActivity.this);
				} else {
					if (TsouConfig.HOME_HAS_BOTTOM_TAB) {
						// Opened with ExtraHasBack, the screen starts LoadOrRegister as a new
						// activity and flags the password change.
						if (getIntent().getBooleanExtra("ExtraHasBack", false)) {
							Intent intent = new Intent(mContext, LoadOrRegister.class).putExtra("Extra",
									LoadOrRegister.TASK_SPECIAL_PERSONAL).putExtra("ExtraHasBack", true);
							intent.putExtra("changePassword", true);
							startActivity(intent);
							finish();
						} else {
							// Otherwise the current tab's entry is replaced with a LoadOrRegister
							// intent that carries PersonalCenterActivity as its data, and that tab
							// is restarted.
							TabManager tm = TabManager.instance();
							Intent intent = new Intent(EditPasswordActivity.this, LoadOrRegister.class).putExtra(
									"Extra", LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS).putExtra("DATA",
									PersonalCenterActivity.class);
							tm.setTabSpac(tm.getCurPosition(), tm.new TabSpac("item", intent));
							tm.startTabActivity(tm.getCurPosition());
						}
					} else {
						Intent intent = new Intent(mContext, LoadOrRegister.class).putExtra("Extra",
								LoadOrRegister.TASK_SPECIAL_PERSONAL).putExtra("ExtraHasBack", true);
						intent.putExtra("changePassword", true);
						startActivity(intent);
						finish();
					}
				}
				// Runs at the end of every success branch, including those that already called
				// finish.
				finish();
			}
		}
	}
}
