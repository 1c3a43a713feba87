/*
 * Activity base that forwards activity results and key events to an optional BaseView and, when
 * content is set, hands it the title bar's right-hand view. A subclass must assign mView before
 * calling setContentView for that hand-off to happen.
 */
package tsou.lib.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import tsou.lib.view.BaseView;

/** 以 BaseView 为内容的界面 */
public class TsouViewActivity extends TsouActivity {
	protected BaseView mView;

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		if (mView != null)
			mView.setRightView(mMainRightView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mView != null)
			mView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The view gets the event first; if it returns true, the activity's default handling, such
		// as Back, is skipped.
		if (mView != null && mView.dispatchKeyEvent(event))
			return true;
		return super.dispatchKeyEvent(event);
	}
}
