/*
 * Vote option with id, iid, answer and click strings plus an int isopen; all fields are read-only
 * once parsed.
 */
package tsou.lib.bean;

import java.io.Serializable;

/** 投票选项 */
public class SoftVoteOpinion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String iid;
	private String answer;
	private String click;
	private int isopen;

	public String getId() {
		return id;
	}

	public String getIid() {
		return iid;
	}

	public String getAnswer() {
		return answer;
	}

	public String getClick() {
		return click;
	}

	public int getIsopen() {
		return isopen;
	}
}
