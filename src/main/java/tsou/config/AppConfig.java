/*
 * Fills in the shared static settings that AppConfig inherits from TsouConfig for a
 * shopping-category app: its cid, share-link identifier, startup behaviour, home-page parts,
 * bottom tabs, grid and metro layout, view and adapter classes, ad behaviour and feature switches.
 * Everything is assigned in initConstants, so these values hold only after that method has run.
 */
package tsou.config;

import tsou.adapter.CompanyAdapter;
import tsou.lib.config.TsouConfig;
import tsou.view.MainHomeTitleView;
import tsou.view.OtherView2;

/**
 * 模版配置文件
 *
 * 注意 ：带*** 常量必须修改
 *
 */
public class AppConfig extends TsouConfig {
	
	public static void initConstants() {
		
		APP_CATEGORY = Category.SHOPPING;
		// cid***
		APP_CID = "2252"; 
		
		APP_SHARE_URL_INDENT = "beNmkO";
		// 启动是否需要启动页***
		BOOT_NEED_SPLASH = false;
		
		// Home parts are listed in order: the ad block first, then the other component.
		HOME_DEFINED_TYPE = new HomePart[] { 
			HomePart.AD,
			HomePart.OTHER};
		
		// Five bottom tabs, listed in order.
		TAB_BOTTOM_TYPE = new BottomType[] { 
				BottomType.HOME, 
				BottomType.PERSEONAL,
				BottomType.SEARCH,
				BottomType.MAP,
				BottomType.MORE};
		//是否显示顶部标题***【规范 无返回，有目录，不显示】
		HOME_HAS_TITLE_BAR = true; 
		/**
		 * 是否显示底栏
		 * 是：显示底部导航，主页会显示顶部导航和底部导航
		 * 否：不显示底部导航，主页显示返回导航
		 */ 
		HOME_HAS_BOTTOM_TAB = true;
		// 是否有天气功能***【提供天气数据】
		HOME_HAS_WEATHER = false;
		DETAIL_RIGHT_TXT = true;
		GRID_HAS_TITLE = false; 
		// The grid takes entries from index 0 to 4 and the metro area starts at index 4, so the
		// two ranges share the index-4 boundary.
		GRID_COLUMN = 4; // 列数
		GRID_WIDTH = 158; // 列宽，单位px
		GRID_DATA_START = 0; // 宫格开始条目
		GRID_DATA_END = 4; // 宫格结束条目
		METRO_DATA_START = 4; // 多图开始条目
		METRO_DATA_END = -1; // 多图结束条目
		
		// Classes, not instances, are stored; the code that reads these fields creates the views
		// and adapter.
		VIEW_MAIN_TITLE = MainHomeTitleView.class;
		/**
		 * 首页样式 其他组件 一般使用 OtherView
		 */
		VIEW_OTHER = OtherView2.class;
		ADAPTER_COMPANY = CompanyAdapter.class;
		
		AD_SIZE = 10;
		AD_AUTO_SCROLL = true; // 广告是否自动播放
		AD_HAS_POINTS = true;
		AD_COMPATIBLE = false; 
		SPECIAL_INSIDE = false; 
		//设置是否隐藏账号资料 true隐藏***
		SETTING_IS_PERSONAL_IN_SETTING = false; 
		// 首页搜不限制地区
		IS_MENU_SEARCH_ALL = false;
		// 支持web和android客户端混登 LOGIN_ANDROID_AND_WEB
		LOGIN_ANDROID_AND_WEB = true;
		HAS_LOTTERY = false; // 是否有彩票
		HAS_INTEGRAL = true; // 是否有积分
		HAS_COUPON = true; // 是否有优惠券
	}
}
