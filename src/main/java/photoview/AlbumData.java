package photoview;

import java.io.Serializable;
import java.util.List;

/** The pictures shown by AlbumActivity, the one to start at, and the title. */
public class AlbumData implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AlbumPic> albumPics;
	private int index;
	private String title;

	public List<AlbumPic> getAlbumPics() {
		return albumPics;
	}

	public void setAlbumPics(List<AlbumPic> albumPics) {
		this.albumPics = albumPics;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
