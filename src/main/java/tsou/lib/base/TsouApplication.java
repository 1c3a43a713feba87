/*
 * Application object that sets up app-wide state at process start and offers helpers for network
 * status and a file cache of serialized objects. onCreate publishes the instance in a static
 * field, runs the app's config and resource setup, and starts the image loader with memory and
 * disk caching. It then restores a saved login into AppShareData. Cached objects live one file per
 * key in a private directory: isCacheDataFailure judges their age by file modification time, and
 * saveObject and readObject use Java serialization.
 */
package tsou.lib.base;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import tsou.config.AppConfig;
import tsou.config.AppResource;
import tsou.lib.bean.AsyncResult.NetType;
import tsou.lib.util.MyPreference;

public class TsouApplication extends Application {
	public static TsouApplication sTsouApplication;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so code without a Context can reach the application after
		// startup.
		sTsouApplication = this;
		AppConfig.initConstants();
		AppResource.initResource();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build()).build());
		// 恢复上次登录
		MyPreference pref = new MyPreference(this);
		// Only a saved userId triggers the restore; otherwise AppShareData keeps its defaults.
		if (pref.userId != null) {
			AppShareData.userId = pref.userId;
			AppShareData.userName = pref.userName;
			AppShareData.passWord = pref.passWord;
		}
	}

	public NetType getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NetType.NONE;
		// Any connected type other than Wi-Fi, such as Ethernet, counts as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
	}

	public boolean isNetworkConnected() {
		return getNetworkType() != NetType.NONE;
	}

	private File cacheFile(String key) {
		return new File(getDir("data_cache", MODE_PRIVATE), key);
	}

	/** 缓存不存在或超过 maxAge 毫秒时为 true */
	public boolean isCacheDataFailure(String key, long maxAge) {
		File f = cacheFile(key);
		// For example, with maxAge 60000 and a file written 90 seconds ago, 90000 > 60000 gives
		// true, so the caller should fetch fresh data.
		return !f.exists() || System.currentTimeMillis() - f.lastModified() > maxAge;
	}

	public void saveObject(Serializable obj, String key) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile(key)));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	/**
	 * A missing file, a read error and a class mismatch all give null, so callers cannot tell them
	 * apart from a stored null.
	 */
	public Serializable readObject(String key) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cacheFile(key)))) {
			return (Serializable) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
