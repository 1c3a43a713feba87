/*
 * A password recovery form. After both fields pass a non-empty check, the click handler builds a
 * request URL from them, and FindTask fetches it off the main thread. The raw answer picks the
 * toast: 1 means the password was mailed, 0 means the user name is unknown, and -1 means the name
 * and e-mail do not match. A null from a failed request, or any other text, shows the load-failure
 * message.
 */
package tsou.lib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tsou.lib.R;
import tsou.lib.base.TsouProtocolActivity;

/** Sends user name and e-mail to the server, which mails the password; shows the answer. */
public class FindPassword extends TsouProtocolActivity {
	private EditText mName, mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_form);
		mMainTitleView.setText("找回密码");
		mName = (EditText) findViewById(R.id.act_edit1);
		mEmail = (EditText) findViewById(R.id.act_edit2);
		mName.setHint(R.string.userName);
		mEmail.setHint(R.string.hintemail);
		Button submit = (Button) findViewById(R.id.act_submit);
		submit.setText("找回密码");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mName.getText().toString().trim();
				String email = mEmail.getText().toString().trim();
				if (name.length() == 0 || email.length() == 0) {
					mToastShow.show("用户名和邮箱不得为空");
					return;
				}
				new FindTask().execute(mServersPort.Find_Pass(name, email));
			}
		});
	}

	private class FindTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			try {
				return mProtocol.getJsonData(url[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The string comparisons are written as constant.equals(result), so a null result
			// falls through to the last message without throwing.
			mToastShow.show("1".equals(result) ? "密码已发送到您的邮箱" : "0".equals(result) ? "用户名不存在"
					: "-1".equals(result) ? "用户名与邮箱不匹配" : "加载失败");
		}
	}
}
