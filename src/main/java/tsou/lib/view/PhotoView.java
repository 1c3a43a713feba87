/*
 * Opens the album screen at a chosen picture. initGalleryView writes the starting index into the
 * album data and then passes that data to the album activity as an extra.
 */
package tsou.lib.view;

import android.content.Context;
import android.content.Intent;

import photoview.AlbumActivity;
import photoview.AlbumData;

/** 打开大图浏览 */
public class PhotoView {
	private Context mContext;
	private AlbumData mData;

	public PhotoView(Context context, AlbumData data) {
		mContext = context;
		mData = data;
	}

	public void initGalleryView(int index) {
		mData.setIndex(index);
		mContext.startActivity(new Intent(mContext, AlbumActivity.class).putExtra("EXTRA_ALBUM_DATA", mData));
	}
}
