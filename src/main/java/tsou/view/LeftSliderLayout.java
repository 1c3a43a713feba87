/*
 * Shows and hides a menu view given by init, changing only its visibility.
 */
package tsou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** 左侧滑出菜单: init() 指定菜单视图, open()/close() 显示或隐藏它 */
public class LeftSliderLayout extends FrameLayout {

	public interface OnLeftSliderLayoutStateListener {
		void OnLeftSliderLayoutStateChanged(boolean bIsOpen);

		boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev);
	}

	private View mMenu;

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(View menuBar) {
		mMenu = menuBar;
	}

	public boolean isOpen() {
		// Before init the menu counts as closed and close does nothing, but open needs init to
		// have been called first.
		return mMenu != null && mMenu.getVisibility() == VISIBLE;
	}

	public void open() {
		mMenu.setVisibility(VISIBLE);
		// Moves the menu to the top of the frame's drawing order so it covers the other children.
		mMenu.bringToFront();
	}

	public void close() {
		if (mMenu != null)
			mMenu.setVisibility(GONE);
	}
}
