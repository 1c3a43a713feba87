/*
 * WebViewClient that sends tel: links to the dialer and, once a page finishes, shows whichever
 * ViewSwitcher child holds the WebView.
 */
package tsou.lib.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

/** 网页加载完成后由等待页切换到网页; tel: 链接拨号 */
public class CallClient extends WebViewClient {

	private Context mContext;
	private ViewSwitcher mSwitcher;

	public CallClient(Context context, ViewSwitcher switcher) {
		mContext = context;
		mSwitcher = switcher;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the link itself; other URLs return false
		// and load in place.
		if (url.startsWith("tel:")) {
			mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mSwitcher == null)
			return;
		// Walks up the parents until it reaches the switcher. If the WebView is not inside it, the
		// loop stops at the root and the displayed child stays unchanged.
		View child = view;
		while (child.getParent() instanceof View && child.getParent() != mSwitcher) {
			child = (View) child.getParent();
		}
		if (child.getParent() == mSwitcher) {
			mSwitcher.setDisplayedChild(mSwitcher.indexOfChild(child));
		}
	}
}
