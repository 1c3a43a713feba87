/*
 * Comment item adding a uid and the comment text to ContentBean; TypeConstant maps the "comment"
 * type to it.
 */
package tsou.lib.bean;

/** 评论 */
public class MyCommentsBean extends ContentBean {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String content;

	public String getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}
}
