/*
 * A ListView with a text footer that starts loading the next page when clicked or when scrolling
 * reaches the end. startLoadMore sets mLoading and calls the listener. The caller must end each
 * load with stopLoadMore, which clears mLoading, records whether more pages exist and sets the
 * footer text.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import tsou.lib.R;

/** 底部带“加载更多”的 ListView: 点击或滚动到底时加载下一页 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private TextView mFooter;
	private OnLoadMoreListener mListener;
	/**
	 * True between startLoadMore and stopLoadMore; while it is set, a second request is blocked.
	 */
	private boolean mLoading;
	/**
	 * False stops scroll-triggered loads, though a footer click still calls startLoadMore.
	 */
	private boolean mHasMore = true;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText(R.string.view_load_more);
		mFooter.setOnClickListener(this);
		// Added as not selectable, so the footer reacts only through its own click listener.
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mListener = listener;
	}

	public void startLoadMore() {
		if (mListener != null && !mLoading) {
			mLoading = true;
			mFooter.setText(R.string.data_loading);
			mListener.onLoadMore();
		}
	}

	/** 本次加载结束; hasMore 为 false 时不再自动加载, 底部显示 text */
	public void stopLoadMore(boolean hasMore, int text) {
		mLoading = false;
		mHasMore = hasMore;
		// text is a string resource id.
		mFooter.setText(text);
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Loading needs at least one row besides the footer, with the last row in view. For
		// example, 10 rows plus the footer give total 11, and first 5 with 6 visible reaches 11.
		if (mHasMore && total > getFooterViewsCount() && first + visible >= total)
			startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
