/*
 * Process-wide mutable statics shared between screens: screen size, QQ SDK handles, the Weibo
 * user-info endpoint, the current login widgets, search filters, cart and buying flags, picture
 * display state and the current location.
 */
package tsou.lib.config;

import android.widget.TextView;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import tsou.widget.XImageView;

/** 运行时共享的静态数据 */
public class StaticConstant {

	public static int sWidth;
	public static int sHeight;

	public static Tencent mTencent;
	public static QQAuth mQQAuth;
	/** 新浪微博用户信息接口, 后接参数 */
	public static String URL_SHOW_USER = "https://api.weibo.com/2/users/show.json?";

	public static XImageView currentImageLogo;
	public static TextView currentUser;

	public static String searchChid = "";
	public static String searchType = "";
	public static String searchTypeId = "";

	public static boolean cartAdd = true;
	public static boolean isBuying = false;

	public static boolean isShowPic = false;
	public static String currentImageUrl;

	/** 当前位置, 导航起点 */
	public static double latitude;
	public static double longitude;
}
