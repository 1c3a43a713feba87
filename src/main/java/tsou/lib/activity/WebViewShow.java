/*
 * Loads the URL from the "ExtraWebUrl" intent extra into a full-screen WebView; the plain
 * WebViewClient keeps followed links inside this view instead of handing them to a browser.
 */
package tsou.lib.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tsou.lib.base.TsouActivity;

/** The page at ExtraWebUrl, under the title ExtraTitle. */
public class WebViewShow extends TsouActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("ExtraWebUrl"));
		setContentView(web);
	}
}
