/*
 * Channel item that extends TsouBean with chid, chid1, chstep, type, typeid and area strings. The
 * son list nests child channels, forming a tree; son can be null when absent. All fields have only
 * getters.
 */
package tsou.lib.bean;

import java.util.List;

import tsou.lib.base.TsouBean;

/** 栏目 */
public class ChannelBean extends TsouBean {

	private static final long serialVersionUID = 1L;

	private String chid;
	private String chid1;
	private String chstep;
	private String type;
	private String typeid;
	private String area;
	private List<ChannelBean> son;

	public String getChid() {
		return chid;
	}

	public String getChid1() {
		return chid1;
	}

	public String getChstep() {
		return chstep;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getArea() {
		return area;
	}

	public List<ChannelBean> getSon() {
		return son;
	}
}
