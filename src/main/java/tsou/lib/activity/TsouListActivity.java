/*
 * Reads the type, type ID and channel ID extras, then chooses and shows a view. A menu type with
 * ID "0" gets MenuView, except for three channel IDs, which take the reflective list-view path.
 * Four other channel IDs get a SingleView, and all other cases build a list view by reflection,
 * falling back to TsouListView. The chosen view lives in the inherited mView, whose onPause is
 * forwarded only for one configured app ID.
 */
package tsou.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Constructor;

import tsou.lib.base.TsouViewActivity;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.view.BaseView;
import tsou.lib.view.MenuView;
import tsou.lib.view.SingleView;
import tsou.lib.view.TsouListView;

public class TsouListActivity extends TsouViewActivity {

	private String mType;
	private String mTypeID;
	private String mChid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		if (TypeConstant.MENU.equals(mType) && "0".equals(mTypeID)) {
			if (HelpClass.isEqual(mChid, "70838", "70798", "70845")) {
				if (HelpClass.isEqual(mChid, "70845")) {
					// Channel 70845 is forced to type ID "2" before the class names are built.
					mTypeID = "2";
				}
				String className = "tsou.view." + "List"
						+ HelpClass.firstLetterToUpper(mType) + mTypeID;
				String channelClassName = "tsou.view." + "List"
						+ HelpClass.firstLetterToUpper(mType) + mTypeID + "_"
						+ mChid;
				// The generic name is tried before the channel-specific one, so the "_" + channel
				// class is used only when the generic class can't be built.
				injectView(className, channelClassName);
				if (mView == null) {
					mView = new TsouListView(mContext, getIntent());
				}
				setContentView(mView.getView());
			} else {
				mView = new MenuView(mContext);
				setContentView(mView.getView());
			}
		} else if (HelpClass.isEqual(mChid, "90739", "90740", "90741", "90742")) {
			// The SingleView gets a new intent holding only the three normalized extras, not the
			// activity's own intent.
			Intent intent = new Intent();
			intent.putExtra("ExtraChid", mChid);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraTypeID", mTypeID);
			if (mView == null) {
				mView = new SingleView(mContext, intent);
			}
			setContentView(mView.getView());
		} else {
			String className = "tsou.view." + "List"
					+ HelpClass.firstLetterToUpper(mType) + mTypeID;
			String channelClassName = "tsou.view." + "List"
					+ HelpClass.firstLetterToUpper(mType) + mTypeID + "_"
					+ mChid;
			injectView(className, channelClassName);
			if (mView == null) {
				mView = new TsouListView(mContext, getIntent());
			}
			setContentView(mView.getView());
		}
	}

	// Tries each class name in turn and keeps the first view that can be instantiated.
	@SuppressWarnings("unchecked")
	private void injectView(String... classNames) {
		// The loop stops once mView is set. Any failure, such as a missing class or no Context
		// constructor, is swallowed and the next name is tried.
		for (int i = 0; i < classNames.length && mView == null; i++) {
			try {
				Class<BaseView> clazz = (Class<BaseView>) Class
						.forName(classNames[i]);
				Constructor<BaseView> constructor = clazz
						.getConstructor(Context.class);
				mView = constructor.newInstance(mContext);
			} catch (Exception e) {
			}
		}
	}

	private void init() {
		Intent intent = getIntent();
		mType = intent.getStringExtra("ExtraType");
		mTypeID = intent.getStringExtra("ExtraTypeID");
		mChid = intent.getStringExtra("ExtraChid");
		// Nulls become "" so the built class names never contain "null".
		mType = mType == null ? "" : mType;
		mTypeID = mTypeID == null ? "" : mTypeID;
		mChid = mChid == null ? "" : mChid;
	}

	@Override
	protected void onPause() {
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2338")) {
			mView.onPause();
		}
		super.onPause();
	}

}
