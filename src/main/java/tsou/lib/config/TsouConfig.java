/*
 * Static template settings that AppConfig assigns and the library reads. They choose the app
 * category, boot screens, home layout, bottom tabs, grid ranges, ad banner behavior, optional
 * features and share keys. Fields without an initializer start as null, false or 0 until assigned,
 * so code that reads them before AppConfig runs sees those defaults.
 */
package tsou.lib.config;

import android.view.Gravity;
import tsou.lib.view.BaseView;

/** 模版配置, 由 AppConfig 赋值 */
public class TsouConfig {

	public enum Category { SHOPPING, AREA, SPECIAL }

	public enum HomePart { AD, OTHER }

	public enum BottomType { HOME, PERSEONAL, SEARCH, MAP, MORE }

	public static Category APP_CATEGORY = Category.SHOPPING;
	public static String APP_CID;
	public static String APP_SHARE_URL_INDENT;

	public static boolean BOOT_NEED_SPLASH;
	public static boolean BOOT_NEED_GUIDE = false;
	public static boolean BOOT_HAS_MULTI_SPLASH = false;
	public static int BOOT_SPLASH_TIME = 2000;
	public static int BOOT_SPLASH_MULTI_NUM = 1;

	public static HomePart[] HOME_DEFINED_TYPE = { HomePart.AD, HomePart.OTHER };
	public static BottomType[] TAB_BOTTOM_TYPE = { BottomType.HOME };
	public static Class<?> TAB_OTHER_CLASS = null;
	public static boolean HOME_HAS_TITLE_BAR;
	public static boolean HOME_HAS_BOTTOM_TAB;
	public static boolean HOME_HAS_WEATHER;
	public static boolean SLIDEMENU_HAS_HEAD = false;

	public static boolean DETAIL_RIGHT_TXT;
	public static boolean DETAIL_SET_FONTSIZE = false;
	public static int DETAIL_SHARE_TYPE = 1;
	public static int MAP_TYPE = 0;

	public static boolean GRID_HAS_TITLE;
	public static int GRID_COLUMN = 4;
	public static int GRID_WIDTH;
	public static int GRID_DATA_START;
	public static int GRID_DATA_END;
	public static int METRO_DATA_START;
	public static int METRO_DATA_END = -1;

	/**
	 * The bounded wildcard lets the compiler accept only BaseView subclasses here.
	 */
	public static Class<? extends BaseView> VIEW_MAIN_TITLE;
	public static Class<? extends BaseView> VIEW_OTHER;
	public static Class<?> ADAPTER_COMPANY;

	public static int AD_SIZE = 10;
	public static int AD_START = 0;
	public static int AD_END = -1;
	public static boolean AD_AUTO_SCROLL;
	public static boolean AD_HAS_POINTS;
	public static boolean AD_HAS_TITLE = true;
	public static boolean AD_NAV_ABLE = false;
	public static boolean AD_COMPATIBLE;
	/**
	 * Gravity flags combine with bitwise OR, so by default the points sit at the bottom-right
	 * corner.
	 */
	public static int AD_POINTS_POSITION = Gravity.BOTTOM | Gravity.RIGHT;

	public static boolean SPECIAL_INSIDE;
	public static boolean SETTING_IS_PERSONAL_IN_SETTING;
	public static boolean IS_MENU_SEARCH_ALL;
	public static boolean NEEDS_SEPARATE = false;
	public static boolean LOGIN_ANDROID_AND_WEB;
	public static boolean HAS_LOTTERY;
	public static boolean HAS_INTEGRAL;
	public static boolean HAS_COUPON;

	public static boolean HAS_WX_SHARE = false;
	public static boolean HAS_WX_CIRCLE_SHARE = false;
	public static boolean HAS_QQ_SHARE = false;
	public static boolean HAS_QQ_SPACE_SHARE = false;
	public static String APP_WX_ID = "";
	public static String APP_WX_KEY = "";
	public static String APP_QQ_ID = "";
	public static String APP_QQ_KEY = "";
}
