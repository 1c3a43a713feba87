/*
 * Shows the device's last known location and writes it into StaticConstant's shared latitude and
 * longitude fields. The GPS provider is asked first, then the network provider. No fix from
 * either, or a SecurityException, leaves the shared fields unchanged and shows a no-location
 * message.
 */
package tsou.lib.activity;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.base.TsouActivity;
import tsou.lib.config.StaticConstant;

/** The device's last known location, kept in StaticConstant as the start point of guidance. */
public class LocationSourceActivity extends TsouActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		setContentView(text);
		mMainTitleView.setText(R.string.text_start);
		if (getIntent().getBooleanExtra("ExtraHasBack", false)) {
			mMainLeftView.setVisibility(VISIBLE);
		}
		Location location = null;
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// The network provider is a fallback, used only when GPS has no cached fix.
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location == null) {
			text.setText("暂无位置信息");
		} else {
			StaticConstant.latitude = location.getLatitude();
			StaticConstant.longitude = location.getLongitude();
			text.setText("纬度：" + StaticConstant.latitude + "\n经度：" + StaticConstant.longitude);
		}
	}
}
