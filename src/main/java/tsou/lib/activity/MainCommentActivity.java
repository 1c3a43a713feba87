package tsou.lib.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.common.Async;

/** The user's comments; a long press deletes one. */
public class MainCommentActivity extends TsouProtocolActivity {
	private List<MyCommentsBean> mBeans = new ArrayList<MyCommentsBean>();
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		if (getIntent().getBooleanExtra("ExtraHasBack", false)) {
			mMainLeftView.setVisibility(VISIBLE);
		}
		mList = (ListView) findViewById(R.id.act_list);
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MyCommentsBean bean = mBeans.get(position);
				new AlertDialog.Builder(mContext).setMessage("删除这条评论？")
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delete(bean);
							}
						}).setNegativeButton(R.string.no, null).show();
				return true;
			}
		});
		new LoadTask().execute();
	}

	private void delete(MyCommentsBean bean) {
		mCommonAsyncTask.taskDeleteMyComment(bean.getLogo(), bean.getId(),
				new Async.TaskStatusListener<AsyncResult<Integer>>() {
					@Override
					public void onResult(AsyncResult.ResultType type, AsyncResult<Integer> result, Async.LoadedFrom loadedFrom) {
						if (type == AsyncResult.ResultType.SUCCESS) {
							new LoadTask().execute();
						}
					}
				});
	}

	private class LoadTask extends AsyncTask<Void, Void, List<MyCommentsBean>> {
		@Override
		protected List<MyCommentsBean> doInBackground(Void... params) {
			try {
				return new Gson().fromJson(mProtocol.getJsonData(mServersPort.My_Comments(AppShareData.userId) + 1),
						new TypeToken<ArrayList<MyCommentsBean>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<MyCommentsBean> list) {
			mBeans.clear();
			List<String> rows = new ArrayList<String>();
			if (list == null) {
				mToastShow.show("加载失败");
			} else if (list.isEmpty()) {
				mToastShow.show(R.string.text_no_comment);
			} else {
				mBeans.addAll(list);
				for (MyCommentsBean bean : list) {
					rows.add(bean.getTitle() + "\n" + bean.getContent() + "\n" + bean.getRegtime());
				}
			}
			mList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows));
		}
	}
}
