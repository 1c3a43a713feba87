package tsou.lib.activity;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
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
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;

/** The user's favourites; a row opens the item's details. MainSearchActivity shows its results the same way. */
public class MainCollectionActivity extends TsouProtocolActivity {
	private List<ContentBean> mBeans = new ArrayList<ContentBean>();
	private ListView mList;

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
				ContentBean bean = mBeans.get(position);
				startActivity(detailIntent(mContext, bean, bean.getType()));
			}
		});
		init();
	}

	protected void init() {
		mMainTitleView.setText(R.string.my_collect);
		load(mServersPort.My_Fav(AppShareData.userId) + 1);
	}

	protected void load(String url) {
		new ListTask().execute(url);
	}

	/** The details screen for an item of the given type, with the extras a list row gives. */
	static Intent detailIntent(Context context, ContentBean bean, String type) {
		Class<?> cls = TypeConstant.IMAGE.equals(type) ? TsouImageDetailsActivity.class
				: "company".equals(type) ? TsouCompanyDetailsActivity.class : TsouNewsDetailsActivity.class;
		String page = TypeConstant.IMAGE.equals(type) ? TypeConstant.NEWS : TypeConstant.PRODUCT.equals(type) ? "pro" : type;
		return new Intent(context, cls).putExtra("ExtraID", bean.getId()).putExtra("ExtraType", type)
				.putExtra("ExtraTitle", bean.getTitle()).putExtra("ExtraTypeID", bean.getTypeid()).putExtra("ExtraChid", bean.getChid())
				.putExtra("ExtraPageURL", HelpClass.firstLetterToUpper(page) + "_Content?id=")
				.putExtra("ExtraContentBean", bean);
	}

	private class ListTask extends AsyncTask<String, Void, List<ContentBean>> {
		@Override
		protected List<ContentBean> doInBackground(String... url) {
			try {
				return new Gson().fromJson(mProtocol.getJsonData(url[0]), new TypeToken<ArrayList<ContentBean>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ContentBean> list) {
			mBeans.clear();
			List<String> titles = new ArrayList<String>();
			if (list == null) {
				mToastShow.show("加载失败");
			} else if (list.isEmpty()) {
				mToastShow.show(R.string.data_load_empty);
			} else {
				mBeans.addAll(list);
				for (ContentBean bean : list) {
					titles.add(bean.getTitle());
				}
			}
			mList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles));
		}
	}
}
