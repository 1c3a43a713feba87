/*
 * Serializable holder of one picture's URL, which the album pager loads, and of a content text
 * that only has a setter here.
 */
package photoview;

import java.io.Serializable;

/** One picture of an album. */
public class AlbumPic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String url;

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
