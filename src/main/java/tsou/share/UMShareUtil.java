package tsou.share;

import android.app.Activity;
import android.content.Intent;

/** Shares a text through the system's share chooser. */
public class UMShareUtil {
	private Activity mActivity;

	public UMShareUtil(Activity activity, boolean hasWxShare, boolean hasWxCircleShare, boolean hasQqShare,
			boolean hasQqSpaceShare, String wxAppId, String wxAppKey, String qqAppId, String qqAppKey) {
		mActivity = activity;
	}

	/** The text already ends with the url. */
	public void share(String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		mActivity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
