/*
 * Lists one item's comments and posts new ones. onCreate reads the item id, type and title from
 * the intent, wires the send button, and calls load. load fetches page 1 of the item's comments
 * and rebuilds the whole list. send checks the login and the input, posts through the shared async
 * helper, and on success clears the box and calls load again so the new comment appears.
 */
package tsou.lib.activity;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import tsou.lib.R;
import tsou.lib.base.TsouBean;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.common.Async;

/** The comments of one item (ExtraChid holds the item id) and a box to post one. */
public class DetailCommentActivity extends TsouProtocolActivity {
	private String mChid, mType, mBeanTitle;
	private EditText mInput;
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		mMainTitleView.setText("评论");
		Intent intent = getIntent();
		mChid = intent.getStringExtra("ExtraChid");
		mType = intent.getStringExtra("ExtraType");
		mBeanTitle = intent.getStringExtra("beanTitle");
		mList = (ListView) findViewById(R.id.act_list);
		mInput = (EditText) findViewById(R.id.act_input);
		// Makes the input bar of the shared list layout visible for this screen.
		findViewById(R.id.act_bar).setVisibility(VISIBLE);
		findViewById(R.id.act_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// An isShowKb of 1 focuses the input and opens the keyboard at once; any other value, or a
		// missing one, leaves it closed.
		if (intent.getIntExtra("isShowKb", 0) == 1) {
			mInput.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		load();
	}

	private void load() {
		mCommonAsyncTask.taskGetList(mChid, "comment", "1", mType, 1, new Async.TaskStatusListener<AsyncResult<TsouBean>>() {
			@Override
			public void onResult(AsyncResult.ResultType type, AsyncResult<TsouBean> result, Async.LoadedFrom loadedFrom) {
				List<String> rows = new ArrayList<String>();
				if (type == AsyncResult.ResultType.SUCCESS) {
					for (Object bean : result.list) {
						MyCommentsBean comment = (MyCommentsBean) bean;
						// Each row shows the comment text, with its registration time on a second
						// line.
						rows.add(comment.getContent() + "\n" + comment.getRegtime());
					}
				}
				// After a failure or an empty result, a single placeholder row keeps the list from
				// being blank.
				if (rows.isEmpty()) {
					rows.add(getString(R.string.text_no_comment));
				}
				mList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows));
			}
		});
	}

	private void send() {
		// Without a login, the login screen opens and nothing is sent; the typed text stays in the
		// box.
		if (!isUserLogin()) {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra("ExtraHasBack", true).putExtra("Extra",
					LoadOrRegister.TASK_FINISH));
			return;
		}
		String content = mInput.getText().toString().trim();
		// Input made only of whitespace is trimmed to nothing and rejected here.
		if (content.length() == 0) {
			mToastShow.show(R.string.text_no_comment_notice);
			return;
		}
		mCommonAsyncTask.taskSendReport(mChid, mType, mBeanTitle, content, null,
				new Async.TaskStatusListener<AsyncResult<Integer>>() {
					@Override
					public void onResult(AsyncResult.ResultType type, AsyncResult<Integer> result, Async.LoadedFrom loadedFrom) {
						if (type == AsyncResult.ResultType.SUCCESS) {
							mInput.setText("");
							load();
						}
					}
				});
	}
}
