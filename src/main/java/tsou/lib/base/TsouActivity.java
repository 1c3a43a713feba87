/*
 * Base activity group that wraps every subclass layout in a shared main_fragment frame with a
 * title bar. It registers itself with AppManager in onCreate and unregisters in onDestroy. Also in
 * onCreate it reads the title-bar options from the starting Intent, so subclasses must call
 * setContentView after super.onCreate. Each setContentView overload inflates the frame first and
 * then inserts the subclass view below the header. For app id "2338" and three specific titles it
 * adds an area spinner, which writes the chosen area into AppShareData and broadcasts
 * "Broadcast_area".
 */
package tsou.lib.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import luki.base.AppManager;

import tsou.lib.R;
import tsou.lib.activity.MainTabhostActivity;
import tsou.lib.adapter.AreaAdapter2;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;

public class TsouActivity extends ActivityGroup {
	protected int GONE = View.GONE;
	protected int VISIBLE = View.VISIBLE;
	protected int INVISIBLE = View.INVISIBLE;
	protected Context mContext;// 上下文对象
	protected Activity mActivity;// Activity对象
	/**
	 * Static, so it holds the most recently created TsouActivity across all instances.
	 */
	protected static Context mContextHome;
	protected String TAG;// LOG打印TAG
	protected LinearLayout mContainerLayout;
	protected Button mMainRightView;
	protected EditText mMainSearchView;
	protected TextView mMainTitleView;
	protected View mHeaderView;
	protected View mMainLeftView;
	protected LinearLayout ll_title;
	protected Spinner spinner;
	protected View mContentView;
	protected Button btn_search;
	protected LinearLayout layout_right;
	// 是否有标题栏
	private boolean mHasHeader;
	// 是否显示右侧按钮
	private boolean mHasRightView;
	protected String mTitle;
	private boolean hasLogo;
	private ImageView mLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mActivity = this;
		mContext = this;
		mActivity = this;
		mContextHome = this;
		initData();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The frame replaces the requested layout as the window content; the requested layout
		// becomes its inner content.
		super.setContentView(R.layout.main_fragment);
		initView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		this.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(View.inflate(this, R.layout.main_fragment, null),
				params);
		this.initView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// ImageLoader's memory cache is cleared only if it was initialised, since getInstance
		// alone does not guarantee that.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().clearMemoryCache();
	}

	private void initData() {
		Intent intent = getIntent();
		// Defaults: header shown, logo and right button hidden, title "" when the extra is
		// missing.
		mHasHeader = intent.getBooleanExtra("ExtraTitleBarAble", true);
		hasLogo = intent.getBooleanExtra("haslogo", false);
		mHasRightView = intent.getBooleanExtra("ExtraHasRight", false);
		mTitle = intent.getStringExtra("ExtraTitle");
		mTitle = mTitle == null ? "" : mTitle;
	}

	private void initView(int layoutResID) {
		View contentView = View.inflate(mContext, layoutResID, null);
		initView(contentView);
	}

	public void leftViewClick() {
		this.finish();
	}

	private void initView(View contentView) {
		mContentView = contentView;
		mContainerLayout = (LinearLayout) findViewById(R.id.main_content);
		// The inner background is set only when the activity is not hosted inside
		// MainTabhostActivity.
		if (!(this.getParent() != null && this.getParent() instanceof MainTabhostActivity)) {
			mContainerLayout.setBackgroundResource(R.drawable.bg_inbody);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The top margin keeps the content from sitting under the header overlay.
		params.setMargins(0,
				this.getResources().getDimensionPixelSize(R.dimen.topMargin), 0, 0);
		mContainerLayout.addView(contentView, params);
		mHeaderView = findViewById(R.id.main_container_title);
		mMainLeftView = findViewById(R.id.main_left_img);
		if (HelpClass.isEqual(TsouConfig.APP_CID, "2338")) {
			spinner = (Spinner) findViewById(R.id.spinner);
			if (HelpClass.isEqual(mTitle, "休闲娱乐", "餐饮美食", "酒店住宿")) {
				spinner.setVisibility(View.VISIBLE);
				// Uses the last channel's sub-channels as the area choices, and starts with the
				// first one's area to match selection 0.
				if (AppShareData.channelList != null && AppShareData.channelList.size() > 0) {
					setArea(AppShareData.channelList.get(
							AppShareData.channelList.size() - 1).getSon().get(0)
							.getArea());
					AreaAdapter2 adapter = new AreaAdapter2(mContext,
							AppShareData.channelList.get(
									AppShareData.channelList.size() - 1).getSon());
					spinner.setAdapter(adapter);
					spinner.setSelection(0);
					adapter.setAreaReflushListener(areaRefreshListner);
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
							// The spinner position maps directly to the sub-channel at the same
							// index.
							setArea(AppShareData.channelList.get(
									AppShareData.channelList.size() - 1)
									.getSon().get(arg2).getArea());
							if(areaRefreshListner!= null)
								areaRefreshListner.areaReflush();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				}
			} else {
				spinner.setVisibility(View.GONE);
			}
		}
		ViewGroup.LayoutParams lp = mMainLeftView.getLayoutParams();
		// Only fixed sizes are rescaled, since MATCH_PARENT and WRAP_CONTENT are negative. For
		// example, 40x60 with sWidth 720 becomes width 72 and height 108 (ratio 1.5).
		if(lp.width > 0 && lp.height > 0)
		{
			float aspectRatio = lp.height* 1.0f/lp.width;
			lp.width = StaticConstant.sWidth/10;
			lp.height = (int) (lp.width*aspectRatio);
		}
		mMainRightView = (Button) findViewById(R.id.main_right_btn);
		mMainSearchView = (EditText) findViewById(R.id.home_search);
		btn_search = (Button) findViewById(R.id.btn_group_search);
		// layout_right is found only for app "1145" and stays null otherwise, so later uses must
		// check for null.
		if (TsouConfig.APP_CID.equals("1145")) {
			ll_title = (LinearLayout) findViewById(R.id.ll_title);
			layout_right = (LinearLayout) findViewById(R.id.layout_right);
		}
		mMainTitleView = (TextView) findViewById(R.id.main_title_tv);
		if (TsouConfig.APP_CID.equals("158")) {
			mLogo = (ImageView) findViewById(R.id.main_logo);
		}
		mHeaderView.setBackgroundResource(R.drawable.bg_header_small);
		mMainLeftView.setBackgroundResource(R.drawable.button_return);
		mMainRightView.setBackgroundResource(R.drawable.bt_select);
		if (!mHasHeader) {
			mHeaderView.setVisibility(GONE);
		} else {
			// A standalone activity shows the back button; inside a group it is made invisible but
			// still keeps its space.
			if (this.getParent() == null) {
				mMainLeftView.setVisibility(VISIBLE);
			} else {
				mMainLeftView.setVisibility(INVISIBLE);
			}
			mMainLeftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.main_left_img) {
						leftViewClick();
					}
				}
			});
			// 当需要频道选择的时候显示频道选择，否则隐藏
			if (mHasRightView) {
				// Showing the right button hides the alternative right-side layout when it exists.
				if (layout_right != null)
					layout_right.setVisibility(GONE);
				mMainRightView.setVisibility(VISIBLE);
			}
			mMainTitleView.setText(mTitle);
		}
	}

	/**
	 * Tells other components, through the "Broadcast_area" broadcast, that AppShareData.area has
	 * changed.
	 */
	private AreaAdapter2.AreaReflushListener areaRefreshListner = new AreaAdapter2.AreaReflushListener()
	{
		@Override
		public void areaReflush() {
			System.gc();
			mContext.sendBroadcast(new Intent("Broadcast_area"));
		}
	};
	protected boolean isUserLogin() {
		// Login state means only a non-empty AppShareData.userId, as judged by HelpClass.isEmpty.
		return !HelpClass.isEmpty(AppShareData.userId);
	}
	private void  setArea(String area)
	{
		// Both shared area fields always receive the same value.
		AppShareData.area = area;
		AppShareData.area2 = area;
	}
}
