/*
 * Publishes a post. onCreate relabels the shared two-field form. post checks the login and that
 * both fields are non-empty, then builds the form parameters from the intent extras, the logged-in
 * user id and the app cid, and hands them to PostTask. PostTask sends them off the main thread.
 * Back on it, a positive integer answer counts as success: the screen returns RESULT_OK and
 * finishes, and any other answer keeps the form open with a failure toast.
 */
package tsou.lib.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;

/** Posts a title and a content to channel ExtraChid; on success returns RESULT_OK so the list reloads. */
public class EditBBSReport extends TsouProtocolActivity {
	public static int TASK_BBSREPORT = 1;
	private EditText mTitleEdit, mContentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_form);
		mTitleEdit = (EditText) findViewById(R.id.act_edit1);
		mContentEdit = (EditText) findViewById(R.id.act_edit2);
		mTitleEdit.setHint("标题");
		mContentEdit.setHint("内容");
		// Top gravity makes the text start at the top of the five-line box instead of its vertical
		// middle.
		mContentEdit.setMinLines(5);
		mContentEdit.setGravity(Gravity.TOP);
		Button submit = (Button) findViewById(R.id.act_submit);
		submit.setText("发布");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}

	private void post() {
		// Without a login, the login screen opens and the typed title and content stay in the
		// form.
		if (!isUserLogin()) {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra("ExtraHasBack", true).putExtra("Extra",
					LoadOrRegister.TASK_FINISH));
			return;
		}
		String title = mTitleEdit.getText().toString().trim();
		String content = mContentEdit.getText().toString().trim();
		if (title.length() == 0 || content.length() == 0) {
			mToastShow.show("标题和内容不得为空");
			return;
		}
		Intent intent = getIntent();
		String type = intent.getStringExtra("ExtraType");
		String typeid = intent.getStringExtra("ExtraTypeID");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("obj.chid", intent.getStringExtra("ExtraChid")));
		// A missing type falls back to BLOG, and a missing type id is sent as an empty string.
		params.add(new BasicNameValuePair("obj.type", type == null ? TypeConstant.BLOG : type));
		params.add(new BasicNameValuePair("obj.typeid", typeid == null ? "" : typeid));
		params.add(new BasicNameValuePair("obj.title", title));
		params.add(new BasicNameValuePair("obj.content", content));
		params.add(new BasicNameValuePair("obj.uid", AppShareData.userId));
		params.add(new BasicNameValuePair("obj.cid", TsouConfig.APP_CID));
		new PostTask().execute(params);
	}

	private class PostTask extends AsyncTask<List<NameValuePair>, Void, String> {
		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			try {
				// Only the first parameter list passed to execute is sent.
				return mProtocol.postRequestJsonData(mServersPort.Post_Add(), params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or server error gives null, which onPostExecute then hands to
				// HelpClass.toInt.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The server answers with the new post's id.
			if (HelpClass.toInt(result) > 0) {
				mToastShow.show("发布成功");
				// The result is set before finish so that the starting screen receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else {
				mToastShow.show("发布失败");
			}
		}
	}
}
