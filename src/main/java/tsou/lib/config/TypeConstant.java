/*
 * Channel type names, plus a lookup from a type name to the Gson list type used to parse that
 * channel's items.
 */
package tsou.lib.config;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.bean.NewsListBean;
import tsou.lib.bean.OrderBean;

/** 栏目类型 */
public class TypeConstant {

	public static String NEWS = "news";
	public static String IMAGE = "image";
	public static String PRODUCT = "product";
	public static String COMPANY = "company";
	public static String MENU = "menu";
	public static String COMMENT = "comment";
	public static String ORDER = "order";
	public static String NEEDS = "needs";
	public static String BLOG = "blog";
	public static String SHARE = "share";
	public static String SHOPPING = "shopping";
	public static String ID_0 = "0";

	/** 列表数据的 Gson 类型 */
	public static Type getListType(String type, String extra) {
		// The constant is compared first, so a null type matches nothing and falls through to
		// NewsListBean. For example, "image" gives ArrayList<ImageListBean>, while "news" or
		// "blog" get the default. Each branch creates an anonymous TypeToken subclass so the
		// generic element type survives erasure.
		if (COMMENT.equals(type)) {
			return new TypeToken<ArrayList<MyCommentsBean>>() {}.getType();
		} else if (IMAGE.equals(type)) {
			return new TypeToken<ArrayList<ImageListBean>>() {}.getType();
		} else if (ORDER.equals(type)) {
			return new TypeToken<ArrayList<OrderBean>>() {}.getType();
		} else if (MENU.equals(type)) {
			return new TypeToken<ArrayList<ChannelBean>>() {}.getType();
		}
		return new TypeToken<ArrayList<NewsListBean>>() {}.getType();
	}
}
