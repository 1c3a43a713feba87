/*
 * Resource ids that AppResource can override; by default the guide pages reuse three bundled
 * loading frames.
 */
package tsou.lib.config;

/** 可由 AppResource 配置的资源 */
public class TsouRescourse {

	public static class drawable {
		public static int MENU_BG = -1;
		public static int NEEDS_RADIO_BUTTON_BG;
		/** 引导页图片 (默认用启动动画的三帧) */
		public static int[] GUARD_ARRAY = { tsou.lib.R.drawable.loding_1, tsou.lib.R.drawable.loding_2, tsou.lib.R.drawable.loding_3 };
	}
}
