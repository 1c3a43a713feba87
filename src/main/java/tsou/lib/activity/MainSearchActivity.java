package tsou.lib.activity;

import android.view.View;

import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;

/** Keyword search in the header's search box; results are listed like the favourites. */
public class MainSearchActivity extends MainCollectionActivity {

	@Override
	protected void init() {
		mMainTitleView.setVisibility(GONE);
		mMainSearchView.setVisibility(VISIBLE);
		btn_search.setVisibility(VISIBLE);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = mMainSearchView.getText().toString().trim();
				if (key.length() == 0) {
					mToastShow.show("请输入搜索关键字");
					return;
				}
				load(mServersPort.Search(key, scope(StaticConstant.searchChid), scope(StaticConstant.searchType)) + 1);
			}
		});
	}

	// The menu's search-all entry searches every channel and type.
	private String scope(String value) {
		return TsouConfig.IS_MENU_SEARCH_ALL ? "" : value;
	}
}
