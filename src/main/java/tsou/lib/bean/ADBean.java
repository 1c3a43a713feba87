/*
 * Ad item that adds a chid field to the id, title and logo of TsouBean.
 */
package tsou.lib.bean;

import tsou.lib.base.TsouBean;

/** 广告 */
public class ADBean extends TsouBean {

	private static final long serialVersionUID = 1L;

	private String chid;

	public String getChid() {
		return chid;
	}
}
