/*
 * HTTP client for the app's server built on HttpURLConnection. Every public call funnels through
 * text and bytes into request, which resolves relative paths against the server base. request
 * sends a GET, or a URL-encoded POST when form data is given, and returns the body bytes. A shared
 * cookie store adds saved cookies to every request but records new ones only when asked, as
 * getJsonDataCookie does. Calls made on the main thread run on a cached pool and are awaited, so
 * the caller still blocks.
 */
package tsou.lib.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import luki.base.AppException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import tsou.lib.base.AppShareData;
import tsou.lib.config.NetworkConstant;

/** 与服务器通讯 (HttpURLConnection) */
public class Protocol {
	private static Protocol sInstance;
	/**
	 * Static and accepting all cookies, so a login made through getJsonDataCookie applies to every
	 * later request from any instance.
	 */
	private static final CookieManager sCookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private static final ExecutorService sPool = Executors.newCachedThreadPool();

	public static synchronized Protocol getInstance(Context context) {
		if (sInstance == null)
			sInstance = new Protocol(context);
		return sInstance;
	}

	public Protocol(Context context) {
	}

	/** 服务器返回内容, 连不上服务器时为 null */
	public String getJsonData(String url) throws AppException {
		return text(url, null, false);
	}

	public String getJsonDataNew(String url) throws AppException {
		return text(url, null, false);
	}

	/** 登录网站, 保存返回的 cookie */
	public String getJsonDataCookie(String url) throws AppException {
		return text(url, null, true);
	}

	/**
	 * Like getJsonData, but HTTP errors also become null, so null here means either no connection
	 * or a failed status.
	 */
	public String getHttpGep(String url) {
		try {
			return text(url, null, false);
		} catch (AppException e) {
			return null;
		}
	}

	public String getWBJsonData(String url) throws AppException {
		String s = text(url, null, false);
		if (s == null)
			throw new AppException("no connection: " + url);
		return s;
	}

	/**
	 * For example, params q="a b" and id="7" give the body "q=a+b&id=7"; a null value is sent as
	 * empty. An empty param list still yields a non-null empty form, which request sends as a
	 * POST.
	 */
	public String postRequestJsonData(String url, List<NameValuePair> params) throws AppException {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair p : params) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new AppException(e.toString());
		}
		return text(url, sb.toString(), false);
	}

	/** 下载图片并作为当前用户头像上传 */
	public String postUpLogo(String imageUrl) throws AppException {
		byte[] img = bytes(imageUrl, null, false);
		if (img == null)
			return null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("obj.uid", AppShareData.userId));
		params.add(new BasicNameValuePair("obj.logo", Base64.encodeToString(img, Base64.NO_WRAP)));
		return postRequestJsonData("User_UpLogo", params);
	}

	public Bitmap getBitmapFromNet(String url) {
		try {
			byte[] img = bytes(url, null, false);
			return img == null ? null : BitmapFactory.decodeByteArray(img, 0, img.length);
		} catch (AppException e) {
			return null;
		}
	}

	private String text(String url, String form, boolean keepCookie) throws AppException {
		byte[] b = bytes(url, form, keepCookie);
		return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** 在主线程调用时转到工作线程执行并等待 */
	private byte[] bytes(final String url, final String form, final boolean keepCookie) throws AppException {
		Callable<byte[]> call = new Callable<byte[]>() {
			public byte[] call() throws AppException {
				return request(url, form, keepCookie);
			}
		};
		try {
			// Off the main thread the request runs inline. On the main thread it runs on the pool
			// while the caller waits up to 60 seconds, which avoids the platform's main-thread
			// network check but still returns synchronously.
			if (Looper.myLooper() != Looper.getMainLooper())
				return call.call();
			return sPool.submit(call).get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause() instanceof AppException ? (AppException) e.getCause() : new AppException(e.getCause().toString());
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			// A timeout, an interruption or any other failure becomes null, the same as having no
			// connection.
			return null;
		}
	}

	/** 相对路径按 sPortServe() 解析; 连不上返回 null, HTTP 错误抛 AppException */
	private static byte[] request(String url, String form, boolean keepCookie) throws AppException {
		// For example, "User_UpLogo" becomes the base URL followed by "User_UpLogo", which is why
		// the base must end with "/".
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = NetworkConstant.sPortServe() + url;
		HttpURLConnection conn = null;
		int code;
		try {
			URI uri = new URI(escape(url));
			conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			for (Map.Entry<String, List<String>> e : sCookies.get(uri, conn.getRequestProperties()).entrySet())
				for (String v : e.getValue())
					conn.addRequestProperty(e.getKey(), v);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode performs the exchange. Cookies are stored after it, so keepCookie
			// records cookies set by this response even when the status is not 200.
			code = conn.getResponseCode();
			if (keepCookie)
				sCookies.put(uri, conn.getHeaderFields());
			// Only status 200 returns a body; any other status leaves the try and reaches the
			// AppException at the end.
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;)
					buf.write(b, 0, n);
				in.close();
				return buf.toByteArray();
			}
		} catch (Exception e) {
			// URI errors and I/O failures, including the 15-second connect or 30-second read
			// timeout, map to null, meaning no connection.
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		throw new AppException("HTTP " + code + ": " + url);
	}

	/** 地址中的中文和空格转为 %XX */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Only non-ASCII characters and spaces are escaped, while ASCII such as % or ? passes
			// through, so an already-escaped URL keeps its form. For example, "a b中" becomes
			// "a%20b%E4%B8%AD".
			if (c > 127 || c == ' ') {
				// A high surrogate is encoded together with the following character, so a
				// character outside the BMP becomes one four-byte UTF-8 sequence.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8").replace("+", "%20"));
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
