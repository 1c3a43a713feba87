/*
 * Title bar view for the home screen: it inflates its layout, ignores loaded data, and hasUserId
 * reports whether a non-empty user id is stored.
 */
package tsou.view;

import android.content.Context;

import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.view.BaseView;
import tsou.nantonghuishenghuo.R;

public class MainHomeTitleView extends BaseView{

	public MainHomeTitleView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		mContainer = inflate(R.layout.main_home_title, null);
	}

	public boolean hasUserId(){
		return !AppShareData.userId.equals("");
	}
	
	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		
	}
	
}
