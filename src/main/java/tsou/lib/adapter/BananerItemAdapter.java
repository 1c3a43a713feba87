/*
 * Feeds a Gallery of ad images by loading each item's logo URL into an ImageView. Positions wrap
 * around the data, so any position past the end maps back onto an item. Views come from an
 * optional layout or a new ImageView, are stretched to fill, and are reused when passed back.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.widget.XImageView;

/** 广告 Gallery 的条目: 每条是广告图片; 位置按数据个数取模 */
@SuppressWarnings("deprecation")
public class BananerItemAdapter extends TsouAdapter<TsouBean> {
	private int mLayout;

	public BananerItemAdapter(Context context, List<? extends TsouBean> data, int itemLayoutResId) {
		// Copies into a new list so the wildcard-typed input fits the base class's List<TsouBean>,
		// and later addData calls leave the caller's list untouched.
		super(context, new ArrayList<TsouBean>(data));
		mLayout = itemLayoutResId;
	}

	public BananerItemAdapter(Context context, List<? extends TsouBean> data) {
		this(context, data, 0);
	}

	@Override
	public TsouBean getItem(int position) {
		// With 3 ads, position 7 gives 7 % 3 = 1, the second ad; an empty list makes the modulo
		// throw ArithmeticException.
		return mData.get(position % mData.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v = (ImageView) convertView;
		if (v == null) {
			// A given layout must have an ImageView as its root, since the inflated view is cast.
			v = mLayout != 0 ? (ImageView) View.inflate(mContext, mLayout, null) : new ImageView(mContext);
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			v.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		}
		XImageView.display(v, getItem(position).getLogo());
		return v;
	}
}
