/*
 * Shows the ExtraPosition string as plain padded text filling the screen. This method reads only
 * that extra, and a missing extra leaves the text empty.
 */
package tsou.lib.activity;

import android.os.Bundle;
import android.widget.TextView;

import tsou.lib.base.TsouActivity;

/** The place given as ExtraPosition, under the title ExtraTitle. */
public class BaiduMapActivity extends TsouActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setText(getIntent().getStringExtra("ExtraPosition"));
		setContentView(text);
	}
}
