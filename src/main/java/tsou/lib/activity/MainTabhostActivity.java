/*
 * Builds the bottom tab bar from TAB_BOTTOM_TYPE. For each type, setTab registers an intent for
 * that tab's screen with the shared TabManager, and an equal-width radio button is added. A tap
 * rebuilds that tab's intent before starting it, so the login state and the search scope are read
 * again at each switch. TabManager must be initialised with the container and tab count before any
 * setTab, and the first tab is checked and started at creation.
 */
package tsou.lib.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouConfig.BottomType;
import tsou.lib.util.HelpClass;
import tsou.lib.util.TabManager;

/** Bottom-tab host: each tab body is a child activity started through TabManager. */
public class MainTabhostActivity extends ActivityGroup {
	private TabManager tm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tabhost);
		final BottomType[] types = TsouConfig.TAB_BOTTOM_TYPE;
		tm = TabManager.instance();
		tm.init(this, (ViewGroup) findViewById(R.id.act_tab_container), types.length);
		RadioGroup group = (RadioGroup) findViewById(R.id.act_tab_group);
		for (int i = 0; i < types.length; i++) {
			setTab(i, types[i]);
			RadioButton rb = new RadioButton(this);
			// Ids are the position plus one, so check(1) below selects the first tab's button.
			rb.setId(i + 1);
			// A null button drawable hides the radio circle, leaving only the centred label.
			rb.setButtonDrawable(null);
			rb.setGravity(Gravity.CENTER);
			rb.setPadding(0, 20, 0, 20);
			rb.setText(label(types[i]));
			final int pos = i;
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent is rebuilt on every tap; for example, the personal tab opens the
					// center instead of the login screen once someone has logged in.
					setTab(pos, types[pos]);
					tm.startTabActivity(pos);
				}
			});
			group.addView(rb, new RadioGroup.LayoutParams(0, -2, 1));
		}
		group.check(1);
		tm.startTabActivity(0);
	}

	private void setTab(int i, BottomType type) {
		Intent intent;
		switch (type) {
		case HOME:
			// The home tab's screen is told to hide its own title bar.
			intent = new Intent(this, MainHomeActivity.class).putExtra("ExtraTitleBarAble", false);
			break;
		case PERSEONAL:
			// Nobody logged in: the login screen replaces this tab with the personal center afterwards.
			intent = HelpClass.isEmpty(AppShareData.userId) ? new Intent(this, LoadOrRegister.class).putExtra("Extra",
					LoadOrRegister.TASK_CHANGE_MAIN_TAB_BY_CLASS).putExtra("DATA", PersonalCenterActivity.class)
					: new Intent(this, PersonalCenterActivity.class);
			break;
		case SEARCH:
			// The tab bar's search covers every channel, as OtherView's search entry does.
			TsouConfig.IS_MENU_SEARCH_ALL = true;
			StaticConstant.searchChid = "";
			StaticConstant.searchType = "";
			intent = new Intent(this, MainSearchActivity.class);
			break;
		case MAP:
			intent = new Intent(this, LocationSourceActivity.class);
			break;
		default:
			intent = new Intent(this, MainSettingActivity.class);
			break;
		}
		// The type's name becomes the tab tag, and its label travels as ExtraTitle to the tab's
		// screen.
		tm.setTabSpac(i, tm.new TabSpac(type.name(), intent.putExtra("ExtraTitle", label(type))));
	}

	private String label(BottomType type) {
		switch (type) {
		case HOME:
			return "首页";
		case PERSEONAL:
			return "个人中心";
		case SEARCH:
			return "搜索";
		case MAP:
			return "地图";
		default:
			return "更多";
		}
	}
}
