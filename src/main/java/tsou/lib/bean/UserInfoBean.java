/*
 * Serializable user profile carrying only a real name.
 */
package tsou.lib.bean;

import java.io.Serializable;

/** 用户资料 */
public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String realname;

	public String getRealname() {
		return realname;
	}
}
