package tsou.lib.config;

/** 可由 AppResource 配置的资源 */
public class TsouRescourse {

	public static class drawable {
		public static int MENU_BG = -1;
		public static int NEEDS_RADIO_BUTTON_BG;
		/** 引导页图片, 显示引导页时不能为空 */
		public static int[] GUARD_ARRAY = {};
	}
}
