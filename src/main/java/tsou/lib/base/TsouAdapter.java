/*
 * Base list adapter holding a context and a mutable data list; subclasses supply getView, while
 * addData and clear change the list and then notify attached views to redraw.
 */
package tsou.lib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 列表适配器基类 */
public abstract class TsouAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mData;

	public TsouAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	/**
	 * The list is kept by reference, not copied, so it must support addAll and clear.
	 */
	public TsouAdapter(Context context, List<T> list) {
		mContext = context;
		mData = list;
	}

	/**
	 * Does nothing here and returns this so calls can be chained; subclasses can override it.
	 */
	public TsouAdapter<T> setType(String type, String typeId) {
		return this;
	}

	public void addData(List<? extends T> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
