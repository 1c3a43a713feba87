/*
 * Spinner adapter over a list of ChannelBean areas that shows each entry's title. The closed
 * spinner and its drop-down share one row builder and differ only in the stock platform layout
 * they inflate.
 */
package tsou.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tsou.lib.bean.ChannelBean;

/** 地域选择下拉框 */
public class AreaAdapter2 extends BaseAdapter {

	public interface AreaReflushListener {
		void areaReflush();
	}

	private Context mContext;
	private List<ChannelBean> mAreas;
	private AreaReflushListener mListener;

	public AreaAdapter2(Context context, List<ChannelBean> areas) {
		mContext = context;
		mAreas = areas;
	}

	public void setAreaReflushListener(AreaReflushListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mAreas.size();
	}

	@Override
	public ChannelBean getItem(int position) {
		return mAreas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return row(position, convertView, android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Reuses convertView when the spinner passes one back, otherwise inflates the given layout.
	 * The cast holds because both stock layouts are a single TextView. The area list is held by
	 * reference, so edits to it appear after notifyDataSetChanged.
	 */
	private View row(int position, View convertView, int layout) {
		TextView v = (TextView) (convertView != null ? convertView : View.inflate(mContext, layout, null));
		v.setText(getItem(position).getTitle());
		return v;
	}
}
