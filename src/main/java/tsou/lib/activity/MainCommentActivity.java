/*
 * Reuses the base list screen for the user's comments. init switches the empty message, drops the
 * open-on-click behaviour in favour of a long-press delete confirmation, and loads the user's
 * comments. listType makes Gson build MyCommentsBean items, which row casts back to show title,
 * content and time on three lines. A successful delete reloads the whole list.
 */
package tsou.lib.activity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.common.Async;

/** The user's comments; a long press deletes one. */
public class MainCommentActivity extends MainCollectionActivity {

	@Override
	protected void init() {
		mEmptyText = R.string.text_no_comment;
		// The base onCreate installs the open-detail click listener before it calls init, so it
		// must be removed here.
		mList.setOnItemClickListener(null);
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final ContentBean bean = mBeans.get(position);
				new AlertDialog.Builder(mContext).setMessage("删除这条评论？")
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delete(bean);
							}
						}).setNegativeButton(R.string.no, null).show();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		load(mServersPort.My_Comments(AppShareData.userId) + 1);
	}

	private void delete(ContentBean bean) {
		// The bean's logo and id are what the delete call receives.
		mCommonAsyncTask.taskDeleteMyComment(bean.getLogo(), bean.getId(),
				new Async.TaskStatusListener<AsyncResult<Integer>>() {
					@Override
					public void onResult(AsyncResult.ResultType type, AsyncResult<Integer> result, Async.LoadedFrom loadedFrom) {
						if (type == AsyncResult.ResultType.SUCCESS) {
							load(mServersPort.My_Comments(AppShareData.userId) + 1);
						}
					}
				});
	}

	@Override
	protected Type listType() {
		return new TypeToken<ArrayList<MyCommentsBean>>() {
		}.getType();
	}

	@Override
	protected String row(ContentBean bean) {
		// The cast holds only because listType made Gson create MyCommentsBean objects.
		return bean.getTitle() + "\n" + ((MyCommentsBean) bean).getContent() + "\n" + bean.getRegtime();
	}
}
