/*
 * Process-wide static fields for the logged-in user, the channel list, area choices and other
 * shared strings; TsouApplication fills the user fields at startup from saved preferences.
 */
package tsou.lib.base;

import java.util.List;

import tsou.lib.bean.ChannelBean;

/** 全局共享数据 */
public class AppShareData {
	public static String userId = "";
	public static String userName;
	public static String passWord;
	public static List<ChannelBean> channelList;
	public static String area = "";
	public static String area2 = "";
	public static String contentSign = "";
}
