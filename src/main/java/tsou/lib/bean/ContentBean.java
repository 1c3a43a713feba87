/*
 * Detail item and base for list items. It adds click, regtime, type, address, tel, map
 * coordinates, typeid and chid to TsouBean. Only type has a setter, so callers can retag an item's
 * type after it has been parsed, while every other field stays as received.
 */
package tsou.lib.bean;

import java.io.Serializable;

import tsou.lib.base.TsouBean;

/** 详情内容, 也是列表条目的基类 */
public class ContentBean extends TsouBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String click;
	private String regtime;
	private String type;
	private String address;
	private String tel;
	private String maplat;
	private String maplng;

	public String getClick() {
		return click;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}

	private String typeid;
	private String chid;

	public String getTypeid() {
		return typeid;
	}

	public String getChid() {
		return chid;
	}
}
