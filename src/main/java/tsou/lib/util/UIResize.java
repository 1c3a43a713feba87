/*
 * Sizes a view from design pixels using the screen-width ratio held by AppStart.
 */
package tsou.lib.util;

import android.view.View;
import android.view.ViewGroup;
import tsou.lib.activity.AppStart;

public class UIResize {

	/** 按屏幕宽度比例设置 View 的宽高 (设计尺寸 px) */
	public static void setRelativeResizeUINew3(View v, int w, int h) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Both sides use the width ratio, which keeps the aspect ratio: 200 × 100 at 1.5 becomes
		// 300 × 150. The view must already have layout params.
		params.width = (int) (w * AppStart.scaleRate_W);
		params.height = (int) (h * AppStart.scaleRate_W);
		v.setLayoutParams(params);
	}
}
