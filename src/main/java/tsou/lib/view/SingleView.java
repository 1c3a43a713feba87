/*
 * Shows one content item for a channel. The constructor reads chid, typeid and extra from the
 * intent, turns nulls into "", and requests the first page of the channel as "news". From the
 * first returned item it takes a logo, a title and the id used to load a News_Content page into a
 * WebView. The callback writes to the views created in initView.
 */
package tsou.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.activity.AppStart;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.NewsListBean;
import tsou.lib.common.Async;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.AdapterUtils;
import tsou.lib.util.HelpClass;
import tsou.widget.XImageView;

@SuppressLint("SetJavaScriptEnabled")
public class SingleView extends BaseView {

	private String mType;
	private String mTypeID;
	private String mChid;
	private String mExtra;
	private boolean mHasRight;
	
	private WebView mWebView;
	private XImageView logo;
	private TextView des;
	private TextView title;
	
	public SingleView(Context context, Intent intent) {
		super(context, intent);
		mType = intent.getStringExtra("ExtraType");
		mTypeID = intent.getStringExtra("ExtraTypeID");
		mChid = intent.getStringExtra("ExtraChid");
		mExtra = intent.getStringExtra("Extra");
		mHasRight = intent.getBooleanExtra("ExtraHasRight", false);
		mType = (mType == null) ? "" : mType;
		mTypeID = (mTypeID == null) ? "" : mTypeID;
		mChid = (mChid == null) ? "" : mChid;
		mExtra = (mExtra == null) ? "" : mExtra;
		getData();
	}
	
	public SingleView(Context context) {
		super(context);
	}
	
	@Override
	public void setIntent(Intent intent) {
		super.setIntent(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		// The title view and the WebView are added to the parent of the description text, which is
		// then hidden, so the web content takes its place.
		mContainer = View.inflate(mContext, R.layout.singleview_layout, null);
		logo = (XImageView) mContainer.findViewById(R.id.logo);
		des = (TextView) mContainer.findViewById(R.id.des);
		View titleView = View.inflate(mContext, R.layout.single_title, null);
		title = (TextView)titleView.findViewById(R.id.singleTitle);
		// For the listed app cids the title view is built but hidden.
		if(HelpClass.isEqual(TsouConfig.APP_CID, "1839", "1868","2272","2270")){
			titleView.setVisibility(GONE);
		}
		mWebView = new WebView(mContext);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSetting = mWebView.getSettings();
		// JavaScript and file access on, password saving and zoom controls off.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSavePassword(false);
		webSetting.setAllowFileAccess(true);
		webSetting.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.requestFocus();
		((ViewGroup)des.getParent()).addView(titleView);
		((ViewGroup)des.getParent()).addView(mWebView);
		des.setVisibility(View.GONE);
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		
	}
	
	private void getData() {
		try {
			// The type is fixed as "news" and the page is always 1, whatever ExtraType holds;
			// exceptions thrown while starting the task are swallowed.
			mCommonAsyncTask.taskGetList(mChid, "news", mTypeID, mExtra, 1,
					new Async.TaskStatusListener<AsyncResult<TsouBean>>() {

				@Override
				public void onResult(AsyncResult.ResultType status,
						AsyncResult<TsouBean> result, Async.LoadedFrom loadedFrom) {
					// Only a SUCCESS with at least one item updates the views; any other result
					// leaves them blank.
					if (result.type == AsyncResult.ResultType.SUCCESS && result.list != null && result.list.size() > 0) {
						TsouBean bean = result.list.get(0);
						// An empty logo or "0.gif" hides the image. Otherwise the logo is loaded
						// and its height is set from AdapterUtils.getImageHeight with
						// AppStart.scaleRate_W and 350.
						if (HelpClass.isEmpty(bean.getLogo()) || HelpClass.isEqual(bean.getLogo(), "0.gif")) {
							logo.setVisibility(View.GONE);
							
						} else {
							logo.setVisibility(View.VISIBLE);
							logo.setImageURL(bean.getLogo());
							logo.getLayoutParams().height = (int) AdapterUtils.getImageHeight(AppStart.scaleRate_W, 350);
						}
						title.setText(bean.getTitle());
						// NewsListBean appends its iid and ImageListBean its id; any other bean
						// type leaves the URL ending in "id=".
						String url = NetworkConstant.sPortServe() + "News_Content?id=";
						if (bean instanceof NewsListBean) {
							url += ((NewsListBean) bean).getIid();
						} else if (bean instanceof ImageListBean) {
							url += ((ImageListBean) bean).getId();
						}
						mWebView.loadUrl(url);
						
					}
				}
			});
		} catch (Exception e) {
			
		}
	}

}
