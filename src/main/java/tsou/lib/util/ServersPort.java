/*
 * Builds the relative request paths and query strings of the server API, returning a new string
 * from each call. User-supplied values pass through enc, which URL-encodes them as UTF-8 and turns
 * null into an empty value. The user id is read from AppShareData at call time, and the app id
 * comes from TsouConfig. Paging endpoints end with "page=" so the caller can append the page
 * number.
 */
package tsou.lib.util;

import java.net.URLEncoder;
import java.util.List;

import tsou.lib.base.AppShareData;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.config.TsouConfig;

/** 服务器接口路径, 相对 NetworkConstant.sPortServe() */
public class ServersPort {
	/**
	 * Created eagerly; the class holds no state, so one instance serves all callers.
	 */
	private static ServersPort sInstance = new ServersPort();

	public static ServersPort getInstance() {
		return sInstance;
	}

	private static String enc(String s) {
		try {
			// For example, "a b" becomes "a+b" and null becomes "", so a missing argument gives an
			// empty parameter rather than the text "null".
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String user() {
		// Shared suffix for add requests, sending the current user id and the app id as obj.uid
		// and obj.cid.
		return "&obj.uid=" + enc(AppShareData.userId) + "&obj.cid=" + TsouConfig.APP_CID;
	}

	public String Adv_List() {
		return "Adv_List?cid=" + TsouConfig.APP_CID;
	}

	/** 栏目 id 从第 20 位开始直到结尾 */
	public String Adv_chidList(String chid) {
		return "Adv_chidList?obj.id=" + chid;
	}

	/** 以 "page=" 结尾, 页码由调用者追加 */
	public String List(String type, String chid, String typeid, String extra) {
		// For example, List("x", "5", "", "", "") followed by "2" ends in
		// "&typeid=&extra=&cid=…&uid=…&page=2".
		return "List?type=" + enc(type) + "&chid=" + enc(chid) + "&typeid=" + enc(typeid) + "&extra=" + enc(extra)
				+ "&cid=" + TsouConfig.APP_CID + "&uid=" + enc(AppShareData.userId) + "&page=";
	}

	public String Channel_List(String chid) {
		return "Channel_List?chid=" + chid;
	}

	public String DisAll_Add() {
		return "DisAll_Add";
	}

	public String DisAll_Count(String type, String id) {
		return "DisAll_Count?type=" + enc(type) + "&id=" + enc(id);
	}

	public String DisAll_Del(String id, String logo) {
		return "DisAll_Del?id=" + enc(id) + "&logo=" + enc(logo) + "&uid=" + enc(AppShareData.userId);
	}

	public String Book_Add(String name, String tel, List<BookChannelBean> beans, String infoid, String chid) {
		// The base fields and the user suffix come first. Each booking field bean then adds one
		// title/value pair in list order, repeating the same parameter names.
		StringBuilder sb = new StringBuilder("Book_Add?obj.name=").append(enc(name)).append("&obj.tel=").append(enc(tel))
				.append("&obj.infoid=").append(enc(infoid)).append("&obj.chid=").append(enc(chid)).append(user());
		// A null list sends only the base fields.
		if (beans != null) {
			for (BookChannelBean bean : beans) {
				sb.append("&title=").append(enc(bean.getTitle())).append("&value=").append(enc(bean.getValue()));
			}
		}
		return sb.toString();
	}

	public String Book_Channel(String id) {
		return "Book_Channel?id=" + enc(id);
	}

	public String Cart_Add(String id, String isGroup) {
		return "Cart_Add?obj.infoid=" + enc(id) + "&obj.isgroup=" + enc(isGroup) + user();
	}

	public String Fav_Add(String type, String id) {
		return "Fav_Add?obj.type=" + enc(type) + "&obj.infoid=" + enc(id) + user();
	}

	public String Share_Add() {
		return "Share_Add";
	}

	public String OrderDetail_List(String orderNum) {
		return "OrderDetail_List?ordernum=" + enc(orderNum);
	}

	public String Order_Status(String orderId) {
		return "Order_Status?id=" + enc(orderId) + "&uid=" + enc(AppShareData.userId);
	}

	/** params 形如 "&info.realname=..." (已编码) */
	public String User_Update(String params) {
		return "User_Update?id=" + enc(AppShareData.userId) + params;
	}

	public String User_Json(String uid) {
		return "User_Json?id=" + enc(uid);
	}

	public String Detail(String type, String id) {
		return "Detail?type=" + enc(type) + "&id=" + enc(id);
	}

	public String Company_Json(String id) {
		return "Company_Json?id=" + enc(id);
	}

	public String News_Json(String id) {
		return "News_Json?id=" + enc(id);
	}

	public String My_Comments(String uid) {
		return "My_Comments?uid=" + enc(uid) + "&page=";
	}

	public String My_Fav(String uid) {
		return "My_Fav?uid=" + enc(uid) + "&page=";
	}

	public String Search(String keyword, String chid, String type) {
		return "Search?keyword=" + enc(keyword) + "&chid=" + enc(chid) + "&type=" + enc(type) + "&cid=" + TsouConfig.APP_CID + "&page=";
	}

	public String Find_Pass(String username, String email) {
		return "Find_Pass?username=" + enc(username) + "&email=" + enc(email);
	}

	/** POST: obj.title, obj.content, obj.chid, obj.uid, obj.cid */
	public String Post_Add() {
		return "Post_Add";
	}
}
