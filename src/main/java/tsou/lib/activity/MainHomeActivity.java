/*
 * Builds the home screen in code. An optional title view from TsouConfig sits above a scroll view,
 * and the scroll view's column gets one part for each entry of HOME_DEFINED_TYPE, in that order.
 * Each AD entry adds an ADLayout whose ads load asynchronously and, if configured, start
 * auto-scrolling on success. Each OTHER entry adds a view built by reflection, which receives
 * channel data on success. Entries of any other kind add nothing.
 */
package tsou.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouConfig.HomePart;
import tsou.lib.view.BaseView;
import tsou.widget.ADLayout;

/** Home screen: the configured title view, then the configured parts (ads, channel view) in a scroll view. */
public class MainHomeActivity extends TsouProtocolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout parts = new LinearLayout(this);
		parts.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(parts);
		// Any exception, such as a failed reflective construction, stops adding the remaining
		// parts, but whatever was already added is still shown.
		try {
			if (TsouConfig.HOME_HAS_TITLE_BAR) {
				root.addView(newView(TsouConfig.VIEW_MAIN_TITLE).getView());
			}
			for (HomePart part : TsouConfig.HOME_DEFINED_TYPE) {
				if (part == HomePart.AD) {
					final ADLayout ad = new ADLayout(this, null);
					parts.addView(ad, new LinearLayout.LayoutParams(-1, -2));
					mCommonAsyncTask.taskInitAD(ad, null, new Async.TaskStatusListener<AsyncResult<ADBean>>() {
						@Override
						public void onResult(AsyncResult.ResultType type, AsyncResult<ADBean> result,
								Async.LoadedFrom loadedFrom) {
							// Auto-scroll starts only once ads have loaded, and only when
							// AD_AUTO_SCROLL is set.
							if (type == AsyncResult.ResultType.SUCCESS && TsouConfig.AD_AUTO_SCROLL) {
								ad.openAutoScroll();
							}
						}
					});
				} else if (part == HomePart.OTHER) {
					final BaseView view = newView(TsouConfig.VIEW_OTHER);
					parts.addView(view.getView());
					mCommonAsyncTask.taskInitChannel(null, new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {
						@Override
						public void onResult(AsyncResult.ResultType type, AsyncResult<ChannelBean> result,
								Async.LoadedFrom loadedFrom) {
							if (type == AsyncResult.ResultType.SUCCESS) {
								view.setData(result);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Height 0 with weight 1 lets the scroll view fill the space under the optional title.
		root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
		setContentView(root);
	}

	private BaseView newView(Class<? extends BaseView> clazz) throws Exception {
		// The configured view class needs a public constructor taking a Context; otherwise
		// getConstructor throws NoSuchMethodException and home building stops.
		return clazz.getConstructor(Context.class).newInstance(this);
	}
}
