/*
 * Serializable base for data items with an id, title and logo URL; the fields have only getters,
 * so their values come from deserialization rather than from code.
 */
package tsou.lib.base;

import java.io.Serializable;

/** 所有数据条目的基类 */
public class TsouBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String logo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}
