/*
 * Shows the detail page of one content item, such as a company. Its header fields come from a JSON
 * detail request, its body is a server page loaded into a WebView, and it adds actions for
 * calling, map navigation, sharing, collecting, commenting and an optional booking form. onCreate
 * reads the intent extras, picks a layout, wires the views and configures the WebView, then starts
 * BeanAsyncTask; that task's result replaces bean and detailHandler draws it. Page script reaches
 * the activity through the js2java bridge, and an image index it reports travels through
 * imageHandler into ImagePickTask, which opens AlbumActivity. The booking dialog builds its inputs
 * from the list that BookChannelTask fills, and it treats a null list as having no custom fields.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import luki.base.AppException;

import org.json.JSONObject;

import photoview.AlbumActivity;
import photoview.AlbumData;
import photoview.AlbumPic;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.bean.CompanyInfo;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.common.Async;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.task.Task;
import tsou.lib.task.TaskManager;
import tsou.lib.tools.TsouConstants;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ToastShow;
import tsou.lib.util.UpdateSoft;
import tsou.lib.util.Utils;
import tsou.lib.view.PhotoView;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

/**
 * Detail screen that handles its own button clicks and pinch gestures. Preview mode is kept in the
 * shared StaticConstant.isShowPic flag, so the back button and the back key must both check and
 * clear it before the screen can finish.
 */
@SuppressLint("DefaultLocale")
public class TsouCompanyDetailsActivity extends TsouProtocolActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Static, so every instance shares one value. onCreate resets it to 16, and addTextSizeListner
	 * writes it into the page as a pixel size.
	 */
	private static float fontsize = 16;
	private Button btn_news_back, btn_express, btn_news_share,
			btn_news_collection;
	private TextView text_main_title_news;
	private XImageView img_logo_news;
	private WebView mWebView;
	private WebSettings webSettings;

	private String mTitle, mID, mType, mPageUrl, mTypeId, mExtra;
	private ScaleAnimation animation;
	private ContentBean bean;
	String content;
	private AlbumData albumData;
	private PhotoView photoView;
	private int index;
	private List<AlbumPic> pics;
	private LinearLayout line_book;
	private RelativeLayout rl_book;
	private RelativeLayout rl_comments;
	private RelativeLayout rl_share;
	private String mChid;
	private UMShareUtil mUMShareUtil;
	private AlertDialog dialog;
	private LinearLayout layout_call, layout_guide;
	private EditText edit_text_comment;
	private SimpleDateFormat df;
	private Boolean isOpen = false;
	private GestureDetector mGestureDetector;
	/**
	 * Holds the booking date. The date picker opens on this value, dateSetListener overwrites it,
	 * and updateDate formats it into book_time.
	 */
	private Calendar cal = Calendar.getInstance();
	/**
	 * Receives the image index that the page reports through JavascriptInterface.imageIndex, using
	 * msg.what as the index. It stores the index for setArray to put into the album and then
	 * fetches the album.
	 */
	Handler imageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			index = msg.what;
			new ImagePickTask().execute();
		}
	};
	private ProgressDialog progressDialog = null;
	/**
	 * Copies the picked year, month and day into cal and then refreshes the booking time label.
	 * The month is zero-based here, as DatePicker supplies it and Calendar expects it.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			cal.set(Calendar.YEAR, arg1);
			cal.set(Calendar.MONTH, arg2);
			cal.set(Calendar.DAY_OF_MONTH, arg3);
			updateDate();

		}
	};
	/**
	 * Company-wide coordinates. guide uses them instead of the item's own coordinates when
	 * AppShareData.contentSign is "baidumap".
	 */
	private CompanyInfo mCompanyInfo = CompanyInfo.getCompanyInfo();
	private TextView text_title_company;
	private TextView text_company_address;
	private TextView text_company_tel;
	/**
	 * Booking field definitions that BookChannelTask fills. The task sets the list to null when
	 * the request is empty or fails, and onDestroy also nulls it, so every reader checks for null.
	 */
	private List<BookChannelBean> list = new ArrayList<BookChannelBean>();
	private TextView book_time;
	/**
	 * Collects only the entries titled 预订时间. Its size alone decides whether the date row of the
	 * booking dialog is shown.
	 */
	private List<String> titles;
	/**
	 * Draws the freshly loaded bean into the header. It must run after BeanAsyncTask has replaced
	 * bean, which is why it is only triggered from onPostExecute.
	 */
	Handler detailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			text_title_company.setText(bean.getTitle());
			text_main_title_news.setText(getResources().getString(
					R.string.text_detail_info));
			text_company_address.setText(bean.getAddress());
			text_company_tel.setText(bean.getTel());
			// A logo value of "0.gif" means the item has no logo, so the image view is hidden
			// rather than loaded.
			if(bean.getLogo().equals("0.gif")){
				img_logo_news.setVisibility(View.GONE);
			}else{
				img_logo_news.setBackgroundURL(bean.getLogo(), true);
				img_logo_news.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) img_logo_news.getLayoutParams();
				// The logo fills the screen width at a 5:3 aspect ratio. For example, a width of
				// 720 gives a height of 720 * 3 / 5 = 432.
				p.width = StaticConstant.sWidth;
				p.height = (p.width * 3 / 5);
			}
			
			
		};
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUMShareUtil = new UMShareUtil(this, TsouConfig.HAS_WX_SHARE,
				TsouConfig.HAS_WX_CIRCLE_SHARE, TsouConfig.HAS_QQ_SHARE,
				TsouConfig.HAS_QQ_SPACE_SHARE, TsouConfig.APP_WX_ID,
				TsouConfig.APP_WX_KEY, TsouConfig.APP_QQ_ID,
				TsouConfig.APP_QQ_KEY);

		Intent intent = getIntent();
		// The bean passed by the caller is only a placeholder until BeanAsyncTask replaces it.
		// Until then, call, share and comments read from this passed-in object.
		bean = (ContentBean) intent.getSerializableExtra("ExtraContentBean");
		try {
			// Every extra is read inside one try block. If one read throws (for example, when
			// there are no extras at all), the remaining fields stay null and getContent is
			// skipped without any message.
			mID = intent.getExtras().getString("ExtraID");
			mType = intent.getStringExtra("ExtraType");
			mTitle = intent.getStringExtra("ExtraTitle");
			mPageUrl = intent.getStringExtra("ExtraPageURL");
			mTypeId = intent.getStringExtra("ExtraTypeID");
			mExtra = intent.getStringExtra("Extra");
			mChid = intent.getStringExtra("ExtraChid");
			// Runs synchronously before the layout exists. It fills only the content field, and
			// only for the company, news and image types.
			getContent(mID, mType);
		} catch (Exception e) {
		}
		// A fixed APP_CID value selects the alternative layout. Both layouts must provide every
		// view ID that initView looks up.
		if (HelpClass.isEqual(TsouConfig.APP_CID, "1972")) {
			setContentView(R.layout.company_detail_activity2);
		} else {
			setContentView(R.layout.company_detail_activity);
		}

		fontsize = 16;
		// This screen draws its own title bar, so the base header from TsouProtocolActivity is
		// hidden.
		mHeaderView.setVisibility(View.GONE);
		initView();
		initData();

		// The progress dialog must exist before the save button can pass it to saveBitMap.
		initProgress();
		new BeanAsyncTask().execute();
	}

	private void initView() {
		text_title_company = (TextView) findViewById(R.id.text_title_company);
		text_company_address = (TextView) findViewById(R.id.text_company_address);
		text_company_tel = (TextView) findViewById(R.id.text_company_tel);
		layout_guide = (LinearLayout) findViewById(R.id.layout_guide);
		layout_call = (LinearLayout) findViewById(R.id.layout_call);
		rl_comments = (RelativeLayout) findViewById(R.id.rl_comments);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);
		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);
		btn_express = (Button) findViewById(R.id.btn_express);
		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		btn_news_back = (Button) findViewById(R.id.btn_news_back);
		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		img_logo_news = (XImageView) findViewById(R.id.img_logo_news);
		mWebView = (WebView) findViewById(R.id.news_webview);
		line_book = (LinearLayout) findViewById(R.id.ll_book);
		rl_book = (RelativeLayout) findViewById(R.id.rl_book);
		// The booking row and the field download are enabled only for this one type ID. For any
		// other type, the booking dialog can never be opened.
		if (mTypeId.equals("2501")) {
			setListData();
			line_book.setVisibility(View.VISIBLE);
			rl_book.setVisibility(View.VISIBLE);
			rl_book.setOnClickListener(this);
		} else {
			line_book.setVisibility(View.GONE);
			rl_book.setVisibility(View.GONE);
		}
		btn_news_back.setOnClickListener(this);
		btn_news_share.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		btn_express.setOnClickListener(this);
		layout_guide.setOnClickListener(this);
		layout_call.setOnClickListener(this);
		rl_comments.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initData() {
		// A colour value of 0 is fully transparent, so the layout background shows through the
		// page.
		mWebView.setBackgroundColor(0); // 设置背景色
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Page script calls js2java.imageIndex(n) to open the album at picture n.
		mWebView.addJavascriptInterface(new JavascriptInterface(this),
				"js2java");
		// CallClient receives the ViewSwitcher, which it can use to switch between the loading and
		// page views. For the channels checked below, this client is replaced.
		mWebView.setWebViewClient(new CallClient(this, (ViewSwitcher) this
				.findViewById(R.id.viewSwitcherWebLayout)));
		mWebView.requestFocus();
		webSettings.setDefaultTextEncodingName("utf-8");
		// Builds the page address from the type. The image type maps to news and the product type
		// maps to pro, and the result goes through firstLetterToUpper before the suffix is added.
		// For example, type "news" with ID 42 gives the server prefix + "News_Content?id=42" when
		// the first letter is uppercased.
		String url = NetworkConstant.sPortServe()
				+ HelpClass.firstLetterToUpper(mType.equals(TypeConstant.IMAGE) ? TypeConstant.NEWS
						: mType.equals(TypeConstant.PRODUCT) ? "pro" : mType)
				+ "_Content?id=" + mID;


		mWebView.loadUrl(url);
		// For these listed channel IDs, a second bridge named textColor is added and the page
		// client is swapped for MyWebViewClient, which rewrites the page viewport on each load.
		if (HelpClass.isEqual(mChid, "75615", "75616", "75617", "75618",
				"75619", "75620")) {
			mWebView.addJavascriptInterface(new JavascriptInterfaceImage(this),
					"textColor");
			mWebView.setWebViewClient(new MyWebViewClient());
		}
		boolean detailSetFontsize = TsouConfig.DETAIL_SET_FONTSIZE;
	}

	/**
	 * Fetches the item JSON for the company type, or the news JSON for the news and image types,
	 * and keeps only its content string. A null body, an empty body or "[]" leaves content
	 * unchanged, and parse or network errors are only printed.
	 */
	public void getContent(String infoId, String type) {
		if (Utils.isConnect(mContext)) {
			if (type.equals("company")) {
				String httpUrl = mServersPort.Company_Json(infoId);
				try {
					String jsonString = mProtocol.getJsonData(httpUrl);
					if (jsonString != null && !jsonString.equals("")
							&& !jsonString.equals("[]")) {
						try {
							ImageListBean tbean = new ImageListBean();
							JSONObject res = new JSONObject(jsonString);
							content = res.getString("content");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			} else if (type.equals("news") || type.equals("image")) {
				String httpUrl = mServersPort.News_Json(infoId);
				try {
					String jsonString = mProtocol.getJsonData(httpUrl);
					if (jsonString != null && !jsonString.equals("")
							&& !jsonString.equals("[]")) {
						try {
							ImageListBean tbean = new ImageListBean();
							JSONObject res = new JSONObject(jsonString);
							content = res.getString("content");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setArray(String array) {
		// Parses a JSON string array by hand. It removes the outer brackets and every backslash,
		// splits on commas, and strips the first and last character of each piece (the quotes).
		// For example, ["a.jpg","b.jpg"] becomes "a.jpg","b.jpg", then a.jpg and b.jpg. This only
		// works when commas occur between entries and nowhere else.
		String[] urls = array.substring(1, array.length() - 1).replace("\\", "").split(",");
		for (int i = 0; i < urls.length; i++) {
			AlbumPic pic = new AlbumPic();
			pic.setContent("");
			pic.setUrl(urls[i].substring(1, urls[i].length()-1));
			pics.add(pic);
		}
		albumData.setAlbumPics(pics);
		// index comes from the last message that imageHandler received, so the album opens on the
		// picture that was tapped.
		albumData.setIndex(index);
		albumData.setTitle(bean.getTitle());
	}

	private void showGallery(int index) {
		// Entering preview mode hides collect and share and retitles the bar. onClick on back and
		// onKeyDown undo all three changes.
		StaticConstant.isShowPic = true;
		if (StaticConstant.isShowPic) {
			btn_news_collection.setVisibility(View.INVISIBLE);
			btn_news_share.setVisibility(View.INVISIBLE);
			text_main_title_news.setText("预览");

		}
		photoView.initGalleryView(index);
	}

	/**
	 * 文字颜色值
	 */
	private void addTextColorListner() {
		// Injects a script that colours every p element in the page. It has an effect only after
		// the page has loaded.
		mWebView.loadUrl("javascript:(function(){"
				+ "for(var i=0;i<document.getElementsByTagName(\"p\").length;i++){"
				+ "document.getElementsByTagName(\"p\")[i].style.color=\""
				+ "#aec599" + "\";" + "}" + "})()");
	}

	/**
	 * 文字大小
	 */
	private void addTextSizeListner() {
		// Sets every p element in the page to the current static fontsize, in pixels.
		mWebView.loadUrl("javascript:(function(){"
				+ "for(var i=0;i<document.getElementsByTagName(\"p\").length;i++){"
				+ "document.getElementsByTagName(\"p\")[i].style.fontSize=\""
				+ fontsize + "px\";" + "}" + "})()");
	}

	private void MetaChangeListner() {

		// Replaces the content of every meta tag with a device-width viewport that allows zooming
		// between 1x and 3x. MyWebViewClient calls this when a page starts and again when it
		// finishes.
		mWebView.loadUrl("javascript:(function(){"

				+ "for(var i=0;i<document.getElementsByTagName(\"meta\").length;i++){"

				+
				"document.getElementsByTagName(\"meta\")[i].setAttribute('content',\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=3.0,user-scalable=yes\");"
				+

				"}" + "})()");
	}

	/**
	 * Created once and handed to saveBitMap when an image is saved; it is never shown directly
	 * here.
	 */
	private void initProgress() {
		progressDialog = new ProgressDialog(TsouCompanyDetailsActivity.this);
		progressDialog.setTitle(getResources().getString(
				R.string.text_dialog_wait));
		progressDialog.setMessage(getResources()
				.getString(R.string.text_is_save));
	}

	public void onClick(View view) {
		if (view.getId() == R.id.btn_save) {
			// Saves the image currently previewed, then broadcasts that external storage was
			// mounted so the media scanner picks up the new file.
			TsouConstants.asynImageLoaderCouponList.saveBitMap(
					StaticConstant.currentImageUrl, 1000, progressDialog,
					mToastShow);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		} else if (view.getId() == R.id.btn_news_back) {

			// Back first leaves image preview mode. Only when preview mode is off does it close
			// the screen.
			if (StaticConstant.isShowPic) {
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				finish();
			}
		} else if (view.getId() == R.id.btn_news_share) {
			share();
		} else if (view.getId() == R.id.rl_share) {
			share();
		} else if (view.getId() == R.id.btn_news_collection) {
			collect();
		} else if (view.getId() == R.id.btn_express) {

		} else if (view.getId() == R.id.rl_comments) {
			// The comment screen receives the item ID under the ExtraChid key, not the channel ID.
			Intent intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivity(intent);
		} else if (view.getId() == R.id.layout_guide) {
			guide();

		} else if (view.getId() == R.id.layout_call) {
			call();
		} else if (view.getId() == R.id.rl_book) {
			// Builds the booking form from list. Each non-date field gets an inflated row whose
			// input is appended to edits in list order, and the date TextView is appended last
			// when a 预订时间 entry exists.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					TsouCompanyDetailsActivity.this)
					.setTitle("填写预约单");

			View v = View.inflate(mContext,R.layout.dialog_book_detail, null);
			
			final LinearLayout book_linear = (LinearLayout) v.findViewById(R.id.book_linear);
			final EditText name = (EditText) v.findViewById(R.id.book_name);
			final EditText tel = (EditText) v.findViewById(R.id.book_tel);
			book_time = (TextView) v.findViewById(R.id.book_time);
			final EditText addEdit = (EditText) v.findViewById(R.id.book_add);
			final EditText noteEdit = (EditText) v.findViewById(R.id.book_note);
			final LinearLayout linearFirst = (LinearLayout) v.findViewById(R.id.linear1);
			final LinearLayout linearSecond = (LinearLayout) v.findViewById(R.id.linear2);
			final LinearLayout linearThird = (LinearLayout) v.findViewById(R.id.linear3);
			final RelativeLayout linear_time = (RelativeLayout) v.findViewById(R.id.linear_time);
			final RelativeLayout linear_add = (RelativeLayout) v.findViewById(R.id.linear_add);
			final RelativeLayout linear_note = (RelativeLayout) v.findViewById(R.id.linear_note);
			final TextView loadAddView = (TextView) v.findViewById(R.id.load_add);
			final List<View> edits = new ArrayList<View>();
			
			// With a null list, all optional rows are hidden and only name and phone remain.
			if(list != null){
				titles = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					String title = list.get(i).getTitle();
					if (title.equals("预订时间")) {
						titles.add(title);
					}else{
						View itemView = View.inflate(mContext, R.layout.book_item, null);
						TextView text_add = (TextView) itemView.findViewById(R.id.load_add);
						final EditText edit_add = (EditText) itemView.findViewById(R.id.book_add);
						text_add.setText(list.get(i).getTitle()+": ");
						
						if (HelpClass.isEqual(list.get(i).getTitle(),
								"价格", "预定数量", "人数")) {
							// Count and price fields accept only digits and a dot. The later
							// parseInt check will still throw on a value that contains a dot.
							edit_add.setKeyListener(new NumberKeyListener() {

								@Override
								public int getInputType() {
									return InputType.TYPE_CLASS_NUMBER;
								}

								@Override
								protected char[] getAcceptedChars() {
				
									return new char[] { '.', '0', '1', '2', '3',
											'4', '5', '6', '7', '8', '9' };
								}
							});
						}

						edit_add.setHint("请填写" + list.get(i).getTitle());
						edits.add(edit_add);
						book_linear.addView(itemView);
					}
				}
				// The date row is shown only when the field list has a 预订时间 entry. In that case,
				// book_time becomes the final element of edits.
				if(titles.size() > 0){
					linear_time.setVisibility(View.VISIBLE);
					linearFirst.setVisibility(View.VISIBLE);
					edits.add(book_time);
				}else{
					linear_time.setVisibility(View.GONE);
					linearFirst.setVisibility(View.GONE);
				}
			}else{
				linear_time.setVisibility(View.GONE);
				linear_add.setVisibility(View.GONE);
				linear_note.setVisibility(View.GONE);
				linearFirst.setVisibility(View.GONE);
				linearSecond.setVisibility(View.GONE);
				linearThird.setVisibility(View.GONE);
			}
			
			final Button book = (Button) v.findViewById(R.id.bt_book);
			Button bookcancel = (Button) v.findViewById(R.id.bt_book_cancel);
			builder.setView(v);
			// Without a login, the login screen opens and the dialog is never shown. The listeners
			// below are still attached to views that stay offscreen.
			if (!isUserLogin()) {
				Intent intent = new Intent();
				intent.setClass(TsouCompanyDetailsActivity.this, LoadOrRegister.class);
				intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
				startActivity(intent);
			} else {
				dialog = builder.create();
				dialog.show();
			}

			// Copies each input back into list before validating. list index i uses edits index
			// i-1, and index 0 uses the last element, so this matches the inputs only when the
			// first entry is the date field.
			book.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(View v) {
					String userName = name.getText().toString();
					String usertel = tel.getText().toString();
					if (list != null) {
						// the date field is appended last to edits, but belongs to the first list entry
						for (int i = 0; i < list.size(); i++) {
							String title = list.get(i).getTitle();
							String value;
							if(i == 0){
								value = ((TextView) edits.get(list.size()-1)).getText().toString();
								list.get(0).setValue(value);
							}else{
								value = ((TextView) edits.get(i-1)).getText().toString();
								list.get(i).setValue(value);
							}
						}
					}
					// Rules checked in order: the name must be 1 to 20 characters, and the phone
					// must be 6 to 13 characters. The first rule that fails puts an error on its
					// field and keeps the dialog open.
					if (userName.equals("")) {
						name.requestFocus();
						name.setFocusable(true);
						name.setError("姓名不能为空");
					} else if (userName.length() > 20) {
						name.requestFocus();
						name.setFocusable(true);
						name.setError("姓名长度不得多于20位");
					} else if (usertel.equals("")) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话不能为空");
					} else if (usertel.length() < 6) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话号码长度不得少于6位");
					} else if (usertel.length() > 13) {
						tel.requestFocus();
						tel.setFocusable(true);
						tel.setError("电话号码长度不得多于13位");
					} else {
						// The dialog closes before the numeric check. A zero or negative value
						// therefore shows a toast after the form is gone and sends nothing.
						dialog.cancel();
						if (list != null) {
							List<Integer> zeros = new ArrayList<Integer>();
							for (int i = 0; i < list.size(); i++) {
								String title = list.get(i).getTitle();
								String value = list.get(i).getValue();
								if (HelpClass.isEqual(title, "价格", "预定数量",
										"人数")) {
									// An empty or non-integer value here makes parseInt throw, and
									// nothing in this handler catches it.
									int num = Integer.parseInt(value);
									if (num < 0 || num == 0) {
										zeros.add(num);
										ToastShow
												.getInstance(mContext)
												.show(title + "不能填写0或负数");
										break;
									}
								}
							}
							if (zeros.size() > 0) {
								return;
							}

							book(userName, usertel, list);
						} else {
							book(userName, usertel, null);
						}

					}

				}
			});

			bookcancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.cancel();
				}
			});

			// Tapping the time label opens a date picker seeded from cal. dateSetListener writes
			// the choice back into the label.
			book_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new DatePickerDialog(
							TsouCompanyDetailsActivity.this,
							dateSetListener,
							cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH))
					.show();
				}
			});
			
			
		}
	}
	
	private void updateDate(){
		// Formats the chosen date as year-month-day with zero padding, for example a four-digit
		// year, then a two-digit month and a two-digit day.
		df = new SimpleDateFormat("yyyy-MM-dd");
		book_time.setText(df.format(cal.getTime()));
				
	}

	private void book(String name, String tel, List<BookChannelBean> beans) {
		// Sends the booking with the item ID and channel ID. The dialog is cancelled again only if
		// the shared Async.myResult already reports SUCCESS when this line returns.
		mCommonAsyncTask.taskBook(name, tel, beans, mID, mChid, null);
		if (Async.myResult.type == AsyncResult.ResultType.SUCCESS) {
			dialog.cancel();
		}
	}

	@SuppressLint("NewApi")
	private void setFontSize(float size) {

		// Scales the whole WebView from the previous scale to the new ratio around its centre. A
		// duration of 0 with fill-after makes the change instant and keeps it.
		animation = new ScaleAnimation(currentScale, size, currentScale, size,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animation.setDuration(0);
		animation.setFillAfter(true);
		mWebView.setAnimation(animation);
		animation.startNow();
		// Remembers the ratio so the next pinch starts from it. The first pinch starts from 0
		// because currentScale starts at 0.
		currentScale = size;

	}

	public void setListData() {
		// Offline, the list keeps its initial empty state, so the booking dialog shows only name
		// and phone.
		if (!Utils.isConnect(mContext)) {
			return;
		}
		TaskManager.getInstance().submit(
				new BookChannelTask(Task.TASK_PRIORITY_HEIGHT));
	}
	
	private void guide () {
		double lat,lng;
		try {
			// The coordinate source depends on contentSign. A value that is missing or cannot be
			// parsed takes the catch path, which shows the cannot-guide toast and stops.
			if(AppShareData.contentSign.equals("baidumap")){
				lat = Double.valueOf(mCompanyInfo.getMaplat());
				lng = Double.valueOf(mCompanyInfo.getMaplng());
			}else{
				lat = Double.valueOf(bean.getMaplat());
				lng = Double.valueOf(bean.getMaplng());
			}
		} catch (Exception e1) {
			mToastShow.show(getResources().getString(R.string.text_can_not_guide));
			return;
		}
		// The exact point (0, 0) is treated as having no location.
		if (lat == 0 &&lng == 0){
				mToastShow.show(getResources().getString(R.string.text_can_not_guide));
			
		} else {
			// MAP_TYPE selects the map mode: 0 starts turn-by-turn navigation, 1 opens the map
			// screen with title and address, and 2 opens the second map screen with the address
			// only. Any other value does nothing.
			if (TsouConfig.MAP_TYPE == 0) {
			try {
				BaiduMapNavigation.openBaiduMapNavi(createBaiduNavi(lat, lng),
						TsouCompanyDetailsActivity.this);
			} catch (Exception e) {
				// Navigation failed to start. A dialog offers to download the map app through
				// UpdateSoft, or to dismiss.
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.text_load_notice))
				.setMessage(getResources().getString(R.string.text_load_map));
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						mToastShow.show(getResources().getString(
								R.string.text_load_wait));
						new UpdateSoft(TsouCompanyDetailsActivity.this, false)
								.downAppFile1();

					}
				})
				.setNeutralButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).show();
			}
		}else if (TsouConfig.MAP_TYPE == 1) {
			Intent intent = new Intent(mContext, BaiduMapActivity.class);
			intent.putExtra("ExtraTitle", bean.getTitle());
			intent.putExtra("ExtraPosition", bean.getAddress());
			startActivity(intent);
		} else if (TsouConfig.MAP_TYPE == 2) {
			Intent intent = new Intent(mContext, BaiduMapActivity2.class);
			intent.putExtra("ExtraPosition", bean.getAddress());
			startActivity(intent);
		}
		}

	}

	/**
	 * 指定起点的导航参数
	 */
	private NaviPara createBaiduNavi(double lat,double lng) {

		// 构建 导航参数
		NaviPara para = new NaviPara();
		// The start point is the last device location stored in StaticConstant, and the end point
		// is the item's coordinates.
		LatLng startPoint = new LatLng(StaticConstant.latitude,
				StaticConstant.longitude);
		LatLng endPoint = new LatLng(lat, lng);
		para.startPoint = startPoint;
		para.startName = getResources().getString(R.string.text_start);
		para.endPoint = endPoint;
		para.endName = getResources().getString(R.string.text_end);
		return para;

	}

	private void call() {
		// With no phone number, a tap does nothing. Otherwise the dialer opens with the number
		// filled in, and the call is not placed.
		if (bean.getTel() == null || bean.getTel().equals("")) {
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ bean.getTel()));
			startActivity(intent);
		}
	}

	private void collect() {
		// Collecting needs a login. When there is none, the login screen opens with a back option;
		// otherwise the collection request is sent for this type and ID.
		if (!isUserLogin()) {
			Intent intent = new Intent(this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
		} else {
			mCommonAsyncTask.taskCollection(mType, mID, null);
		}
	}

	private void share() {
		// Hides the soft keyboard before leaving, using the window of the currently focused view.
		if (Utils.isKeyboardOpen(mContext)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (!isUserLogin()) {
			startActivity(new Intent(TsouCompanyDetailsActivity.this,
					LoadOrRegister.class).putExtra("ExtraHasBack", true)
					.putExtra("Extra", LoadOrRegister.TASK_FINISH));
		} else {
			// The share text is the share prefix, the title, three spaces and the page link. The
			// link is the server prefix followed by mPageUrl and the item ID.
			String strShare = getResources().getString(R.string.text_share_info)
			+ bean.getTitle() + "   " + NetworkConstant.sPortServe()
					+ mPageUrl + mID;
			// The share sheet is used only when DETAIL_SHARE_TYPE is 1; for other values, nothing
			// is shared.
			if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
				mUMShareUtil.share(strShare, NetworkConstant.sPortServe()+mPageUrl + mID);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		list = null;
		titles = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back return false without calling the base class. A back press in
		// preview mode is consumed to leave preview mode.
		Boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (StaticConstant.isShowPic) {
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {

				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	/**
	 * Counts the fingers on screen: 1 on down, plus or minus one on each extra finger down or up,
	 * and 0 on the final up. A pinch is active only while the count is above 1.
	 */
	private int mode = 0;// 初始设置触摸模式为0

	float oldDist;

	/**
	 * Turns a two-finger pinch into WebView scaling. The spacing must change by more than 1 pixel
	 * before it counts, which filters out jitter.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mode = 1;
			break;

		case MotionEvent.ACTION_UP:
			mode = 0;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			mode += 1;
			break;

		case MotionEvent.ACTION_MOVE:

			if (mode > 1) {
				float newDist = spacing(event);
				if (newDist > oldDist + 1) {

					// The ratio is relative to the last accepted spacing. For example, old 100 and
					// new 120 give 1.2, and 120 then becomes the new base.
					setFontSize(newDist / oldDist);
					oldDist = newDist;

				}
				if (newDist < oldDist - 1) {

					setFontSize(newDist / oldDist);
					oldDist = newDist;
				}
			}

			break;

		}

		return true;

	}

	/**
	 * Distance between the first two pointers, so it is only valid while at least two fingers are
	 * down. For example, points 3 and 4 pixels apart on the two axes give 5.
	 */
	@SuppressLint("NewApi")
	private float spacing(MotionEvent event) {

		float x = event.getX(0) - event.getX(1);

		float y = event.getY(0) - event.getY(1);

		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * The scale last applied by setFontSize, used as the start of the next animation.
	 */
	private float currentScale = 0f;

	/**
	 * Loads the full detail record through Gson and tags it with the current type. A null body
	 * sets FAILED, "[]" sets EMPTY, an empty body sets FAILED, and any exception sets ERROR. A
	 * parsed body leaves the result type unchanged, so only a SUCCESS result replaces bean and
	 * redraws the header.
	 */
	class BeanAsyncTask extends
			AsyncTask<Integer, Void, AsyncResult<ContentBean>> {

		@SuppressLint("NewApi")
		@Override
		protected AsyncResult<ContentBean> doInBackground(Integer... params) {
			AsyncResult<ContentBean> result = new AsyncResult<ContentBean>();
			Gson gson = new Gson();
			String httpUrl = mServersPort.Detail(mType, mID);
			Type beanType = new TypeToken<ContentBean>() {
			}.getType();
			try {
				String JSONString = mProtocol.getJsonData(httpUrl);
				if (JSONString != null) {
					if (!JSONString.isEmpty() && !JSONString.equals("[]")) {
						result.t = gson.fromJson(JSONString, beanType);
						result.t.setType(mType);
					} else {
						if (JSONString.equals("[]")) {
							result.type = AsyncResult.ResultType.EMPTY;
						} else {
							result.type = AsyncResult.ResultType.FAILED;
						}
					}
				} else {
					result.type = AsyncResult.ResultType.FAILED;
				}
			} catch (Exception e) {
				result.type = AsyncResult.ResultType.ERROR;
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncResult<ContentBean> result) {
			super.onPostExecute(result);
			if (result.type == AsyncResult.ResultType.SUCCESS) {
				bean = result.t;
				detailHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Downloads the booking field definitions for this channel. A valid body replaces the contents
	 * of list in place; an empty body, "[]" or any error sets list to null.
	 */
	class BookChannelTask extends Task {

		public BookChannelTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String result = null;

				result = mProtocol.getJsonData(mServersPort.Book_Channel(mChid));
				if (result != null && !result.equals("")
						&& !result.equals("[]")) {
					Type listType = new TypeToken<ArrayList<BookChannelBean>>() {
					}.getType();
					Gson gson = new Gson();
					// Clears and refills the same list object rather than assigning a new one. If
					// an earlier run set list to null, this line throws and the catch block sets
					// it to null again.
					list.clear();
					list.addAll((Collection<? extends BookChannelBean>) gson
							.fromJson(result, listType));
				}else{
					list = null;
				}
			} catch (Exception e) {
				list = null;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bridge exposed to page script as js2java. Calls from the page are passed to imageHandler as
	 * a message instead of being acted on directly.
	 */
	class JavascriptInterface {

		// 用来与Activity通信用的变量
		private Context context;

		public JavascriptInterface(Context context) {

			// 初始化Activity通信变量
			this.context = context;

		}

		/**
		 * The annotation makes this method callable from page script. The tapped picture index
		 * travels in msg.what.
		 */
		@android.webkit.JavascriptInterface
		public void imageIndex(int index) {

			Message msg = new Message();
			msg.what = index;
			imageHandler.sendMessage(msg);
		}
	}

	/**
	 * Bridge registered as textColor for the listed channels. openImage is empty, and the class
	 * has no JavascriptInterface annotation.
	 */
	public class JavascriptInterfaceImage {

		// 用来与Activity通信用的变量
		private Context context;

		public JavascriptInterfaceImage(Context context) {

			// 初始化Activity通信变量
			this.context = context;

		}

		public void openImage(String img) {

		}
	}

	/**
	 * Client used for the listed channels. It re-enables JavaScript and rewrites the viewport meta
	 * tags both when a page starts and when it finishes.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);

			// 回调js方法，动态修改网页大小
			MetaChangeListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			MetaChangeListner();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * Fetches the album picture list for this item in the background, then opens AlbumActivity
	 * with that data and the share configuration. A loading dialog is shown for the whole run.
	 */
	public class ImagePickTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			Utils.onCreateDialog(mContext);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A new AlbumData and a new pics list are created on every run, so an earlier
				// album never leaks into the next one.
				albumData = new AlbumData();
				String returns = Protocol.getInstance(mContext).getJsonData(
						"ImagePick?type=" + mType + "&id=" + mID);
				pics = new ArrayList<AlbumPic>();
				// An empty body or "[]" skips setArray. AlbumActivity still opens, but the album
				// data has no pictures, index or title set.
				if (!TextUtils.isEmpty(returns) && !returns.equals("[]")) {
					setArray(returns);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Closes the loading dialog and opens AlbumActivity even when the fetch failed.
			Utils.onfinishDialog();
			Intent intent = new Intent(mContext, AlbumActivity.class);
			intent.putExtra("EXTRA_ALBUM_DATA", albumData);
			intent.putExtra("APP_WX_ID", TsouConfig.APP_WX_ID);
			intent.putExtra("APP_WX_KEY", TsouConfig.APP_WX_KEY);
			intent.putExtra("HAS_WX_SHARE", TsouConfig.HAS_WX_SHARE);
			intent.putExtra("HAS_WX_CIRCLE_SHARE",
					TsouConfig.HAS_WX_CIRCLE_SHARE);
			intent.putExtra("APP_QQ_ID", TsouConfig.APP_QQ_ID);
			intent.putExtra("APP_QQ_KEY", TsouConfig.APP_QQ_KEY);
			intent.putExtra("HAS_QQ_SHARE", TsouConfig.HAS_QQ_SHARE);
			intent.putExtra("HAS_QQ_SPACE_SHARE",
					TsouConfig.HAS_QQ_SPACE_SHARE);
			startActivity(intent);
		}
	}

}
