/*
 * A subclass of ADLayout for the channel page's ad bar that adds only the layout-inflation
 * constructor.
 */
package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;

/** 频道页的广告栏 */
public class MyADLayout extends ADLayout {

	public MyADLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
