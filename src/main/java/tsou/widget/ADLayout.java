/*
 * A banner widget that wraps a gallery with a title, a row of page dots and optional left and
 * right arrows. The constructors inflate a layout resource through init. setDataSource trims the
 * list using config bounds, builds the adapter and rebuilds the dots. The gallery starts far into
 * a large virtual position range, and the selection and click listeners map positions back to data
 * indexes with a modulo to update the title, dots and outside listener or to open an ad page. The
 * addView override keeps at most one child.
 */
package tsou.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.List;

import tsou.lib.R;
import tsou.lib.activity.WebViewShow;
import tsou.lib.adapter.BananerItemAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.WeatherJsonBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.DimensionUtility;
import tsou.lib.util.Utils;
import tsou.lib.util.WeatherUtil;

public class ADLayout extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	protected BannerGallery mGallery;
	protected ImageView mNavLeftView;
	protected ImageView mNavRightView;
	protected TextView mADTitle;
	protected LinearLayout mADPointLayout;
	/**
	 * Stays null until setDataSource runs, and both default listeners and AsyncLogo read it.
	 */
	protected List<? extends TsouBean> mData;
	private View mContainer;
	protected BananerItemAdapter mAdapter;
	private OnItemSelectedListener mOnItemSelectedListener;
	/** 广告游标title的可视性 */
	private int mADTitleVisibility;
	/** 导航按钮是否有效 */
	private boolean mNavable = false;
	/**
	 * Layout inflated by init for the whole banner; resId_in is the per-item layout passed to the
	 * adapter.
	 */
	private int resId;

	private int resId_in;

	private RelativeLayout mHomeWeatherLayout;
	private ImageView mWeatherImage;
	private TextView mWeatherText;

	private boolean isSetWidth = false;
	
	public void setIsSetWidth(boolean isSetWidth) {
		this.isSetWidth = isSetWidth;
	}
	
	public ADLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		resId = R.layout.ad_gallery;
		resId_in = R.layout.banner_list_item;
		mContext = context;
		init();
	}

	public ADLayout(Context context) {
		this(context, null);
	}

	public ADLayout(Context context, int resId) {
		this(context, null);
		// this(context, null) has already run init with the default layout, so init runs a second
		// time here; because addView clears existing children, only the chosen layout remains.
		if (resId != 0) {
			this.resId = resId;
		}
		init();
	}

	public ADLayout(Context context, int resId, int resId_in) {
		this(context, null);
		if (resId != 0) {
			this.resId = resId;
		}
		if (resId_in != 0) {
			this.resId_in = resId_in;
		}
		init();
	}

	/** 默认的获得焦点的位置图片 */
	private int mSelectedPointResource = R.drawable.bg_roll2;
	/** 默认的没有获得焦点的位置图片 */
	private int mUnSelectedPointResource = R.drawable.bg_roll;

	/**
	 * Sets the flag only when an adapter already holds items, so the next setDataSource clears the
	 * old adapter before rebuilding.
	 */
	public void refresh() {
		if (mAdapter != null && mAdapter.getCount() > 0) {
			refresh = true;
		}
	}

	private boolean refresh = false;

	/**
	 * 初始化View并且添加内容
	 */
	private void init() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// All view lookups share one try, so a missing id stops the remaining assignments, leaves
		// those fields null and only prints the stack trace.
		try {
			mContainer = inflate(getContext(), resId, null);
			addView(mContainer, lp);
			mGallery = (BannerGallery) findViewById(R.id.adGallery);
			mNavLeftView = (ImageView) findViewById(R.id.ad_left);
			mNavRightView = (ImageView) findViewById(R.id.ad_right);
			mNavLeftView.setOnClickListener(this);
			mNavRightView.setOnClickListener(this);
			mADTitle = (TextView) findViewById(R.id.advertiTitle);
			mADTitleVisibility = mADTitle.getVisibility();
			mADPointLayout = (LinearLayout) findViewById(R.id.gallery_point_linear);
			mGallery.setOnItemSelectedListener(mDefaultOnSelectedListener);
			// For app id 1032 no default click handler is installed, so taps do nothing unless
			// setOnItemClickListener supplies one.
			if (!TsouConfig.APP_CID.equals("1032")) {
				mGallery.setOnItemClickListener(mDefaultOnItemClickListener);
			}

			if (TsouConfig.APP_CID.equals("969")) {
				mHomeWeatherLayout = (RelativeLayout) findViewById(R.id.rl_weather);
				mWeatherImage = (ImageView) findViewById(R.id.main_weather_img);
				mWeatherText = (TextView) findViewById(R.id.main_weather_text);

				mHomeWeatherLayout.setVisibility(View.VISIBLE);
				loadNewWeatherInfo();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadNewWeatherInfo() {
		WeatherUtil.loadNewWeatherInfo(mContext, new WeatherUtil.CallBack() {

			@Override
			public void back(WeatherJsonBean weatherJsonBean) {
				// Shows the temperature and the city on two lines.
				mWeatherText.setText(weatherJsonBean.getWeather0()
						.getTemperature() + "\n"
						+ weatherJsonBean.getCity().getCity());

				// Looks up a raw resource whose name is the weather logo string; getIdentifier
				// returns 0 when no resource has that name.
				int iconResId = getResources().getIdentifier(
						weatherJsonBean.getWeather0().getLogo(), "raw",
						mContext.getPackageName());

				Uri modelUri = Uri.parse("android.resource://"
						+ mContext.getPackageName() + "/" + iconResId);
				mWeatherImage.setImageURI(modelUri);
				// The chained assignment sets both width and height to 28dp converted to pixels.
				mWeatherImage.getLayoutParams().height = mWeatherImage
						.getLayoutParams().width = DimensionUtility.dip2px(
						mContext, 28);
				mWeatherImage.invalidate();

			}
		});

	}

	/**
	 * 使能导航键
	 */
	public void openNavigator() {
		mNavable = true;
		mNavLeftView.setVisibility(VISIBLE);
		mNavRightView.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ad_left) {
			// The arrows move the gallery by sending it the same key codes a D-pad press would.
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else if (v.getId() == R.id.ad_right) {
			mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	}

	public void setGalleryBgNull() {
		mGallery.setBackgroundDrawable(null);

	}

	public void setGalleryPadding(int left, int top, int right, int bottom) {
		mGallery.setPadding(left, top, right, bottom);
	}

	@Deprecated
	public void hideTitle() {
	}

	@Deprecated
	public void hidePoint() {
	}

	@Deprecated
	public void showPoint() {
	}

	/**
	 * 开启自动滚动
	 */
	public void openAutoScroll() {
		mGallery.openAutoScroll();
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		mGallery.setAutoScroll(false);
	}

	/**
	 * 设置广告滚动的时间 毫秒为单位
	 */
	public void setPeriod(long millis) {
		// Values below 3000 ms are rejected; 3000 itself is accepted.
		if (millis < 3000) {
			throw new IllegalArgumentException("请输入大于3000的整数");
		}
		mGallery.setDelay(millis);
	}

	/**
	 * 设置获得和没有获得焦点的时候图片
	 */
	public void setSelectRescource(int focused, int unfocused) {
		mSelectedPointResource = focused;
		mUnSelectedPointResource = unfocused;
	}

	/**
	 * 为AD的View添加数据，该方法视数据的情况决定是否隐藏相关的AD的小点
	 */
	public void setDataSource(List<? extends TsouBean> list) {
		// The assignment is overwritten just below. AD_END of -1 means "through the end": with
		// AD_START 1 and five items, mData becomes items 1–4. Bounds past the list size make
		// subList throw.
		mData = list;
		if (TsouConfig.AD_END == -1) {
			mData = list.subList(TsouConfig.AD_START, list.size());
		} else {
			mData = list.subList(TsouConfig.AD_START, TsouConfig.AD_END);
		}

		if (refresh && mAdapter != null && mData.size() > 0) {
			mAdapter.clear();
		}
		attachData();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		mGallery.setOnItemClickListener(clickListener);
	}

	@Override
	public void setVisibility(int visibility) {
		// The arrows follow the requested visibility only after openNavigator; otherwise they stay
		// GONE.
		super.setVisibility(visibility);
		/* 未启用导航时隐藏导航按钮 */
		mNavLeftView.setVisibility(mNavable ? visibility : View.GONE);
		mNavRightView.setVisibility(mNavable ? visibility : View.GONE);
		// Applies the visibility to each direct child except the four excluded views.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mNavLeftView && child != mNavRightView && child != mADTitle && child != mADPointLayout) {
				child.setVisibility(visibility);
			}
		}
	}

	/**
	 * 设置AD选择监听
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		mOnItemSelectedListener = l;
	}

	/* 默认的AD点击监听 */
	private AdapterView.OnItemClickListener mDefaultOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (Utils.isConnect(getContext())) {
				// Maps a virtual gallery position to a data index; with four ads, position 12002
				// becomes 2.
				position = position % mData.size();
				TsouBean sourceItem = mData.get(position);
				Intent intent;
				intent = new Intent(getContext(), WebViewShow.class);
				intent.putExtra("ExtraTitle", "详情");
				// The detail page URL is the server base plus the Adv_Page path and the ad's id.
				String url = NetworkConstant.sPortServe() + "Adv_Page?id=" + sourceItem.getId();
				intent.putExtra("ExtraWebUrl", url);

				getContext().startActivity(intent);
			} else {
				Toast.makeText(getContext(), R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}

		}
	};

	/* 默认的AD选择监听 */
	private AdapterView.OnItemSelectedListener mDefaultOnSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			int pos = position % mData.size();

			TsouBean sourceItem = mData.get(pos);
			mADTitle.setText(sourceItem.getTitle());
			// Dot i corresponds to data index i, because attachData adds the dots in data order.
			for (int index = 0; index < mADPointLayout.getChildCount(); index++) {
				ImageView image = (ImageView) mADPointLayout.getChildAt(index);
				if (index == pos) {
					image.setImageResource(mSelectedPointResource);
				} else {
					image.setImageResource(mUnSelectedPointResource);
				}
			}
			if (mOnItemSelectedListener != null) {
				// The outside listener receives the raw gallery position, not the reduced index
				// pos.
				mOnItemSelectedListener.onItemSelected(ADLayout.this, position, sourceItem);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	/**
	 * 获得AdTitle的TextView对象
	 */
	public TextView getADTitleView() {
		return mADTitle;
	}

	/**
	 * 获得AD小点所在的LinearLayout对象
	 */
	public LinearLayout getADPointLayout() {
		return mADPointLayout;
	}

	/**
	 * AD选择状态监听器
	 */
	public static interface OnItemSelectedListener {

		/**
		 * 当AD有条目被选择的时候回调该方法
		 *
		 * @param view
		 *            ADLayout
		 * @param position
		 *            int 被选择的条目位置
		 * @param sourceItem
		 *            TsouBean 被选择的对象
		 */
		void onItemSelected(ADLayout view, int position, TsouBean sourceItem);
	}

	/**
	 * Downloads each ad logo in the background, stores it in cache under its URL as a soft
	 * reference, then rebuilds the banner on the UI thread through attachData.
	 */
	class AsyncLogo extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			int size = mData.size();
			Protocol protocol = new Protocol(mContext);

			for (int i = 0; i < size; i++) {
				String logoUrl = mData.get(i).getLogo();
				Bitmap bitmap = protocol.getBitmapFromNet(logoUrl);
				cache.put(logoUrl, new SoftReference<Bitmap>(bitmap));

			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			attachData();
		}
	}

	/**
	 * Hashtable methods are synchronized, which lets the background loop in AsyncLogo write
	 * entries safely.
	 */
	private Hashtable<String, SoftReference<Bitmap>> cache = new Hashtable<String, SoftReference<Bitmap>>();

	/**
	 * 添加数据并且显示的方法
	 */
	private void attachData() {
	
		if (resId_in != 0) {
			mAdapter = new BananerItemAdapter(getContext(), mData, resId_in);
		} else {
			mAdapter = new BananerItemAdapter(getContext(), mData);
		}
		mGallery.setAdapter(mAdapter);
		try {
			// Starting at count × 3000 keeps the modulo mapping aligned with dot 0: four ads give
			// 12000, and 12000 % 4 = 0. If the call throws, the gallery falls back to count / 2.
			mGallery.setSelection(mAdapter.getCount() * 3000);
		} catch (Exception e) {
			mGallery.setSelection(mAdapter.getCount() / 2);
		}

		// The old dots are discarded and one dot is rebuilt per ad, so repeated calls do not pile
		// up dots.
		mADPointLayout.destroyDrawingCache();
		mADPointLayout.removeAllViews();

		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		// Each dot gets 8 pixels of space on its left and right.
		lp.setMargins(8, 0, 8, 0);
		for (int i = 0; i < mData.size(); i++) {
			ImageView imgView = new ImageView(getContext());
			imgView.setId(i);
			imgView.setLayoutParams(lp);
			if (i == 0) {
				imgView.setImageResource(mSelectedPointResource);

			} else {
				imgView.setImageResource(mUnSelectedPointResource);
			}
			mADPointLayout.addView(imgView);
		}
		// A single ad hides the dot row and stops auto-scroll. An empty list leaves the row
		// visible but with no dots.
		if (mData.size() == 1) {
			mADPointLayout.setVisibility(View.GONE);
			stopAutoScroll();
		} else {
			mADPointLayout.setVisibility(View.VISIBLE);
		}

	}

	public Object getGallery() {
		return mGallery;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every add clears all existing children first, so the layout holds at most one child. The
		// other addView overloads route through this one, including the call in init.
		removeAllViews();
		super.addView(child, index, params);
	}

	public void setPager(ViewPager pager) {
		mGallery.setPager(pager);
	}
}
