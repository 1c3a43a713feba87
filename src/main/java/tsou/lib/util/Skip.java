/*
 * Builds intents for a channel's list page and for an item's detail page, and starts them from the
 * stored context. The list intent carries the type, type id, channel id and title. The detail
 * intent also carries the item, its id and the content page path, and chooses the activity by
 * content type.
 */
package tsou.lib.util;

import android.content.Context;
import android.content.Intent;

import tsou.lib.activity.TsouCompanyDetailsActivity;
import tsou.lib.activity.TsouImageDetailsActivity;
import tsou.lib.activity.TsouListActivity;
import tsou.lib.activity.TsouNewsDetailsActivity;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.config.TypeConstant;

/** 打开频道列表和条目详情 */
public class Skip {
	private Context mContext;

	public Skip(Context context) {
		mContext = context;
	}

	public Intent getListIntent(String type, String typeId, String chid, String title) {
		return new Intent(mContext, TsouListActivity.class).putExtra("ExtraType", type)
				.putExtra("ExtraTypeID", typeId).putExtra("ExtraChid", chid).putExtra("ExtraTitle", title);
	}

	public Intent getListIntent(ChannelBean channel) {
		// Unpacks the channel's four fields into the same extras as the string overload.
		return getListIntent(channel.getType(), channel.getTypeid(), channel.getChid(), channel.getTitle());
	}

	public void skipToListActivity(ChannelBean channel) {
		mContext.startActivity(getListIntent(channel));
	}

	/** 条目详情: 图片、企业各有详情页, 其余类型用新闻详情页 */
	public Intent getDetailIntent(ContentBean bean, String type, String typeId, String chid) {
		// By default the news detail page is used and the page name equals the type.
		Class<?> cls = TsouNewsDetailsActivity.class;
		String page = type;
		if (TypeConstant.IMAGE.equals(type)) {
			cls = TsouImageDetailsActivity.class;
			// Image items open the image page but fetch their content from the news page path.
			page = TypeConstant.NEWS;
		} else if (TypeConstant.COMPANY.equals(type)) {
			cls = TsouCompanyDetailsActivity.class;
		} else if (TypeConstant.PRODUCT.equals(type)) {
			// Product items keep the news detail page but use the "pro" path, giving
			// "Pro_Content?id=".
			page = "pro";
		}
		return new Intent(mContext, cls).putExtra("ExtraID", bean.getId()).putExtra("ExtraType", type)
				.putExtra("ExtraTitle", bean.getTitle()).putExtra("ExtraTypeID", typeId).putExtra("ExtraChid", chid)
				.putExtra("ExtraPageURL", HelpClass.firstLetterToUpper(page) + "_Content?id=")
				.putExtra("ExtraContentBean", bean);
	}
}
