/*
 * Title-value pair whose value can be replaced after parsing while the title stays read-only.
 */
package tsou.lib.bean;

import java.io.Serializable;

/** 预订项目 */
public class BookChannelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
