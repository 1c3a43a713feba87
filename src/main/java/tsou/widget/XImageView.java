/*
 * An ImageView that loads pictures by address through the Universal Image Loader singleton. toUrl
 * turns a relative path into a full address on the configured server. display and setImageURL show
 * the loaded image in an image view. setBackgroundURL loads the image without a target view and
 * sets it as the background when loading completes.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import tsou.lib.config.NetworkConstant;

/** 可按网址加载图片的 ImageView */
public class XImageView extends ImageView {

	public XImageView(Context context) {
		super(context);
	}

	public XImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 相对路径按服务器地址补全 */
	public static String toUrl(String url) {
		// Null and addresses that contain a scheme pass through unchanged. Anything else, such as
		// "img/a.jpg", gets the server base from NetworkConstant.sPortServe() put in front.
		return url == null || url.contains("://") ? url : NetworkConstant.sPortServe() + url;
	}

	public static void display(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(toUrl(url), view);
	}

	public void setImageURL(String url) {
		display(this, url);
	}

	/** 图片作为背景; cache 决定是否缓存 */
	public void setBackgroundURL(String url, boolean cache) {
		// One flag turns on both memory and disk caching, or neither.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(cache).cacheOnDisk(cache).build();
		ImageLoader.getInstance().loadImage(toUrl(url), options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		});
	}
}
