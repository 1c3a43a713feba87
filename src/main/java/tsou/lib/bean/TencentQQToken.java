/*
 * Mutable holder for a QQ user's nickname and figure URL, set through setters; unlike most beans
 * here, it is not Serializable.
 */
package tsou.lib.bean;

/** QQ 用户资料 */
public class TencentQQToken {

	private String nickname;
	private String figureurl;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}
}
