/*
 * Supplies the base list adapter with two text lines for each row, the address then the telephone,
 * casting each bean to ContentBean.
 */
package tsou.adapter;

import android.content.Context;

import tsou.lib.base.TsouBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.view.TsouListView;

/** 企业列表: 图标、名称、地址、电话 */
public class CompanyAdapter extends TsouListView.ItemAdapter {

	public CompanyAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] lines(TsouBean bean) {
		return new String[] { ((ContentBean) bean).getAddress(), ((ContentBean) bean).getTel() };
	}
}
