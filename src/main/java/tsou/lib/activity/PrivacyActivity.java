/*
 * Shows the privacy statement text from resources, padded and scrollable; the views are built in
 * code, and the title goes into the title view inherited from TsouActivity.
 */
package tsou.lib.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouActivity;

/** The privacy statement. */
public class PrivacyActivity extends TsouActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setText(R.string.act_privacy);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
		mMainTitleView.setText("隐私声明");
	}
}
