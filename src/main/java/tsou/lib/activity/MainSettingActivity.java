/*
 * A settings list rebuilt in every onResume, so the account row follows login changes made on
 * other screens. It shows the user name when someone is logged in and the login label otherwise.
 * The list is empty when the personal center is configured to live in the settings. Tapping a row
 * opens the personal center or, without a login, the login screen set to continue to the personal
 * center.
 */
package tsou.lib.activity;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouActivity;
import tsou.lib.config.TsouConfig;

/** Settings: the account row (unless the personal center lives in the settings). */
public class MainSettingActivity extends TsouActivity implements AdapterView.OnItemClickListener {
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		// The default title applies only when the base class left mTitle empty.
		if (mTitle.length() == 0) {
			mMainTitleView.setText("设置");
		}
		if (getIntent().getBooleanExtra("ExtraHasBack", false)) {
			mMainLeftView.setVisibility(VISIBLE);
		}
		mList = (ListView) findViewById(R.id.act_list);
		mList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<String> rows = new ArrayList<String>();
		if (!TsouConfig.SETTING_IS_PERSONAL_IN_SETTING) {
			rows.add(isUserLogin() ? AppShareData.userName : getString(R.string.login));
		}
		// A new adapter is set on each resume instead of updating the old one.
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(isUserLogin() ? new Intent(this, PersonalCenterActivity.class).putExtra("ExtraHasBack", true)
				: new Intent(this, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_SPECIAL_PERSONAL)
						.putExtra("ExtraHasBack", true));
	}
}
