package tsou.lib.util;

import android.content.Context;
import android.content.Intent;

import tsou.lib.activity.TsouListActivity;
import tsou.lib.bean.ChannelBean;

/** 打开频道列表 */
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
		return getListIntent(channel.getType(), channel.getTypeid(), channel.getChid(), channel.getTitle());
	}

	public void skipToListActivity(ChannelBean channel) {
		mContext.startActivity(getListIntent(channel));
	}
}
