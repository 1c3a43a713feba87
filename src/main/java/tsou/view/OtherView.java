/*
 * Builds a home screen with a left slide-out menu, an ad banner and three grids of channel
 * entries. initView inflates the layout and sizes the menu column and its buttons from the screen
 * width. It also wires the click handlers and the avatar area. onDataAttached later receives the
 * channel list and calls typeAD, then typeGrid, which appends grid sections to llItem. Menu clicks
 * open search, personal center, location or settings screens, or the login screen when no user id
 * is stored. Grid cells open a channel list through Skip, and avatar text fetched into loadImg by
 * a background thread is decoded only in initView.
 */
package tsou.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.activity.LoadOrRegister;
import tsou.lib.activity.LocationSourceActivity;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.activity.MainSettingActivity;
import tsou.lib.activity.PersonalCenterActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.common.Async;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.UIResize;
import tsou.lib.view.BaseView;
import tsou.nantonghuishenghuo.R;
import tsou.widget.ADLayout;
import tsou.widget.MyGridView;
import tsou.widget.XImageView;

public class OtherView extends BaseView implements View.OnClickListener,
		LeftSliderLayout.OnLeftSliderLayoutStateListener {
	private LinearLayout mUserDefinedLayout, llItem;
	private ImageView mWeatherImage;
	private TextView mWeatherText, text_username;
	private MyGridView grid_other;
	private XImageView img_user_logo,img_logo_bg;
	private ADLayout adLayout;
	private View main_menu_bar;
	private LeftSliderLayout main_slider_layout;
	private Button btn_menu_open;
	private RadioButton home, search, personal, comment, more;
	private RadioGroup left_group;
	private LinearLayout ll_group;
	private RelativeLayout rl_logo;
	/**
	 * Channel list from the last onDataAttached; typeGrid and the pager adapter read it by fixed
	 * positions.
	 */
	private List<ChannelBean> channelBeans;
	private List<ImageListBean> list3;
	/**
	 * Response text of the avatar request, decoded as Base64 image bytes; null until a background
	 * fetch finishes.
	 */
	private String loadImg = null;
	/**
	 * url_head is built in initView; type holds the message of the last attached result.
	 */
	private String url_head,type;

	private Skip skip;

	public OtherView(Context context) {
		super(context);
		skip = new Skip(context);
		// listViews has no initializer at its declaration, so it must be created here before
		// MyPagerAdapter reads its size.
		listViews = new ArrayList<View>();
	}

	@Override
	protected void initView() {
		mContainer = inflate(R.layout.other_view, null);
		adLayout = (ADLayout) mContainer.findViewById(R.id.ad);
		main_menu_bar = mContainer.findViewById(R.id.main_menu_bar);
		ll_group = (LinearLayout) mContainer.findViewById(R.id.ll_group);
		left_group = (RadioGroup) mContainer.findViewById(R.id.left_group);
		llItem = (LinearLayout) mContainer.findViewById(R.id.llItem);
		main_slider_layout = (LeftSliderLayout) mContainer.findViewById(R.id.main_slider_layout);
		home = (RadioButton) mContainer.findViewById(R.id.home);
		search = (RadioButton) mContainer.findViewById(R.id.search);
		personal = (RadioButton) mContainer.findViewById(R.id.personal);
		comment = (RadioButton) mContainer.findViewById(R.id.comment);
		more = (RadioButton) mContainer.findViewById(R.id.more);
		btn_menu_open = (Button) mContainer.findViewById(R.id.btn_menu_open);
		home.setOnClickListener(this);
		search.setOnClickListener(this);
		personal.setOnClickListener(this);
		comment.setOnClickListener(this);
		more.setOnClickListener(this);
		btn_menu_open.setOnClickListener(this);
		
		// Avatar request prefix; the current user id is appended when each request is made.
		url_head = NetworkConstant.sPortServe() + "User_Logo?id=";
		
		ViewGroup.LayoutParams linear_param = ll_group.getLayoutParams();
		// The menu column takes three sevenths of the screen width with integer division, and the
		// full height; e.g. 720 px wide gives 2160 / 7 = 308 px.
		linear_param.width = StaticConstant.sWidth * 3 / 7;
		linear_param.height = StaticConstant.sHeight;
		ll_group.setLayoutParams(linear_param);

		// All five buttons share this one params object: column width, and height at an 80:244
		// ratio of it, e.g. 308 * 80 / 244 = 100 on a 720 px screen.
		ViewGroup.LayoutParams buttonParams = home.getLayoutParams();
		buttonParams.width = StaticConstant.sWidth * 3 / 7;
		buttonParams.height = StaticConstant.sWidth * 3 / 7 * 80 / 244;
		home.setLayoutParams(buttonParams);
		search.setLayoutParams(buttonParams);
		personal.setLayoutParams(buttonParams);
		comment.setLayoutParams(buttonParams);
		more.setLayoutParams(buttonParams);

		// 获取用户头像
		img_user_logo = (XImageView) mContainer.findViewById(R.id.img_user_logo);
		img_logo_bg = (XImageView) mContainer.findViewById(R.id.img_logo_bg);
		text_username = (TextView) mContainer.findViewById(R.id.text_username);
		rl_logo = (RelativeLayout) mContainer.findViewById(R.id.rl_logo);
		// Avatar and its background frame both get the same 190 by 190 size through UIResize.
		UIResize.setRelativeResizeUINew3(img_logo_bg, 190, 190);
		UIResize.setRelativeResizeUINew3(img_user_logo, 190, 190);
		// These static fields keep references to this avatar view and user name label after
		// initView returns.
		StaticConstant.currentImageLogo = img_user_logo;
		StaticConstant.currentUser = text_username;
		
		// Logged in: start the avatar fetch and open the personal center with a title. Otherwise
		// open the login screen with TASK_HOME and request code 0.
		rl_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 登录过后跳转到个人中心
				if (hasUserId()) {
					// Fetches the avatar text into loadImg while the personal center opens.
					new Thread() {
						// Runs off the main thread; the response is only stored in loadImg and
						// nothing here redraws the avatar.
						public void run() {
							loadImg = Protocol.getInstance(mContext).getHttpGep(url_head + AppShareData.userId);
						}
					}.start();
					Intent intent = new Intent(mContext, PersonalCenterActivity.class);
					intent.putExtra("ExtraTitle", mContext.getString(R.string.personal_center));
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
				}
					// 没有登录或者没有账号则跳转到注册登录界面
				else {
					Intent intent = new Intent(mContext, LoadOrRegister.class).putExtra("Extra", LoadOrRegister.TASK_HOME)
							.putExtra("ExtraHasBack", true);
					startActivityForResult(intent, 0);
				}
			}
		});
		
		// Decodes only when a user id exists and loadImg already holds text; on a first initView
		// loadImg is still null, so this block is skipped.
		if (hasUserId()&& loadImg != null && !loadImg.equals("")) {
			byte[] imageBytes = Base64.decode(loadImg, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			img_user_logo.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:

			main_slider_layout.close();
			break;

		case R.id.search:
			// Sets the search-all flag and blanks the stored channel id and type before the search
			// screen opens.
			TsouConfig.IS_MENU_SEARCH_ALL = true;
			StaticConstant.searchChid = "";
			StaticConstant.searchType = "";
			Intent intent1 = new Intent(mContext, MainSearchActivity.class).putExtra("ExtraHasBack", true);
			startActivity(intent1);
			main_slider_layout.close();
			break;
		case R.id.personal:
			// Same path as the avatar click, but with no title extra and with
			// TASK_SPECIAL_PERSONAL for the login screen.
			if (hasUserId()) {
				new Thread() {
					public void run() {
						loadImg = Protocol.getInstance(mContext).getHttpGep(url_head + AppShareData.userId);
					}
				}.start();
				Intent intent = new Intent(mContext,
						PersonalCenterActivity.class);
				intent.putExtra("ExtraHasBack", true);
				startActivity(intent);
				
			} else {
				Intent intent = new Intent(mContext,
						LoadOrRegister.class).putExtra(
						"Extra", LoadOrRegister.TASK_SPECIAL_PERSONAL).putExtra("ExtraHasBack", true);
				startActivityForResult(intent, 0);
			}
			main_slider_layout.close();
			break;
		case R.id.comment:
			startActivity(new Intent(mContext,LocationSourceActivity.class).putExtra("ExtraHasBack", true));
			main_slider_layout.close();
			break;
		case R.id.more:
			startActivity(new Intent(mContext, MainSettingActivity.class));
			main_slider_layout.close();
			break;
		case R.id.btn_menu_open:
			// The slider is given the menu bar on every press before toggling, so an open slider
			// closes and a closed one opens.
			main_slider_layout.init(main_menu_bar);
			if (main_slider_layout.isOpen()) {
				main_slider_layout.close();
			} else {
				main_slider_layout.open();
			}
			break;
		default:
			break;
		}
		// The base class handler still runs after every case, including the default.
		super.onClick(v);
	}
	
	public boolean hasUserId(){
		// Checks for a user id by comparing with the empty string.
		return !AppShareData.userId.equals("");
	}

	protected boolean isUserLogin() {
		return !HelpClass.isEmpty(AppShareData.userId);
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		  // The list is cast unchecked to ChannelBean; typeGrid builds from this field rather than
		  // from the parameters it is passed.
		  channelBeans = (List<ChannelBean>) result.list;
		type = result.msg;
		// typeAD only starts the ad task and returns, so the grids are added while the ads may
		// still be loading.
		typeAD();
		typeGrid(type,channelBeans);
	}

	@Override
	public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {

	}

	@Override
	public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {
		// Returns false for every touch event.
		return false;
	}

	/**
	 * Appends three grid sections to llItem from fixed slices of channelBeans. With fewer than 9
	 * channels the 4-column grid shows items 0-2 and the 2-column grid items 3-4; with 9 or more
	 * they show items 0-3 and 4-5. The last grid always shows the final three channels. With fewer
	 * than 9 the list needs at least 5 items for subList(3,5); e.g. 7 channels give 0-2, 3-4 and
	 * 4-6. Each call adds new sections below those already in llItem.
	 */
	@SuppressLint("NewApi")
	private void typeGrid(String title,List<ChannelBean> list) {
		View v1 = View.inflate(mContext, R.layout.multi_recommend_item2, null);
		MyGridView gridView1 = (MyGridView) v1.findViewById(R.id.gv_normal);
		// A BitmapDrawable with no bitmap draws nothing, so pressed cells get no selection
		// highlight.
		gridView1.setSelector(new BitmapDrawable(mContext.getResources()));
		gridView1.setNumColumns(4);
		gridView1.setHorizontalSpacing(5);
		gridView1.setPadding(10, 20, 10, 10);
		
		if (channelBeans.size()<9) {
			// Cell height scales width by 154/160; on a 720 px screen the width is 720 / 4 - 20 =
			// 160 and the height is 154.
			gridView1.setAdapter(new GridAdapter(getContext(), channelBeans.subList(0,3),
					(StaticConstant.sWidth / 4-20), (StaticConstant.sWidth / 4-20) * 154 / 160).setType(null, ""));
		}else{
			gridView1.setAdapter(new GridAdapter(getContext(), channelBeans.subList(0,4),
					(StaticConstant.sWidth / 4-20), (StaticConstant.sWidth / 4-20) * 154 / 160).setType(null, ""));
		}
		llItem.addView(v1);

		View v2 = View.inflate(mContext, R.layout.multi_recommend_item1, null);
		MyGridView gridView2 = (MyGridView) v2.findViewById(R.id.gv_normal);
		gridView2.setSelector(new BitmapDrawable(mContext.getResources()));
		gridView2.setNumColumns(2);
		gridView2.setPadding(20, 10, 20, 20);
		
		if (channelBeans.size()<9) {
			// Image height is the half-width cell scaled by 224/314; on 720 px, (360 - 25) * 224 /
			// 314 = 238.
			gridView2.setAdapter(new GridAdapter0(getContext(), channelBeans.subList(3,5),
					(StaticConstant.sWidth / 2-25) * 224 / 314).setType(null, ""));
		}else{
			gridView2.setAdapter(new GridAdapter0(getContext(), channelBeans.subList(4,6),
					(StaticConstant.sWidth / 2-25) * 224 / 314).setType(null, ""));
		}
		llItem.addView(v2);


		View v4 = View.inflate(mContext, R.layout.multi_recommend_item2, null);
		MyGridView gridView4 = (MyGridView) v4.findViewById(R.id.gv_normal);
		LinearLayout ll_background=(LinearLayout) v4.findViewById(R.id.ll_background);
		// Background strip is full width with height at a 268:640 ratio, e.g. 720 * 268 / 640 =
		// 301 px.
		ll_background.setLayoutParams(new LinearLayout.LayoutParams(StaticConstant.sWidth, (StaticConstant.sWidth * 268 / 640)));
		ll_background.setBackgroundResource(R.drawable.classify7);
		gridView4.setSelector(new BitmapDrawable(mContext.getResources()));
		gridView4.setNumColumns(3);
		gridView4.setHorizontalSpacing(5);
		gridView4.setPadding(50, 0, 50, 15);
		// Only the height reaches the cells, because GridAdapter stores the width but never
		// applies it; on 720 px, (240 - 30) * 224 / 190 = 247.
		gridView4.setAdapter(new GridAdapter(getContext(), channelBeans.subList(channelBeans.size()-3, channelBeans.size()), 
				(StaticConstant.sWidth /4), (StaticConstant.sWidth /3-30) * 224 / 190).setType(null, ""));
		llItem.addView(v4);
		
		

	}

	/**
	 * Starts the ad load for adLayout and returns the layout at once; styling happens later in the
	 * callback and only on SUCCESS. onDataAttached ignores the return value.
	 */
	public View typeAD() throws Exception {

		mCommonAsyncTask.taskInitAD(adLayout,null,new Async.TaskStatusListener<AsyncResult<ADBean>>(){

			@Override
			public void onResult(AsyncResult.ResultType status,
					AsyncResult<ADBean> beans, Async.LoadedFrom loadedFrom) {
				if (status == AsyncResult.ResultType.SUCCESS) {
					// The compatibility flag gates title, points, navigation and point gravity;
					// auto scroll is applied whether or not the flag is set.
					if (TsouConfig.AD_COMPATIBLE) {
						// 是否显示标题
						if (!TsouConfig.AD_HAS_TITLE) {
							adLayout.hideTitle();
						}

						// 是否显示圆点
						if (!TsouConfig.AD_HAS_POINTS) {
							adLayout.hidePoint();
						}

						// 圆点是否允许点击
						if (TsouConfig.AD_NAV_ABLE) {
							adLayout.openNavigator();
						}

						// 圆点的位置
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLayout.getADPointLayout().getLayoutParams();
						// Gravity is written into the point strip's existing params object.
						params.gravity = TsouConfig.AD_POINTS_POSITION;
					}

					// 自动滚动
					if (TsouConfig.AD_AUTO_SCROLL) {
						adLayout.openAutoScroll();
					}
				}
			}
			
		});
	
		return adLayout;
	}
	

	class HolderView0 {
		XImageView imageView;
		TextView title,groupSale,text_price1,text_price2;
		RelativeLayout rl_img,ll_gallery2;
		LinearLayout llContent;
		Button bt_buy;
		ImageView img_arrow;
		XImageView imageViewBg;
	}

	/**
	 * Child views of one grid cell, kept as the cell's tag so a recycled cell skips findViewById.
	 */
	class HolderView {
		TextView tvView1,tvView2;
		XImageView imageView;
		LinearLayout bg_box;
	}

	/**
	 * Grid of channel logos; each cell loads its bean's logo URL and opens that channel's list
	 * when tapped.
	 */
	public class GridAdapter<T extends ChannelBean> extends TsouAdapter<T> {
		private LayoutInflater inflater;
		private int width, height;

		public GridAdapter(Context context, List<T> list, int width,int height) {
			super(context, list);
			this.inflater = LayoutInflater.from(context);
			this.height = height;
			this.width = width;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			
			// Height is set only when a cell is first inflated; recycled cells keep it, since
			// every cell of one adapter uses the same height.
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item, null);
				holder.imageView = (XImageView) convertView.findViewById(R.id.item_image);
				ViewGroup.LayoutParams imageParam = holder.imageView.getLayoutParams();
				imageParam.height = height;
				holder.imageView.setLayoutParams(imageParam);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			
			final ChannelBean bean = getItem(position);
			holder.imageView.setImageURL(bean.getLogo());
			
			// A fresh listener on each bind makes a recycled cell open the channel at its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChannelBean channelBean = getItem(position);
					Skip skip=new Skip(mContext);
					skip.skipToListActivity(channelBean);
				}
			});
			
			return convertView;
		}

	}
	
	
	/**
	 * Two-column variant that sets both image width and height, and shows the divider line only on
	 * the first cell.
	 */
	public class GridAdapter0<T extends ChannelBean> extends TsouAdapter<T> {
		private LayoutInflater inflater;
		private int  height;

		public GridAdapter0(Context context, List<T> list, int height) {
			super(context, list);
			this.inflater = LayoutInflater.from(context);
			this.height = height;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item2, null);
				holder.imageView = (XImageView) convertView.findViewById(R.id.item_image);
				holder.tvView1 = (TextView) convertView.findViewById(R.id.line);
				
				ViewGroup.LayoutParams imageParam = holder.imageView.getLayoutParams();
				imageParam.height = height;
				imageParam.width = StaticConstant.sWidth / 2 - 25;
				holder.imageView.setLayoutParams(imageParam);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Both branches set visibility because a recycled cell may come from another position;
			// e.g. a view first used at 0 and reused at 1 must hide the line again.
			if (position != 0) {
				holder.tvView1.setVisibility(View.INVISIBLE);
			}else {
				holder.tvView1.setVisibility(View.VISIBLE);
			}
			
			final ChannelBean bean = getItem(position);
			holder.imageView.setImageURL(bean.getLogo());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChannelBean channelBean = getItem(position);
					Skip skip=new Skip(mContext);
					skip.skipToListActivity(channelBean);
				}
			});
 			
			return convertView;
		}

	}

	/**
	 * Pages over listViews; tapping page n opens child n of channel 3 when there are fewer than 8
	 * channels, else child n of channel 4.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, because instantiateItem returns the list entry it
			// adds.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view held in listViews at that position rather than the object passed
			// in.
			container.removeView(listViews.get(position));

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(listViews.get(position));
			
			listViews.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (channelBeans.size()<8) {
						ChannelBean channelBean = channelBeans.get(3).getSon().get(position);
						Skip skip = new Skip(mContext);
						skip.skipToListActivity(channelBean);
					}else {
						ChannelBean channelBean = channelBeans.get(4).getSon().get(position);
						Skip skip = new Skip(mContext);
						skip.skipToListActivity(channelBean);
					}
				}
			});

			return listViews.get(position);
		}
	}
	
	/**
	 * Page views for MyPagerAdapter; created empty in the constructor.
	 */
	private List<View> listViews;// 页面翻动的view集合
	
}
