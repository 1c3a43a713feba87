/*
 * Writes this app's drawable settings into the shared TsouRescourse fields; initResource only
 * delegates to initDrawable.
 */
package tsou.config;

import tsou.lib.config.TsouRescourse;
import tsou.nantonghuishenghuo.R;

public class AppResource {
	
	public static void initResource() {
		initDrawable();
	}
	
	private static void initDrawable() { 
        TsouRescourse.drawable.MENU_BG = -1;// 配置弹出资源文件，单色或资源
        TsouRescourse.drawable.NEEDS_RADIO_BUTTON_BG = R.drawable.fb_radiobutton_bg;
    }
}
