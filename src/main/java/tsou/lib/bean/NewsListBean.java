/*
 * List entry adding an iid to ContentBean; TypeConstant falls back to it for any unmatched type.
 */
package tsou.lib.bean;

/** 新闻等列表条目 */
public class NewsListBean extends ContentBean {

	private static final long serialVersionUID = 1L;

	private String iid;

	public String getIid() {
		return iid;
	}
}
