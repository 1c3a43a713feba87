/*
 * Builds a vertical widget: a horizontally scrolling strip of text tabs above a ViewPager that
 * fills the rest of the height. setDataSource fills both from two parallel lists, so tab i calls
 * setCurrentItem(i) and the adapter shows pages.get(i). Every page change, from a swipe or a tab
 * click, reaches onPageSelected. That method recolours the tabs, scrolls the strip and passes the
 * index to the optional OnPageChangedListener. setMaxVisibableItem must be called before
 * setDataSource to change the tab widths.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tsou.lib.bean.ChannelBean;

/** 顶部频道标签 + 可左右滑动的页面 */
public class MenuViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

	public interface OnPageChangedListener {
		void onPageChanged(int position);
	}

	private HorizontalScrollView mScroll;
	private LinearLayout mTabs;
	private ViewPager mPager;
	/**
	 * How many tabs share the screen width; it is read only when setDataSource sizes the tabs.
	 */
	private int mMaxVisible = 4;
	private OnPageChangedListener mListener;

	public MenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroll = new HorizontalScrollView(context);
		mScroll.setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		mScroll.addView(mTabs);
		addView(mScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPager = new ViewPager(context);
		mPager.setOnPageChangeListener(this);
		// Height 0 with weight 1 makes the pager take all the height left below the tab strip.
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public ViewPager getViewPager() {
		return mPager;
	}

	public void setMaxVisibableItem(int count) {
		mMaxVisible = count;
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		mListener = listener;
	}

	/** 第 i 个频道对应第 i 个页面 */
	public void setDataSource(List<ChannelBean> channels, final List<View> pages) {
		mTabs.removeAllViews();
		// Each tab gets an equal share of the screen width, for at most mMaxVisible tabs. With 360
		// px, limit 4 and 6 channels, each tab is 90 px and the strip scrolls; 3 channels give 120
		// px each. Math.max(1, ...) keeps an empty channel list from dividing by zero.
		int width = getResources().getDisplayMetrics().widthPixels / Math.max(1, Math.min(mMaxVisible, channels.size()));
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < channels.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(channels.get(i).getTitle());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, pad, 0, pad);
			// A final copy of i, so that each click listener keeps the index of its own tab.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Highlights the first tab and tells the listener about page 0 without waiting for a
		// swipe; skipped when there are no pages.
		if (!pages.isEmpty())
			onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
		View tab = mTabs.getChildAt(position);
		// Scrolls so the selected tab starts one tab width from the left, which keeps its left
		// neighbour in view. For example, left 270 and width 90 scroll to 180. The view is null
		// when the position has no tab.
		if (tab != null)
			mScroll.smoothScrollTo(tab.getLeft() - tab.getWidth(), 0);
		if (mListener != null)
			mListener.onPageChanged(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
