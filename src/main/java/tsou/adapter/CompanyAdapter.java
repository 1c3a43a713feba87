package tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.ContentBean;
import tsou.lib.util.HelpClass;
import tsou.nantonghuishenghuo.R;
import tsou.widget.XImageView;

/** 企业列表: 图标、名称、地址、电话 */
public class CompanyAdapter extends TsouAdapter<ContentBean> {

	public CompanyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(mContext, R.layout.view_list_item, null);
		ContentBean bean = getItem(position);
		XImageView logo = (XImageView) convertView.findViewById(R.id.view_item_logo);
		boolean noLogo = HelpClass.isEmpty(bean.getLogo()) || "0.gif".equals(bean.getLogo());
		logo.setVisibility(noLogo ? View.GONE : View.VISIBLE);
		if (!noLogo)
			logo.setImageURL(bean.getLogo());
		((TextView) convertView.findViewById(R.id.view_item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.view_item_text1)).setText(bean.getAddress());
		((TextView) convertView.findViewById(R.id.view_item_text2)).setText(bean.getTel());
		return convertView;
	}
}
