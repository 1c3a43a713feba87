/*
 * Base screen for server lists of ContentBean. onCreate sets up the list and its row click, then
 * calls the overridable init, which sets the title and calls load with a URL. ListTask downloads
 * the JSON and parses it with Gson using listType. onPostExecute then replaces mBeans and the
 * adapter rows, which row builds. Subclasses change init, listType and row.
 */
package tsou.lib.activity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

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
import tsou.lib.bean.ContentBean;
import tsou.lib.util.Skip;

/** The user's favourites; a row opens the item's details. MainSearchActivity and MainCommentActivity list theirs the same way. */
public class MainCollectionActivity extends TsouProtocolActivity {
	/**
	 * Kept in the same order as the adapter rows, because a click looks its bean up by position.
	 */
	protected List<ContentBean> mBeans = new ArrayList<ContentBean>();
	protected ListView mList;
	/** The toast for an empty list. */
	protected int mEmptyText = R.string.data_load_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		if (getIntent().getBooleanExtra("ExtraHasBack", false)) {
			mMainLeftView.setVisibility(VISIBLE);
		}
		mList = (ListView) findViewById(R.id.act_list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped bean's own type, type id and channel id decide which detail screen
				// Skip builds.
				ContentBean bean = mBeans.get(position);
				startActivity(new Skip(mContext).getDetailIntent(bean, bean.getType(), bean.getTypeid(), bean.getChid()));
			}
		});
		init();
	}

	protected void init() {
		mMainTitleView.setText(R.string.my_collect);
		// The integer 1 is concatenated as text onto the end of the favourites URL.
		load(mServersPort.My_Fav(AppShareData.userId) + 1);
	}

	protected void load(String url) {
		new ListTask().execute(url);
	}

	/** The Gson type of the list the server sends. */
	protected Type listType() {
		return new TypeToken<ArrayList<ContentBean>>() {
		}.getType();
	}

	/** The text of a row. */
	protected String row(ContentBean bean) {
		return bean.getTitle();
	}

	private class ListTask extends AsyncTask<String, Void, List<ContentBean>> {
		@Override
		protected List<ContentBean> doInBackground(String... url) {
			try {
				// A network error or malformed JSON is caught and gives null, which onPostExecute
				// reports as a load failure.
				return new Gson().fromJson(mProtocol.getJsonData(url[0]), listType());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ContentBean> list) {
			// Cleared before any branch, so a failed or empty reload leaves no old beans for
			// clicks to reach.
			mBeans.clear();
			List<String> titles = new ArrayList<String>();
			if (list == null) {
				mToastShow.show("加载失败");
			} else if (list.isEmpty()) {
				mToastShow.show(mEmptyText);
			} else {
				mBeans.addAll(list);
				for (ContentBean bean : list) {
					titles.add(row(bean));
				}
			}
			// The adapter is always replaced, so failure and empty results both show an empty
			// list.
			mList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles));
		}
	}
}
