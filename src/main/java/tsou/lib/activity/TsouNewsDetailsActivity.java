/*
 * Shows one content item in a WebView page with a native header, the newest comment, an optional
 * vote block, and comment, collect, share and font-size actions. onCreate reads the intent extras,
 * binds the views, points the WebView at a server URL built from the type and id, and starts
 * background tasks for the detail record and, when enabled, the vote options. Each onResume
 * reloads the first comment. Background tasks write shared fields (bean, list, albumData, pics,
 * result) and then message a Handler, which updates the views on the main thread. A script call
 * from the page opens the album screen at the tapped image.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import photoview.AlbumActivity;
import photoview.AlbumData;
import photoview.AlbumPic;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.MyCommentsBean;
import tsou.lib.bean.SoftVoteOpinion;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.common.Async;
import tsou.lib.common.CallClient;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.tools.TsouConstants;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.ToastShow;
import tsou.lib.util.UIResize;
import tsou.lib.util.Utils;
import tsou.lib.view.PhotoView;
import tsou.share.UMShareUtil;
import tsou.widget.XImageView;

@SuppressLint("DefaultLocale")
public class TsouNewsDetailsActivity extends TsouProtocolActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

	/**
	 * Values copied from the intent extras in onCreate. mID and mType select the server content
	 * for the page, detail, comment, vote and image requests; mPageUrl plus mID forms the share
	 * link; mTypeId decides whether the vote block is shown.
	 */
	private String mID;
	private String mType;
	private String mTitle;
	private String mPageUrl;
	private String mTypeId;
	private String mExtra;

	/**
	 * Starts as the bean passed in the intent and is replaced by the parsed server record when
	 * BeanAsyncTask succeeds. getFirstComment reads its type, and commenting, sharing and the
	 * comment-list screen read its title, so it must be set before onResume runs.
	 */
	private ContentBean bean;

	private PhotoView photoView;
	private Button btn_news_back, btn_news_share, btn_express,
			btn_news_collection;

	private Button btn_hot;
	private LinearLayout layout_hot_comment;

	private XImageView img_logo_news, img_user_logo, img_logo_bg;

	private TextView text_title_news, text_time_news, text_click_num;

	private TextView text_main_title_news, text_user_name, text_comment_time,
			text_comment_content;

	private WebView mWebView;
	private EditText edit_text_comment;
	private UMShareUtil mUMShareUtil;

	private MyCommentsBean firstCommentBean;

	private ScaleAnimation animation;

	/**
	 * Vote options written by GetVoteList on a worker thread and read by handlervote and onClick
	 * on the main thread; GetVoteList may replace the list object with the one Gson builds.
	 */
	private List<SoftVoteOpinion> list = new ArrayList<SoftVoteOpinion>();
	private RadioGroup rg;
	private ImageView iv_vote;
	/**
	 * Parallel to list: radio[i] is the button built for list.get(i), so a checked button's
	 * position gives the option to vote for.
	 */
	private RadioButton[] radio;
	private LinearLayout vote_ll;

	/**
	 * Runs on the main thread. Message 0 builds the vote buttons after GetVoteList; message 1
	 * turns the vote reply string into a toast.
	 */
	private Handler handlervote = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// An empty option list hides the whole row that holds the vote button instead of
				// showing an empty group.
				if (list.size() == 0) {
					((View) iv_vote.getParent()).setVisibility(View.GONE);
				} else {
					radio = new RadioButton[list.size()];
					((View) iv_vote.getParent()).setVisibility(View.VISIBLE);
					for (int i = 0; i < list.size(); i++) {
						RadioButton rb = new RadioButton(
								TsouNewsDetailsActivity.this);
						// Each label is the answer text, a gap and the vote-count label, e.g. an
						// answer with 12 clicks shows its text followed by the count 12; the
						// option itself is kept as the button's tag.
						rb.setText(list.get(i).getAnswer()
								+ "      "
								+ "票数："
								+ list.get(i).getClick());
						rb.setTextColor(Color.BLACK);
						rb.setTag(list.get(i));

						rg.addView(rb);
						radio[i] = rb;
					}
					rg.invalidate();
				}
				break;
			case 1:
				// The reply maps as "1" to success, "0" to failure and "-1" to the duplicate-vote
				// warning; null or empty also shows failure, and any other value shows nothing.
				String answer = msg.obj == null ? "" : msg.obj.toString();
			if (!TextUtils.isEmpty(answer)) {
				if (answer.equals("0")) {
					ToastShow.getInstance(mContext).show("投票失败");
				} else if (answer.equals("1")) {
					ToastShow.getInstance(mContext).show("投票成功");
				} else if (answer.equals("-1")) {
					ToastShow.getInstance(mContext).show("不能重复投票");
				}
			} else {
				ToastShow.getInstance(mContext).show("投票失败");
			}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Static, so it outlives a single screen; onCreate resets it to 16 for each new instance.
	 */
	private static int fontsize = 16;

	private AlbumData albumData;

	private List<AlbumPic> pics;

	private int index;

	/**
	 * Message codes for commentHandler: COMMENTUPDATE shows firstCommentBean, COMMENTNULL shows
	 * the no-comment text.
	 */
	public static final int COMMENTUPDATE = 0;

	public static final int COMMENTNULL = 1;
	private String commentStr;

	/**
	 * Filled by UserInfo on a worker thread and read by userNameHandler. It is not cleared between
	 * lookups, so an empty reply keeps the previous user's data.
	 */
	private AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();

	Handler userNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String text = "";
			// With no user data the name is blanked; with data but an empty real name it falls
			// back to the comment's uid followed by the user suffix string.
			if (result.t != null) {
				text = result.t.getRealname();
				if (TextUtils.isEmpty(text)) {
					text = firstCommentBean.getUid()
							+ getResources().getString(R.string.user_text);
				}
			}
			text_user_name.setText(text);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the image index from the page script; it is stored in the field so
			// setArray can hand it to the album as the start position.
			index = msg.what;
			new ImagePickTask().execute();
		}
	};

	Handler commentHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Runs after getFirstComment's callback has set firstCommentBean, so COMMENTUPDATE can
			// read it without a null check.
			switch (msg.what) {
			case COMMENTUPDATE:
				text_user_name.setVisibility(View.VISIBLE);
				text_comment_time.setVisibility(View.VISIBLE);
				img_user_logo.setVisibility(View.VISIBLE);
				img_logo_bg.setVisibility(View.VISIBLE);
				text_comment_content.setText(firstCommentBean.getContent());
				// The uid is shown at once as a placeholder; the UserInfo task started below
				// replaces it with the real name through userNameHandler.
				text_user_name.setText(firstCommentBean.getUid());
				text_comment_time.setText(getSpecialTime(firstCommentBean
						.getRegtime()));
				// getUserLogo fetches and decodes the avatar here; a null result (no data or a
				// decode failure) falls back to the bundled default icon.
				Bitmap bitmap = getUserLogo(firstCommentBean.getUid());
				if (bitmap != null) {
					img_user_logo.setImageBitmap(bitmap);
				} else {
					img_user_logo.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.default_icon));
				}
				new UserInfo(firstCommentBean.getUid()).execute();
				break;
			case COMMENTNULL:
				text_comment_content.setText(getResources().getString(
						R.string.text_no_comment));
				text_user_name.setVisibility(View.GONE);
				text_comment_time.setVisibility(View.GONE);
				img_user_logo.setVisibility(View.GONE);
				img_logo_bg.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	private ProgressDialog progressDialog = null;

	private String mChid;

	Handler detailHandler = new Handler() {

		// Fires only after BeanAsyncTask succeeds, so bean holds the server record; the
		// hot-comment layout stays hidden until then.
		public void handleMessage(android.os.Message msg) {

			text_title_news.setText(bean.getTitle());
			text_click_num.setText("阅读量：" + bean.getClick());
			// Keeps date and minutes: "2012-01-04 11:33:06" becomes "2012-01-04 11:33". The time
			// string needs at least 16 characters.
			text_time_news.setText(bean.getRegtime().substring(0, 16));
			text_main_title_news.setText(getResources().getString(
					R.string.text_detail_info));

			// A logo of exactly "0.gif" means the item has no picture, so the header image is
			// hidden.
			if (bean.getLogo().equals("0.gif")) {
				img_logo_news.setVisibility(View.GONE);
			} else {
				img_logo_news.setBackgroundURL(bean.getLogo(), true);
				img_logo_news.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_logo_news
						.getLayoutParams();
				// The image spans the screen width at a 5:3 ratio, e.g. width 720 gives height 720
				// * 3 / 5 = 432.
				params.width = StaticConstant.sWidth;
				params.height = params.width * 3 / 5;
			}
			layout_hot_comment.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData and initVote, because both use the views it binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_activity);

		mUMShareUtil = new UMShareUtil(this, TsouConfig.HAS_WX_SHARE,
				TsouConfig.HAS_WX_CIRCLE_SHARE, TsouConfig.HAS_QQ_SHARE,
				TsouConfig.HAS_QQ_SPACE_SHARE, TsouConfig.APP_WX_ID,
				TsouConfig.APP_WX_KEY, TsouConfig.APP_QQ_ID,
				TsouConfig.APP_QQ_KEY);

		Intent intent = getIntent();
		bean = (ContentBean) intent
				.getSerializableExtra("ExtraContentBean");
		// Unlike the other extras, the id is read through getExtras(), which needs the intent to
		// carry extras.
		mID = intent.getExtras().getString("ExtraID");
		mType = intent.getStringExtra("ExtraType");
		mTitle = intent.getStringExtra("ExtraTitle");
		mPageUrl = intent.getStringExtra("ExtraPageURL");
		mTypeId = intent.getStringExtra("ExtraTypeID");
		mExtra = intent.getStringExtra("Extra");
		mChid = intent.getStringExtra("ExtraChid");
		fontsize = 16;

		mHeaderView.setVisibility(View.GONE);

		initView();
		initData();
		initProgress();
		initVote();
		new BeanAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and after returning from the comment or login screens, so the
		// newest comment is refreshed each time.
		getFirstComment();
	}

	private void initVote() {
		// The vote block is shown and loaded only when the type id extra equals "1000"; a missing
		// extra makes equals throw here.
		if (mTypeId.equals("1000")) {

			vote_ll.setVisibility(View.VISIBLE);
			new GetVoteList().execute();
		} else {
			vote_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds every view field and registers this activity as click and check listener; the
	 * hot-comment block starts hidden until the detail arrives.
	 */
	private void initView() {
		rg = (RadioGroup) findViewById(R.id.rg_vote);
		iv_vote = (ImageView) findViewById(R.id.content_vote);
		rg.setOnCheckedChangeListener(this);
		iv_vote.setOnClickListener(this);
		vote_ll = (LinearLayout) findViewById(R.id.vote_ll);

		img_user_logo = (XImageView) findViewById(R.id.img_user_logo);
		img_logo_bg = (XImageView) findViewById(R.id.img_logo_bg);
		UIResize.setRelativeResizeUINew3(img_user_logo, 100, 100);
		UIResize.setRelativeResizeUINew3(img_logo_bg, 100, 100);

		text_user_name = (TextView) findViewById(R.id.text_user_name);
		text_comment_time = (TextView) findViewById(R.id.text_comment_time);
		text_comment_content = (TextView) findViewById(R.id.text_comment_content);

		edit_text_comment = (EditText) findViewById(R.id.edit_text_comment);
		btn_express = (Button) findViewById(R.id.btn_express);
		layout_hot_comment = (LinearLayout) findViewById(R.id.layout_hot_comment);
		layout_hot_comment.setVisibility(View.GONE);

		text_main_title_news = (TextView) findViewById(R.id.text_main_title_news);
		btn_news_back = (Button) findViewById(R.id.btn_news_back);
		btn_news_share = (Button) findViewById(R.id.btn_news_share);
		btn_news_collection = (Button) findViewById(R.id.btn_news_collection);
		text_title_news = (TextView) findViewById(R.id.text_title_news);
		text_time_news = (TextView) findViewById(R.id.text_time_news);
		btn_hot = (Button) findViewById(R.id.btn_hot);
		img_logo_news = (XImageView) findViewById(R.id.img_logo_news);
		mWebView = (WebView) findViewById(R.id.news_webview);

		text_click_num = (TextView) findViewById(R.id.text_click_num);
		ll_font = (LinearLayout) findViewById(R.id.ll_font);
		font_big = (TextView) findViewById(R.id.font_big);
		font_mid = (TextView) findViewById(R.id.font_mid);
		font_small = (TextView) findViewById(R.id.font_small);

		font_big.setOnClickListener(this);
		font_mid.setOnClickListener(this);
		font_small.setOnClickListener(this);
		btn_news_back.setOnClickListener(this);
		btn_news_share.setOnClickListener(this);
		btn_news_collection.setOnClickListener(this);
		btn_express.setOnClickListener(this);
		layout_hot_comment.setOnClickListener(this);
	}

	private void initData() {

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript stays on because the page calls back through the js2java interface registered
		// below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		// 设置缩放控件是否显示 true 显示 false 不显示
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		// The page calls js2java.imageIndex(i) when an image is tapped.
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "js2java");

		mWebView.setWebViewClient(new CallClient(
				TsouNewsDetailsActivity.this, (ViewSwitcher) findViewById(R.id.viewSwitcherWebLayout)));
		mWebView.requestFocus();
		// Image content loads the news page and product content the "pro" page; other types use
		// their own name. The first letter is upper-cased and "_Content?id=" plus mID is appended.
		String url = NetworkConstant.sPortServe() + HelpClass.firstLetterToUpper(mType.equals(TypeConstant.IMAGE) ? TypeConstant.NEWS
				: mType.equals(TypeConstant.PRODUCT) ? "pro" : mType) + "_Content?id=" + mID;

		mWebView.loadUrl(url);

		// A WebView holds one client, so with the font-size option on MyWebViewClient replaces the
		// CallClient set above.
		if (TsouConfig.DETAIL_SET_FONTSIZE)
			mWebView.setWebViewClient(new MyWebViewClient());

	}

	@SuppressLint("NewApi")
	private Bitmap getUserLogo(String uid) {
		Bitmap bitmap = null;
		String url_head = NetworkConstant.sPortServe() + "User_Logo?id=";
		String loadImg = Protocol.getInstance(this).getHttpGep(url_head + uid);
		if (null != loadImg) {
			if (!loadImg.equals("")) {
				try {
					byte[] img = Base64.decode(loadImg, Base64.DEFAULT);
					bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
				} catch (Exception e) {

				}
			}
		}
		return bitmap;
	}

	// JavascriptInterface操作接口
	class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called from page script, which WebView runs off the main thread, so it only posts the
		 * index to handler and leaves the UI work to the main thread.
		 */
		@android.webkit.JavascriptInterface
		public void imageIndex(int i) {
			Message msg = new Message();
			msg.what = i;
			handler.sendMessage(msg);
		}
	}

	private float currentScale = 0.0F;

	private void setArray(String json) {
		// Expects a JSON array of quoted strings: the brackets are cut off, backslashes removed
		// and the rest split on commas.
		final String[] urls = json.substring(1, json.length() - 1).replace(
				"\\", "").split(",");
		for (int i = 0; i < urls.length; i++) {
			AlbumPic albumPic = new AlbumPic();
			albumPic.setContent("");
			// substring(1, urls[i].substring(1).length()) equals substring(1, length - 1) and
			// strips the quotes, e.g. "ab" in quotes (length 4) becomes ab.
			albumPic.setUrl(urls[i]
					.substring(1, urls[i].substring(1).length()));
			pics.add(albumPic);
		}
		// Appends to the pics list that ImagePickTask has just created, then sets the start index
		// and the bean's title as album title.
		albumData.setAlbumPics(pics);
		albumData.setIndex(index);
		albumData.setTitle(bean.getTitle());
	}

	/**
	 * 截取月-日，例如：2012-01-04 11:33:06 变为 01-04
	 * 
	 * @return time
	 */
	private String getSpecialTime(String time) {
		// The time must have at least 10 characters or substring throws.
		return time.substring(5, 10);
	}

	/**
	 * 显示大图
	 * 
	 * @param position
	 */
	private void showGallery(int position) {
		// Switches the header to preview mode; the back button and back key both check isShowPic
		// to restore the share and collect buttons and the title.
		StaticConstant.isShowPic = true;
		if (StaticConstant.isShowPic) {
			btn_news_collection.setVisibility(View.INVISIBLE);
			btn_news_share.setVisibility(View.INVISIBLE);
			text_main_title_news.setText("预览");
		}
		photoView.initGalleryView(position);
	}

	/**
	 * The dialog is handed to the bitmap saver when the save button is pressed.
	 */
	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		// 设置ProgressDialog 标题
		progressDialog.setTitle(getResources().getString(
				R.string.text_dialog_wait));
		// 设置ProgressDialog 提示信息
		progressDialog.setMessage(getResources().getString(
				R.string.text_is_save));

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {// 图片保存
			// Saves the currently shown image, then broadcasts a media-mounted intent for the
			// external storage root so the gallery rescans it.
			TsouConstants.asynImageLoaderCouponList.saveBitMap(
					StaticConstant.currentImageUrl, 1000, progressDialog,
					mToastShow);
			// 更新手机相册
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		} else if (v.getId() == R.id.btn_news_back) {
			// In preview mode back only leaves the preview; otherwise it closes the screen.
			if (StaticConstant.isShowPic) {
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				finish();
			}
		} else if (v.getId() == R.id.btn_news_share) {
			share();
		} else if (v.getId() == R.id.btn_news_collection) {
			collect();
		} else if (v.getId() == R.id.btn_express) {
			comment();
		} else if (v.getId() == R.id.font_big) {
			// Each button passes its size as the factor to setFontSize.
			setFontSize(20f);
		} else if (v.getId() == R.id.font_mid) {

			setFontSize(16f);

		} else if (v.getId() == R.id.font_small) {
			setFontSize(12f);

		} else if (v.getId() == R.id.layout_hot_comment) {
			Intent intent = new Intent(mContext, DetailCommentActivity.class);
			intent.putExtra("ExtraType", mType);
			// The comment screen receives the content id under the key ExtraChid.
			intent.putExtra("ExtraChid", mID);
			intent.putExtra("isShowKb", 1);
			intent.putExtra("beanTitle", bean.getTitle());
			startActivity(intent);
		} else if (v.getId() == R.id.content_vote) {// 投票
			// Without a checked button a toast asks for a choice; otherwise the checked id is
			// matched against radio to find the option.
			if (rg.getCheckedRadioButtonId() != View.NO_ID) {
				// Stays 0 if no button in radio matches the checked id, so the first option is
				// used.
				int index = 0;
				for (int i = 0; i < radio.length; i++) {
					if (rg.getCheckedRadioButtonId() == radio[i].getId()) {
						index = i;
						break;
					}
				}
				SoftVoteOpinion svo = list.get(index);
				// An option whose isopen value is 0 is rejected with a toast before any login
				// check or request.
				if (svo.getIsopen() == 0) {
					ToastShow.getInstance(mContext).show("该选项未开启");
					return;
				}
				vote(svo);
			} else {
				ToastShow.getInstance(mContext).show("请选择投票选项");
			}
		}
	}

	private void setFontSize(float num) {
		// Multiplies the stored size by the factor and truncates, then reloads the page: from 16,
		// font_big gives 320 and a pinch factor of 1.1 gives 17.
		fontsize = (int) (fontsize * num);
		mWebView.reload();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private void addTextSizeListner() {

		// Runs script in the page that sets the font size of every p element to the stored
		// fontsize in pixels.
		mWebView.loadUrl("javascript:(function(){" +
		"for(var i=0;i<document.getElementsByTagName(\"p\").length;i++)" +
		"{document.getElementsByTagName(\"p\")[i].style.fontSize=\"" + fontsize
				+ "px\";}})()");
	}

	private void vote(final SoftVoteOpinion svo) {
		// Voting requires login; without it the login screen opens and nothing is sent.
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			startActivity(intent);
			return;
		}
		new AsyncTask<Void, Void, String>() {

			@SuppressLint("NewApi")
			@Override
			protected String doInBackground(Void... params) {
				// The request carries the logged-in user id, the option's iid and the option id.
				String url = "Vote_Answer?obj.uid=" + AppShareData.userId + "&obj.iid="
						+ svo.getIid() + "&obj.answerid=" + svo.getId();

				try {
					String JSONString = mProtocol.getJsonData(url);

					// A null, empty or "[]" reply and any exception all become null, which
					// handlervote reports as failure.
					if (JSONString == null || JSONString.isEmpty()
							|| JSONString.equals("[]")) {
						return null;
					}

					return JSONString;

				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Posts the reply as message 1 so handlervote can pick the toast.
				Message msg = handlervote.obtainMessage(1, result);
				handlervote.sendMessage(msg);
			}

		}.execute();

	}

	@SuppressLint("NewApi")
	private boolean checkInformation() {

		// Returns false and shows a dialog when the trimmed text is empty or the raw text exceeds
		// 200 characters; focus is moved to the input in both cases.
		boolean judge = true;
		DialogFragment newFragment;
		String tag;

		if ("".equals(edit_text_comment.getText().toString().trim())) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			tag = "dialog";
			newFragment = MyDialog.newInstance("提示！",
					getString(R.string.text_no_comment_notice));
			newFragment.show(getFragmentManager(), tag);
			judge = false;
		} else if (edit_text_comment.getText().toString().length() > 200) {
			edit_text_comment.requestFocus();
			edit_text_comment.setFocusable(true);
			tag = "dialog";
			newFragment = MyDialog.newInstance("提示！", "评论长度不得多于200字");
			newFragment.show(getFragmentManager(), tag);
			judge = false;
		}
		return judge;
	}

	private void comment() {
		// Login is checked first, then connectivity; with no connection the shared toast is shown
		// and nothing is sent.
		if (!isUserLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
			return;
		}
		if (Utils.isConnect(mContext)) {
			// The trimmed text is what gets sent, although checkInformation tests the raw length.
			commentStr = edit_text_comment.getText().toString().trim();
			if (checkInformation()) {
				mCommonAsyncTask.taskSendReport(mID, mType, bean.getTitle(),
						commentStr, null,
						new Async.TaskStatusListener<AsyncResult<Integer>>() {
							@Override
							public void onResult(
									AsyncResult.ResultType status,
									AsyncResult<Integer> t,
									tsou.lib.common.Async.LoadedFrom loadedFrom) {
								// Only on success is the input cleared and the first comment
								// reloaded, so the new comment can appear in the preview.
								if (status == AsyncResult.ResultType.SUCCESS) {
									edit_text_comment.setText("");
									edit_text_comment.clearFocus();
									getFirstComment();
								}
							}
						});
			}
		} else {
			mToastShow.show();
		}
	}

	private void getFirstComment() {
		// Asks for one item of the comment list for this content id and the bean's type; the first
		// entry, if any, becomes firstCommentBean.
		mCommonAsyncTask
				.taskGetList(mID, "comment", "1",
						bean.getType(), 0,
						new Async.TaskStatusListener<AsyncResult<TsouBean>>() {
							@Override
							public void onResult(AsyncResult.ResultType status,
									AsyncResult<TsouBean> result,
									tsou.lib.common.Async.LoadedFrom loadedFrom) {
								// An empty or missing list shows the no-comment text instead of a
								// stale comment.
								if (result.list != null && result.list.size() > 0) {
									firstCommentBean = (MyCommentsBean) result.list
											.get(0);
									commentHandler.sendEmptyMessage(COMMENTUPDATE);
								} else {
									commentHandler.sendEmptyMessage(COMMENTNULL);
								}
							}
						});
	}

	private void collect() {
		// Collecting also requires login; the task is started with no result listener.
		if (!isUserLogin()) {
			Intent intent = new Intent(this, LoadOrRegister.class);
			intent.putExtra("Extra", LoadOrRegister.TASK_FINISH);
			intent.putExtra("ExtraHasBack", true);
			startActivity(intent);
			return;
		}
		mCommonAsyncTask.taskCollection(mType, mID, null);

	}

	private void share() {
		// Closes the soft keyboard first; this reads the current focus view's window token.
		if (Utils.isKeyboardOpen(mContext)) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (!isUserLogin()) {
			startActivity(new Intent(this, LoadOrRegister.class).putExtra(
					"ExtraHasBack", true).putExtra("Extra",
					LoadOrRegister.TASK_FINISH));
			return;
		}
		// The text joins the share prefix string, the title and the page link (server base,
		// mPageUrl, mID); the same link is passed as the URL.
		String strShare = getResources().getString(R.string.text_share_info)
				+ bean.getTitle() + "   " + NetworkConstant.sPortServe() + mPageUrl
				+ mID;
		// Only share type 1 starts the share, and it is given the link, not the built text.
		if (TsouConfig.DETAIL_SHARE_TYPE == 1) {
			mUMShareUtil.share(strShare, NetworkConstant.sPortServe() + mPageUrl + mID);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In preview mode back only restores the header, and super is not called, so the
			// screen stays open.
			if (StaticConstant.isShowPic) {
				StaticConstant.isShowPic = false;
				btn_news_collection.setVisibility(View.VISIBLE);
				btn_news_share.setVisibility(View.VISIBLE);
				text_main_title_news.setText("详情");
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		// Keys other than back skip super.
		return false;
	}

	// 请求网络获取数据解析
	class BeanAsyncTask extends AsyncTask<Integer, Void, AsyncResult<ContentBean>> {

		@SuppressLint("NewApi")
		@Override
		protected AsyncResult<ContentBean> doInBackground(Integer... params) {
			// Loads the detail record; result.type becomes EMPTY for "[]", FAILED for an empty or
			// null reply and ERROR on any exception; the parsed path leaves type as AsyncResult
			// sets it.
			AsyncResult<ContentBean> result = new AsyncResult<ContentBean>();

			Gson gson = new Gson();
			String httpUrl = mServersPort.Detail(mType, mID);

			Type beanType = new TypeToken<ContentBean>() {
			}.getType();
			try {
				String JSONString = mProtocol.getJsonData(httpUrl);

				if (null != JSONString) { // 是否连接上服务器
					if (JSONString.isEmpty() || JSONString.equals("[]")) {
						if (JSONString.equals("[]")) {
							result.type = AsyncResult.ResultType.EMPTY;
						} else {
							result.type = AsyncResult.ResultType.FAILED;
						}
					} else {
						result.t = gson.fromJson(JSONString, beanType);
						// The bean's type is set from mType because the JSON does not supply it
						// here.
						result.t.setType(mType);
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
			// Only a SUCCESS result replaces bean and fills the header; other outcomes leave the
			// intent's bean and the hidden comment block as they are.
			if (result.type == AsyncResult.ResultType.SUCCESS) {
				bean = result.t;
				detailHandler.sendEmptyMessage(1);
			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	/**
	 * Loads the vote options into the shared list field on a worker thread; handlervote builds the
	 * buttons once the task finishes.
	 */
	class GetVoteList extends AsyncTask<Integer, Void, List<SoftVoteOpinion>> {

		@SuppressLint("NewApi")
		@Override
		protected List<SoftVoteOpinion> doInBackground(Integer... params) {
			String url = "Vote_Opinion?id=" + mID;
			Gson gson = new Gson();
			Type listType = new TypeToken<List<SoftVoteOpinion>>() {
			}.getType();
			try {
				String JSONString = mProtocol.getJsonData(url);

				if (JSONString == null || JSONString.isEmpty()
						|| JSONString.equals("[]")) {
					list.clear();
				} else {
					list.clear();
					// Gson builds a new list that replaces the field, so the clear just before it
					// only empties the old object.
					list = gson.fromJson(JSONString, listType);
				}
			} catch (Exception e) {
				list.clear();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<SoftVoteOpinion> result) {
			super.onPostExecute(result);
			// Message 0 is sent in every case, including an empty list, so the vote row is either
			// filled or hidden.
			handlervote.sendEmptyMessage(0);
		}

	}

	/**
	 * Count of fingers down during a touch, kept by onTouch; above 1 means a pinch is in progress.
	 */
	private int mode = 0;
	/**
	 * Finger spacing at the previous pinch step; each step compares against it and then replaces
	 * it.
	 */
	float oldDist;
	private LinearLayout ll_font;

	private TextView font_big;
	private TextView font_mid;
	private TextView font_small;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pinch gestures scale the font: a spacing change of more than 1 pixel calls setFontSize
		// with newDist / oldDist, e.g. 220 / 200 scales by 1.1. The event is always consumed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			break;
		case MotionEvent.ACTION_UP:
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			mode += 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode > 1) {
				float newDist = spacing(event);
				if (newDist > oldDist + 1) {
					float scale = newDist / oldDist;
					oldDist = newDist;
					setFontSize(scale);
				}
				if (newDist < oldDist - 1) {
					float scale = newDist / oldDist;
					oldDist = newDist;
					setFontSize(scale);
				}
			}
			break;
		}

		return true;
	}

	/** 计算两点间的距离 */
	@SuppressLint("NewApi")
	private float spacing(MotionEvent event) {
		// Needs two pointers, so it is used only on pointer-down and during moves with more than
		// one finger.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Opened through handler when a page image is tapped: shows a wait dialog, fetches the image
	 * list for this content and opens the album at the stored index.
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
				// albumData and pics are created anew for each run, so images from an earlier tap
				// are not carried over.
				albumData = new AlbumData();
				String url = "ImagePick?type=" + mType + "&id=" + mID;
				String returns = Protocol.getInstance(mContext).getJsonData(
						url);
				pics = new ArrayList<AlbumPic>();
				// An empty or "[]" reply leaves pics empty and albumData unset; the album screen
				// is still started.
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

			Utils.onfinishDialog();

			// The album receives the album data and the share settings so it can offer its own
			// sharing.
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

	/**
	 * Looks up the user for a comment's uid and stores the parsed info in the shared result field
	 * for userNameHandler.
	 */
	public class UserInfo extends AsyncTask<Void, Void, Void> {
		private String uid;

		public UserInfo(String uid) {
			this.uid = uid;
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String userData = Protocol.getInstance(
						TsouNewsDetailsActivity.this).getJsonData(
						mServersPort.User_Json(uid));

				// An empty or "[]" reply returns early without touching result; a null reply
				// throws and is caught.
				if (userData.isEmpty() || userData.equals("[]")) {
					return null;
				}
				Type beanType = new TypeToken<UserInfoBean>() {
				}.getType();
				Gson gson = new Gson();
				result.t = gson.fromJson(userData, beanType);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Sent whether or not the lookup worked, so the name view is updated in every case.
			userNameHandler.sendEmptyMessage(1);
		}
	}
}
