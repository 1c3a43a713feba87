/*
 * Builds a tabbed channel menu. The channel list is requested from the URL built from the intent's
 * chid, and each returned ChannelBean becomes one page: a SingleView for certain second-level
 * channels, otherwise a TsouListView. Pages and data go to the MenuViewPager together. Each page
 * change writes search state into StaticConstant and sets up the right-hand title button, which
 * can open a publish screen; when that screen returns, the list on the current page is cleared and
 * reloaded. A failed fetch shows a retry text that re-runs the request when tapped.
 */
package tsou.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.R;
import tsou.lib.activity.EditBBSReport;
import tsou.lib.activity.EditNeedsFbActivity;
import tsou.lib.activity.MainSearchActivity;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.NetworkCheck;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.widget.MenuViewPager;
import tsou.widget.MyADLayout;
import tsou.widget.XListView;

/**
 * app菜单
 */
@SuppressWarnings("unchecked")
public class MenuView extends BaseView implements View.OnClickListener {

	private MyADLayout mADLayout;
	private ViewSwitcher mViewSwitcher;

	private String mChid;
	private String httpUrl;
	/**
	 * Channel entries in tab order; index i must match mPageViews index i and the pager position,
	 * since onPageChanged indexes this list directly.
	 */
	public List<ChannelBean> mData = new ArrayList<ChannelBean>();
	private boolean isLoadData;
	private String title;
	private ProgressBar mProgressBar;
	private TextView mHelpView;
	/**
	 * When true, initRadioButton skips the ad request; it only takes effect if set through
	 * isChannel before initRadioButton runs.
	 */
	private boolean isLoadChannel = false; // 是否是频道(频道无需再请求广告)
	private MenuViewPager mMenuViewPager;
	private ArrayList<View> mPageViews = new ArrayList<View>();
	/**
	 * Holds the last list page built in initPager, not the page on screen; onPause forwards only
	 * to this one.
	 */
	private TsouListView mListView;
	/**
	 * Position last reported by the pager, 0 until a change arrives; onActivityResult uses it to
	 * pick the page to reload.
	 */
	private int mPosition;

	public MenuView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Widgets are bound here, then loading starts at once, using whatever mChid and httpUrl
		// hold at this moment.
		mContainer = inflate(R.layout.menu_activity, null);
		mMenuViewPager = (MenuViewPager) findViewById(R.id.menuViewPager);
		mADLayout = (MyADLayout) findViewById(R.id.adLayout);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mHelpView = (TextView) findViewById(R.id.listHelpText);
		initRadioButton();
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {

	}

	@Override
	public void setIntent(Intent intent) {
		// A null extra becomes "", so later isEmpty checks see one form; httpUrl is only rebuilt
		// for a non-empty chid and otherwise keeps its previous value.
		mChid = intent.getStringExtra("ExtraChid");
		mChid = (mChid == null) ? "" : mChid;
		if (!HelpClass.isEmpty(mChid))
			httpUrl = ServersPort.getInstance().Channel_List(mChid);
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public MenuView isChannel(boolean isLoadChannel) {
		this.isLoadChannel = isLoadChannel;
		return this;
	}

	/**
	 * Starts the ad and channel requests; onClick also calls this as the retry path.
	 */
	private void initRadioButton() {
		if (!isLoadChannel)
			// 替换成频道广告更新
			mCommonAsyncTask.taskInitAD(mADLayout, mChid,null);

		mCommonAsyncTask.taskInitChannel(httpUrl, new Async.TaskStatusListener<AsyncResult<ChannelBean>>() {

			@Override
			public void onResult(AsyncResult.ResultType status, AsyncResult<ChannelBean> result, Async.LoadedFrom loadedFrom) {
				// SUCCESS with a non-empty list switches to the content child and builds the
				// pages; SUCCESS with a null or empty list changes nothing, so the loading view
				// stays. EMPTY shows the empty text with no tap action, while FAILED or ERROR
				// shows the retry text and makes this view the click listener.
				if (status == AsyncResult.ResultType.SUCCESS) {
					if (result.list != null && result.list.size() > 0) {
						// Child 0 is the loading view; checking first keeps a later success from
						// flipping back to it.
						if (mViewSwitcher.getDisplayedChild() == 0)
							mViewSwitcher.showNext();

						isLoadData = false;
						mData.addAll(result.list);
						initPager();
					}
				} else if (result.type == AsyncResult.ResultType.EMPTY) {
					isLoadData = false;
					mProgressBar.setVisibility(GONE);
					mHelpView.setText(R.string.data_load_empty);
					new NetworkCheck(mContext);
					mHelpView.setOnClickListener(null);
				} else if (result.type == AsyncResult.ResultType.FAILED || result.type == AsyncResult.ResultType.ERROR) {
					isLoadData = false;
					mProgressBar.setVisibility(GONE);
					mHelpView.setText(R.string.data_load_try);
					new NetworkCheck(mContext);
					mHelpView.setOnClickListener(MenuView.this);
				}
			}
		});
	}

	private void initPager() {
		Skip skip = new Skip(mContext);
		for (int i = 0; i < mData.size(); i++) {
			final ChannelBean data = mData.get(i);
			View pageView;
			// A channel with chstep "2" whose chid1 is in the first set, or whose chid is in the
			// second set, gets a SingleView page built from an intent carrying its chid, title,
			// type and typeid.
			if (HelpClass.isEqual("2", data.getChstep()) && HelpClass.isEqual(data.getChid1(), "16090", "22626", "23231", "25011", "60766","90817","90738")) {
				Intent intent = new Intent();
				intent.putExtra("ExtraChid", data.getChid());
				intent.putExtra("ExtraTitle", data.getTitle());
				intent.putExtra("ExtraType", data.getType());
				intent.putExtra("ExtraTypeID", data.getTypeid());
				pageView = new SingleView(mContext, intent).getView();
			} else if (HelpClass.isEqual("2", data.getChstep()) && HelpClass.isEqual(data.getChid(), "56007", "60766", "69442", "70791")) {
				Intent intent = new Intent();
				intent.putExtra("ExtraChid", data.getChid());
				intent.putExtra("ExtraTitle", data.getTitle());
				intent.putExtra("ExtraType", data.getType());
				intent.putExtra("ExtraTypeID", data.getTypeid());
				pageView = new SingleView(mContext, intent).getView();
			} else {
				// For app cid "228" the shared AppShareData.area is set as each page is built, so
				// after the loop it holds the value for the last matching channel; onPageChanged
				// sets it again per page.
				if (TsouConfig.APP_CID.equals("228")) {
					if(HelpClass.isEqual(data.getChid(), "6332", "6333","6334")){
						AppShareData.area = "";
					}else if(HelpClass.isEqual(data.getChid(), "6335")){
						AppShareData.area = AppShareData.area2;
					}
				}
				mListView = new TsouListView(getContext(), skip.getListIntent(data).putExtra("ExtraTitleBarAble", false));
				pageView = mListView.getView();
				if(TsouConfig.APP_CATEGORY == TsouConfig.Category.SPECIAL){
					// In the SPECIAL category each list page's ad layout is handed the menu's
					// ViewPager.
					mListView.getADLayout().setPager(mMenuViewPager.getViewPager());
				}
			}
			mPageViews.add(pageView);
		}
		mMenuViewPager.setMaxVisibableItem(4);
		mMenuViewPager.setOnPageChangedListener(new MenuViewPager.OnPageChangedListener() {
			
			@Override
			public void onPageChanged(int position) {
				mPosition = position;
				// Relies on mData and mPageViews being passed to the pager together at the end of
				// initPager.
				final ChannelBean data = mData.get(position);
				StaticConstant.searchChid = data.getChid();
		    	// The right button is only configured when the base view provides one.
		    	if(mMainRightView != null){
		    		// NEEDS channels show "发布" with this view as click handler and the channel as
		    		// tag. The per-app checks that hide it or clear its background run before the
		    		// text is set and are not undone later.
		    		if(TypeConstant.NEEDS.equals(data.getType())){
		    			mMainRightView.setVisibility(VISIBLE);
		    			if(TsouConfig.APP_CID.equals("1654")){
		        			if(data.getChid().equals("61026")){
		        				mMainRightView.setVisibility(GONE);
		        			}
		        		}
		    			if(TsouConfig.APP_CID.equals("1488")){
		        			if(data.getChid().equals("67586")){
		        				mMainRightView.setVisibility(GONE);
		        			}
		        		}
		    			if(TsouConfig.APP_CID.equals("1843")){
		        			if(HelpClass.isEqual(data.getChid(), "69701", "69702", "69704", "69705", "69707", "69708")){
		        				mMainRightView.setBackgroundResource(0);
		        			}
		        		}
		    			mMainRightView.setText("发布");
		    			mMainRightView.setOnClickListener(MenuView.this);
						mMainRightView.setTag(data);
						ChannelBean bean = (ChannelBean) mMainRightView.getTag();
						title = bean.getTitle();
		    		}else{
		    			// Hidden by default for other types; the blocks below re-show it only for
		    			// the listed app and channel combinations.
		    			mMainRightView.setVisibility(GONE);
		    			if(TsouConfig.APP_CID.equals("1726")){
		    				if(HelpClass.isEqual(data.getChid(), "64555", "64556", "64557", "64558", "64559",
		    						"64561", "64562", "64563", "64564", "64565",
		    						"64567", "64568", "64569", "64570", "64571", "64572"
		    						)){
		    					mMainRightView.setVisibility(VISIBLE);
		    					mMainRightView.setBackgroundResource(R.drawable.group_search);
		    					// The search button copies the channel's chid, type and typeid
		    					// into StaticConstant before opening MainSearchActivity.
		    					mMainRightView.setOnClickListener(new View.OnClickListener() {
		    						
		    						@Override
		    						public void onClick(View view) {
		    							TsouConfig.IS_MENU_SEARCH_ALL = false;
		    							Intent intent = new Intent(mContext, MainSearchActivity.class);
		    							intent.putExtra("ExtraHasBack", true);								
		    							StaticConstant.searchChid = data.getChid();
										StaticConstant.searchType = data.getType();
										StaticConstant.searchTypeId = data.getTypeid();
										intent.putExtra("ExtraChid", StaticConstant.searchChid);
										startActivity(intent);
		    						}
		    					});
		    				}
		    			}
		    				if (TsouConfig.APP_CID.equals("228")) {
								if(HelpClass.isEqual(data.getChid(), "6332", "6333","6334")){
									AppShareData.area = "";
								}else if(HelpClass.isEqual(data.getChid(), "6335")){
									AppShareData.area = AppShareData.area2;
								}
							}
	        			if(TypeConstant.BLOG.equals(data.getType())){
	        				if(TsouConfig.APP_CID.equals("2338")){
	        					if(HelpClass.isEqual(data.getChid(), "95659", "95660", "95661")){
	        						mMainRightView.setVisibility(VISIBLE);
	        						mMainRightView.setText("发布");
	        						mMainRightView.setTag(data);
	        						ChannelBean bean = (ChannelBean) mMainRightView.getTag();
	        						title = bean.getTitle();
	        					}
	        					
	        				}
	        			}
	        			if(TsouConfig.APP_CID.equals("2252")){
	        				// For app "2252" every channel outside the listed set gets the search
	        				// button.
	        				if(!HelpClass.isEqual(data.getChid(), "90004", "90005", "90006", "90007", "90008", "90009","90010")){
		    					mMainRightView.setVisibility(VISIBLE);
		    					mMainRightView.setBackgroundResource(R.drawable.group_search);
		    					mMainRightView.setOnClickListener(new View.OnClickListener() {
		    						
		    						@Override
		    						public void onClick(View view) {
		    							TsouConfig.IS_MENU_SEARCH_ALL = false;
		    							Intent intent = new Intent(mContext, MainSearchActivity.class);
		    							intent.putExtra("ExtraHasBack", true);								
		    							StaticConstant.searchChid = data.getChid();
										// A "menu" channel is searched as type "product"; e.g.
										// type "menu" sets searchType "product", and any other
										// type is used as is.
										if(HelpClass.isEqual(data.getType(), "menu")){
											StaticConstant.searchType = "product";
										}else{
											StaticConstant.searchType = data.getType();
										}
										StaticConstant.searchTypeId = data.getTypeid();
										intent.putExtra("ExtraChid", StaticConstant.searchChid);
										startActivity(intent);
		    						}
		    					});
		    				}
	        			}
		    		}
				}
			}
		});
		mMenuViewPager.setDataSource(mData, mPageViews);
	}

	@Override
	public void onPause() {
		// Only for app "2338", and only the last-built list page is paused.
		if(mListView != null && HelpClass.isEqual(TsouConfig.APP_CID, "2338")){
    		mListView.onPause();
    	}
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// Retry: the listener is removed after re-requesting so further taps cannot start
		// overlapping requests; the failure branch sets it again.
		if (v.getId() == R.id.listHelpText) {
			mHelpView.setText(R.string.data_loading);
			mProgressBar.setVisibility(VISIBLE);
			initRadioButton();
			mHelpView.setOnClickListener(null);
		}
		else if (v.getId() == R.id.main_right_btn) {
			// The tag is the ChannelBean set in onPageChanged. BLOG opens EditBBSReport with
			// request code 100 and NEEDS opens EditNeedsFbActivity with code 1. Any exception,
			// such as a missing tag, is swallowed and the click does nothing.
			try {
				final ChannelBean channel = (ChannelBean) v.getTag();
				if (TypeConstant.BLOG.equals(channel.getType())) {
					Intent intent = new Intent(mContext, EditBBSReport.class);
					intent.putExtra("Extra", EditBBSReport.TASK_BBSREPORT);
					intent.putExtra("ExtraChid", channel.getChid());
					intent.putExtra("ExtraTitle", title);
					startActivityForResult(intent, 100);
				} else if (TypeConstant.NEEDS.equals(channel.getType())) {
					Intent intent = new Intent(mContext, EditNeedsFbActivity.class);
					String publishTitle;
					// With NEEDS_SEPARATE, a channel titled "招聘" gives "发布招聘"; otherwise the fixed
					// "发布信息" is used.
					if (TsouConfig.NEEDS_SEPARATE) {
						publishTitle = "发布" + channel.getTitle();
					} else
						publishTitle = "发布信息";
					intent.putExtra("ExtraTitle", publishTitle);
					intent.putExtra("ExtraType", channel.getType());
					intent.putExtra("ExtraTypeID", channel.getTypeid());
					intent.putExtra("ExtraChid", channel.getChid());
					startActivityForResult(intent, 1);
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored. The XListView on the current page is found and its
		// adapter is unwrapped from HeaderViewListAdapter when headers or footers wrap it;
		// clearing it and calling startLoadMore refetches from the start. If the page has no such
		// list, the exception is caught and logged.
		try {
			XListView listView = (XListView) mPageViews.get(mPosition).findViewById(R.id.xListView);
	        Adapter adapter =listView.getAdapter();
	        if (adapter instanceof HeaderViewListAdapter)
	        {
	        	adapter =((HeaderViewListAdapter)adapter).getWrappedAdapter();
	        }
			((TsouAdapter)adapter).clear();
			listView.startLoadMore();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back finishes the hosting Activity and consumes the event; if the context is not an
		// Activity it returns false without calling super.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
				return true;
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

}
