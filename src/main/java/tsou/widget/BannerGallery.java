/*
 * A banner gallery that advances by itself and wraps around at both ends. While auto scroll is on,
 * a self-reposting runnable moves one item right every mDelay milliseconds, and attaching and
 * detaching the view start and stop it. Positions wrap by the item count, and touches tell an
 * enclosing ViewPager not to take the swipe.
 */
package tsou.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** 循环播放的广告 Gallery */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {
	private Handler mHandler = new Handler();
	private boolean mAutoScroll;
	/**
	 * Defaults to 5 seconds; a new value from setDelay takes effect at the next repost.
	 */
	private long mDelay = 5000;
	private ViewPager mPager;

	private Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			// Reposting itself keeps the loop running until removeCallbacks stops it.
			mHandler.postDelayed(this, mDelay);
		}
	};

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void openAutoScroll() {
		setAutoScroll(true);
	}

	public void setAutoScroll(boolean autoScroll) {
		mAutoScroll = autoScroll;
		// Removing any pending callback first prevents two loops from running at once when this is
		// called repeatedly.
		mHandler.removeCallbacks(mScroll);
		if (autoScroll)
			mHandler.postDelayed(mScroll, mDelay);
	}

	public void setDelay(long millis) {
		mDelay = millis;
	}

	/** 所在的 ViewPager, 触摸广告时不让其拦截滑动 */
	public void setPager(ViewPager pager) {
		mPager = pager;
	}

	/** 位置按条目数取模, 使首尾相接 */
	@Override
	public void setSelection(int position) {
		int count = getCount();
		// With 5 items, position 5 becomes 0 and position 7 becomes 2.
		super.setSelection(count > 0 ? position % count : position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int count = getCount();
		if (count > 0 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			// Stepping left adds count − 1, which equals −1 modulo count without going negative:
			// from 0 with 5 items it selects 4.
			int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? count - 1 : 1;
			setSelection(getSelectedItemPosition() + step);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null)
			mPager.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the loop if auto scroll was on before the view was detached.
		setAutoScroll(mAutoScroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop but keeps mAutoScroll, so reattaching the view resumes it.
		mHandler.removeCallbacks(mScroll);
		super.onDetachedFromWindow();
	}
}
