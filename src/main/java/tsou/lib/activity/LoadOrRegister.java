/*
 * Lets a user sign in with a username and password, register a new account, or sign in through the
 * QQ or Weibo SDKs. The title bar's right button flips a ViewSwitcher between the login and
 * register panes. Typed login runs NetUseLoad. A third-party login goes through an SDK callback
 * that fills qBuilder with the remote id and token and runs NetQQLogin; the QQ or Weibo nickname
 * and avatar are then pushed to the server by UserAsync or UserWBAsync. Both login tasks store the
 * numeric user id from the server in MyPreference and AppShareData, then choose the next screen
 * from mTask. Much state lives in fields that one step writes and a later task reads (query
 * builders, loginCode, errCode, token, wb_user_info), so the order of these steps matters.
 */
package tsou.lib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.sso.SsoHandler;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import luki.base.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.TencentQQToken;
import tsou.lib.bean.UserInfoBean;
import tsou.lib.bean.UserInfor;
import tsou.lib.bean.WBUserInfo;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.AccessTokenKeeper;
import tsou.lib.util.HelpClass;
import tsou.lib.util.MyDialog;
import tsou.lib.util.MyPreference;
import tsou.lib.util.Skip;
import tsou.lib.util.TabManager;
import tsou.lib.util.Utils;

public class LoadOrRegister extends TsouProtocolActivity implements View.OnClickListener{
	/**
	 * Codes read from the "Extra" intent extra into mTask. After a successful login, NetUseLoad
	 * and NetQQLogin compare mTask against them to pick the next screen. 0 (TASK_FINISH) is also
	 * what mTask holds when the extra is absent.
	 */
	public static int TASK_FINISH = 0;
	public static int TASK_TO_PERSONAL_CENTER = 1;
	public static int TASK_CHANGE_MAIN_TAB_BY_CLASS = 2;
	public static int TASK_CHANGE_MAIN_BY_TYPE = 3;
	public static int TASK_SPECIAL_PERSONAL = 4;
	public static int TASK_COMMENT = 5;
	public static int TASK_OTHER = 6;
	public static int TASK_HOME = 7;
	public static int TASK_COLLECT = 8;
	/** 整体左右滑动的动画控件 */
	private ViewSwitcher mViewSwitcher;
	/** 登陆页面左右图 */
	private TextView userNameView, passWordView;
	private EditText userNameEdit, passWordEdit;
	private CheckBox savePassWord;
	private Button btnLogin;
	/**
	 * Static, so it outlives this activity. loadInit reads the saved userName and passWord from
	 * it, and both login tasks write userName, passWord and userId through its editor before
	 * calling saveToPref.
	 */
	public static MyPreference mPreference;
	/**
	 * Weibo token from the latest AuthDialogListener.onComplete; the same object is also persisted
	 * through AccessTokenKeeper.
	 */
	public static Oauth2AccessToken accessToken;
	/** 注册页面左右图提示语 */
	private TextView userName1, userEmail1, passWord1, passWordAgain1, phoneNum1;
	private EditText userNameReg, userEmail, passWordReg, passWordAgain, phoneNum;
	private Button btnRegisterReg;
	private RadioGroup rgPC;
	
	/**
	 * Query strings built on the UI thread and read by background tasks: sBuilder for User_Log,
	 * qBuilder for User_RegLogin (used by both QQ and Weibo login), and sBuilderRegister for
	 * User_Reg. Each is rebuilt just before its task starts.
	 */
	private StringBuilder sBuilder,qBuilder,sBuilderRegister;
	public String mExtraTitle;
	/**
	 * Last typed login input, captured by the login button handler; on success the login tasks
	 * copy it into preferences and AppShareData.
	 */
	private String userName="", passWord="",newPassword;
	/**
	 * Created fresh by each checkInformation call; NetUse.onPostExecute reads its name and
	 * password to prefill the login form after registration.
	 */
	private UserInfor uInfor;
	/**
	 * errCode is the parsed User_Reg reply, or 0 when the request or parse fails. loginCode is the
	 * parsed login reply: -2 when an exception occurred, 0 and -1 are error codes from the server,
	 * and any other value is taken as the user id.
	 */
	private int errCode, loginCode;
	
	/**
	 * Passed as the only parameter of NetQQLogin so its onPostExecute knows whether to run the
	 * Weibo profile step.
	 */
	private final int WB_LOGIN = 1;
	private final int QQ_LOGIN = 0;
	/**
	 * Activity class from the "DATA" extra; it is placed in the current tab when mTask is
	 * TASK_CHANGE_MAIN_TAB_BY_CLASS and is null when the extra is missing.
	 */
	private Class<? extends Activity> clazz;
	private int mTask;
	/**
	 * "ExtraType" extra; for TASK_CHANGE_MAIN_BY_TYPE it selects the list intent and the title
	 * (comment, share or shopping cart).
	 */
	private String mType;
	private TextView load_findPw,load_privacy;
	private LinearLayout layout_qqLogin;
	private LinearLayout layout_sinaLogin;
	private ImageView img_qqLogin;
	

	/**
	 * Third-party identity, copied into qBuilder as the username and password of User_RegLogin.
	 */
	private String open_id;
	private String access_token;
	private UserInfo mInfo;
	/**
	 * Holds the QQ nickname and avatar URL; updateUserInfo's listener fills it and UserAsync reads
	 * it.
	 */
	private TencentQQToken token;
	private Weibo mWeibo;
	/**
	 * Assigned only in initView's third-party branch, which is why onActivityResult checks it for
	 * null.
	 */
	private SsoHandler mSsoHandler;
	private UsersAPI userAPI;
	private CheckBox auto_agree;
	/**
	 * Parsed by WB_userinfo_Task and read later by NetQQLogin and UserWBAsync.
	 */
	private WBUserInfo wb_user_info;
	private String wb_userinfo_url;
	/**
	 * True when the Weibo token just received differs from the stored one. NetQQLogin then sends
	 * the Weibo profile to the server rather than only showing it locally.
	 */
	private Boolean firstLogin = true;

	/**
	 * Reads the routing extras first, because initView reads ExtraHasBack and the login tasks
	 * later read mTask, clazz and mType. The login and register panes both sit inside the
	 * ViewSwitcher and are initialised separately.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadorregister);
		mPreference = new MyPreference(this);
		
		mTask = getIntent().getIntExtra("Extra", 0);
		// Unchecked cast of the serializable "DATA" extra; it stays null when the caller passes no
		// class.
		clazz = (Class<? extends Activity>) getIntent().getSerializableExtra("DATA");
		mType = getIntent().getStringExtra("ExtraType");
		initView();

		loadInit();// 登录界面的初始化、点击事件
		loadSetOnClick();

		registerInit();// 注册界面的初始化、点击事件
		registerSetOnClick();
	}


	/**
	 * Wires the title bar, with the right button toggling panes through onClick. It also sets the
	 * back button's visibility, sets up the optional third-party login entries, and attaches the
	 * find-password and privacy links.
	 */
	private void initView() {
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		mMainRightView.setOnClickListener(this);
		mMainRightView.setText(R.string.register);
		mMainTitleView.setText(R.string.login);

		// The back button shows only when ExtraHasBack is true, except that the two APP_CID values
		// checked below force it visible.
		boolean isVisible=getIntent().getBooleanExtra("ExtraHasBack", false);//是否需要返回按钮
		if (isVisible) {
			mMainLeftView.setVisibility(VISIBLE);
		}else{
			mMainLeftView.setVisibility(INVISIBLE);
		}
		if (TsouConfig.APP_CID.equals("1262")||TsouConfig.APP_CID.equals("1023")) {
			mMainLeftView.setVisibility(VISIBLE);
		}
		mMainRightView.setVisibility(VISIBLE);
		
		img_qqLogin = (ImageView) findViewById(R.id.img_qqLogin);
		layout_qqLogin = (LinearLayout) findViewById(R.id.layout_qqLogin);
		layout_sinaLogin = (LinearLayout) findViewById(R.id.layout_sinaLogin);
		
		// Third-party login is set up only when APP_CID is one of these two values; otherwise both
		// entry layouts are hidden and get no click listener, so onClickLogin and onSinaLogin are
		// reachable only from this branch.
		if(HelpClass.isEqual(TsouConfig.APP_CID, "205","2338")){
			
	        //第三方登录
	        StaticConstant.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	        StaticConstant.mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this); 
	        
	        mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html");
	        
	        // Loads the SsoHandler class ahead of use; a ClassNotFoundException is only logged,
	        // and construction on the next lines still proceeds.
	        try {
	        	Class.forName("com.weibo.sdk.android.sso.SsoHandler");
	        } catch (ClassNotFoundException e) {
	        	e.printStackTrace();
	        }
	        
	        mSsoHandler = new SsoHandler(this, mWeibo);
	        
		    layout_qqLogin.setVisibility(View.VISIBLE);
		    layout_sinaLogin.setVisibility(View.VISIBLE);
		    
		    // Must follow Tencent.createInstance above, because updateLoginButton queries
		    // mTencent's session.
		    updateLoginButton();
		    layout_qqLogin.setOnClickListener(this);
		    layout_sinaLogin.setOnClickListener(this);
		}else{
			layout_qqLogin.setVisibility(View.GONE);
		    layout_sinaLogin.setVisibility(View.GONE);
		}
	    load_findPw = (TextView) findViewById(R.id.load_findPw);
	    load_findPw.setOnClickListener(this);
		auto_agree = (CheckBox) findViewById(R.id.auto_agree);
		load_privacy = (TextView) findViewById(R.id.load_privacy);
		load_privacy.setOnClickListener(this);
	    
	}

	/**
	 * Chooses the QQ button image from the session state; both outcomes use the same drawable, so
	 * the icon looks the same either way.
	 */
	private void updateLoginButton() {
	    img_qqLogin.setImageResource((StaticConstant.mTencent.isSessionValid())
                ? R.drawable.com_tencent_open_login : R.drawable.com_tencent_open_login);
	}

	/**
	 * With no valid QQ session, starts the SDK login with SCOPE. The listener's doComplete then
	 * runs parseJson, which starts the server login, and updateUserInfo, which fetches the
	 * nickname and avatar. With a valid session it logs out of both Tencent and QQAuth instead, so
	 * tapping again after login signs the user out.
	 */
	private void onClickLogin() {
        if (!StaticConstant.mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    updateLoginButton();
                    parseJson(values);
                    updateUserInfo();
                }
            };
            // The SDK may return its result through onActivityResult, which forwards it to
            // mTencent so this listener fires.
            StaticConstant.mTencent.login(this, SCOPE, listener);
            
        } else {
            StaticConstant.mTencent.logout(this);
            updateLoginButton();
            StaticConstant.mQQAuth.logout(this);
        }
	}
	
    /**
     * Receives Weibo SSO results. On a valid token it records whether the token is new, builds the
     * user-info URL and qBuilder, and starts WB_userinfo_Task, which later starts NetQQLogin. It
     * then stores the token. Errors, cancel and exceptions only show a toast.
     */
    class AuthDialogListener implements WeiboAuthListener {
    	
        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            accessToken = new Oauth2AccessToken(token, expires_in); 
            // The constructor has just produced accessToken, so the session check is what decides
            // whether the login continues.
            if (accessToken != null && accessToken.isSessionValid()) {
            	//判断是否新授权
            	if(AccessTokenKeeper.readAccessToken(mActivity).getToken()!=null
            		&&AccessTokenKeeper.readAccessToken(mActivity).getToken().equals(token)){
            		firstLogin = false;
            	}else{
            		firstLogin = true;
	        	}
            	
            	//获取用户信息接口  
            	wb_userinfo_url = StaticConstant.URL_SHOW_USER+ "access_token="+token+"&uid="+uid+
            			"&source="+"YOUR_WEIBO_APP_KEY";
            	
            	Log.d("test", "新浪用户"+uid);
            	
            	open_id = uid;
				access_token = token;
    			
    			// Same query shape that parseJson builds for QQ, with the Weibo uid as username
    			// and the token as password; NetQQLogin sends it.
    			qBuilder = new StringBuilder();
    			qBuilder.append("?type=qq");
    			qBuilder.append("&cid=");
    			qBuilder.append(TsouConfig.APP_CID);
    			qBuilder.append("&username=");
    			qBuilder.append(open_id);
    			qBuilder.append("&password=");
    			qBuilder.append(access_token);
    			
    			// Runs asynchronously, so keepAccessToken below finishes first; the new-token
    			// comparison has already been made above.
    			new WB_userinfo_Task().execute();
    			       			
                AccessTokenKeeper.keepAccessToken(LoadOrRegister.this, accessToken);
                
                mToastShow.show("认证成功");
                
            }
        }

        @Override
		public void onError(WeiboDialogError e) {
            Toast.makeText(getApplicationContext(),
                    "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
		public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel",
                    Toast.LENGTH_LONG).show();
        }

        @Override
		public void onWeiboException(WeiboException e) {
            Toast.makeText(getApplicationContext(),
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


	/**
	 * The authorization result comes back through onActivityResult, which passes it to
	 * authorizeCallBack and from there to AuthDialogListener.
	 */
	private void onSinaLogin() {
		//通过SSO授权
		mSsoHandler.authorize(new AuthDialogListener());
	}
	/**
	 * Permission list requested from QQ by mTencent.login in onClickLogin.
	 */
	private static final String SCOPE =  "get_user_info,get_simple_userinfo,get_user_profile,"
			+ "get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,"
			+ "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
	 
    /**
     * Acts only when the QQAuth session is valid. It requests the QQ profile, stores the nickname
     * and figureurl_qq_2 in token, and then starts UserAsync to push them to the server. The error
     * and cancel callbacks do nothing, so a failed profile request ends silently.
     */
    private void updateUserInfo() {
        if (StaticConstant.mQQAuth != null && StaticConstant.mQQAuth.isSessionValid()) {
        	// A fresh token object is made before each request, so UserAsync reads values from
        	// this response.
        	token = new TencentQQToken();
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					try {
						// getString throws JSONException when a key is missing; the catch below
						// then logs it and UserAsync is never started.
						token.setNickname(((JSONObject)response).getString("nickname"));
						token.setFigureurl(((JSONObject)response).getString("figureurl_qq_2"));
						
						new UserAsync().execute();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCancel() {
					
				}

			};
			mInfo = new UserInfo(mContext, StaticConstant.mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);
			
			}
	}
	
	/**
	 * Fetches the Weibo profile JSON from wb_userinfo_url off the UI thread. When the result type
	 * is SUCCESS and the reply is non-empty and not "[]", it parses the reply into wb_user_info
	 * and starts NetQQLogin with WB_LOGIN. A failed or empty reply ends the Weibo flow with no
	 * message.
	 */
	class WB_userinfo_Task extends AsyncTask<Integer,Void,AsyncResult<WBUserInfo>>{

		@Override
		protected AsyncResult<WBUserInfo> doInBackground(Integer... params) {
			AsyncResult<WBUserInfo> result = new AsyncResult<WBUserInfo>();
			try {
				result.msg = mProtocol.getWBJsonData(wb_userinfo_url);
			} catch (AppException e) {
				e.printStackTrace();
				result.type = AsyncResult.ResultType.FAILED;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(AsyncResult<WBUserInfo> result) {
			if(result.type==AsyncResult.ResultType.SUCCESS){
				if(result.msg!=null&&!result.msg.equals("")&&!result.msg.equals("[]")){
					// TypeToken gives Gson the target type for the JSON mapping.
					Type beanType = new TypeToken<WBUserInfo>(){}.getType();  
					Gson gson = new Gson();
					wb_user_info = gson.fromJson(result.msg, beanType);
					
					// wb_user_info is assigned before NetQQLogin starts, because NetQQLogin's
					// onPostExecute reads it.
					new NetQQLogin().execute(WB_LOGIN);
					Log.d("test", "新浪用户"+wb_user_info.getScreenName());
					
				} 
				
			}
		}
	}
		
    /**
     * Returns "&info.realname=" plus the UTF-8 URL-encoded QQ nickname, as the User_Update
     * parameter. For example, the nickname "Li Lei" gives "&info.realname=Li+Lei". URLEncoder
     * throws on a null nickname, and UserAsync catches that and marks the result FAILED.
     */
    private  StringBuffer getQQParams() throws Exception {
	    StringBuffer sb= new StringBuffer();
		sb.append("&info.realname=");
		sb.append(URLEncoder.encode(token.getNickname(), "utf-8"));
	    sb.toString();
		return sb;
	}

	/**
	 * Weibo counterpart of UserAsync. It uploads the avatar if the URL is non-empty, then calls
	 * User_Update with the screen name. A "1" reply counts as success and, when
	 * SLIDEMENU_HAS_HEAD, shows the avatar and name in the side menu; any other reply toasts
	 * update_error.
	 */
	class UserWBAsync extends AsyncTask<Integer,Void,AsyncResult<WBUserInfo>>{
		@Override
		protected AsyncResult<WBUserInfo> doInBackground(Integer... params) {
			AsyncResult<WBUserInfo> result = new AsyncResult<WBUserInfo>();
			try{
				// The avatar upload comes first and shares the try block, so an exception during
				// the upload also skips the profile update.
				if(!HelpClass.isEmpty(wb_user_info.getProfileImageUrl())){
					Protocol.getInstance(LoadOrRegister.this).postUpLogo(wb_user_info.getProfileImageUrl());
				}
				// getWBParams encodes the screen name; a null name throws here and marks the
				// result FAILED.
				result.msg = mProtocol.getJsonData(mServersPort.User_Update(getWBParams().toString()));
				Log.d("test", "修改用户信息："+result.msg);
			}catch(Exception e){
				e.printStackTrace();
				result.type = AsyncResult.ResultType.FAILED;
			}
			return result;
		}
		@Override
		protected void onPostExecute(AsyncResult<WBUserInfo> result) {
			if(result.type==AsyncResult.ResultType.SUCCESS){
				// The server answers "1" for a successful update; other text, including an empty
				// reply, goes to the error toast.
				if("1".equals(result.msg)){
					if (TsouConfig.SLIDEMENU_HAS_HEAD) {
						Log.d("test", "新浪头像："+wb_user_info.getProfileImageUrl());
						StaticConstant.currentImageLogo.setImageURL(wb_user_info.getProfileImageUrl());
						StaticConstant.currentUser.setText(wb_user_info.getScreenName());
					}
					
				}else{
					mToastShow.show(R.string.update_error);
				}
			}
		}
	}
		
    /**
     * Same as getQQParams but with the Weibo screen name; e.g. "Li Lei" becomes
     * "&info.realname=Li+Lei".
     */
    private  StringBuffer getWBParams() throws Exception {
	    StringBuffer sb= new StringBuffer();
		sb.append("&info.realname=");
		sb.append(URLEncoder.encode(wb_user_info.getScreenName(), "utf-8"));
	    sb.toString();
		return sb;
	}
    
	/**
	 * Sends the QQ nickname through User_Update and then uploads the QQ avatar if there is one. On
	 * a "1" reply with SLIDEMENU_HAS_HEAD it shows both in the side menu.
	 */
	class UserAsync extends AsyncTask<Integer,Void,AsyncResult<UserInfoBean>>{
		@Override
		protected AsyncResult<UserInfoBean> doInBackground(Integer... params) {
			AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();
			try{
				result.msg = mProtocol.getJsonData(mServersPort.User_Update(getQQParams().toString()));
				// The avatar upload runs after the update request, so an exception here marks the
				// result FAILED even though the update was already sent.
				if (!HelpClass.isEmpty(token.getFigureurl())) {
					Protocol.getInstance(LoadOrRegister.this).postUpLogo(token.getFigureurl());
				}
			}catch(Exception e){
				e.printStackTrace();
				result.type = AsyncResult.ResultType.FAILED;
			}
			return result;
		}
		@Override
		protected void onPostExecute(AsyncResult<UserInfoBean> result) {
			if(result.type==AsyncResult.ResultType.SUCCESS){
				if("1".equals(result.msg)){
					if (TsouConfig.SLIDEMENU_HAS_HEAD) {
						StaticConstant.currentImageLogo.setImageURL(token.getFigureurl());
						StaticConstant.currentUser.setText(token.getNickname());
					}
				}else{
					mToastShow.show(R.string.update_error);
				}
			}
		}
	}
	/**
	 * Both SDKs return their login screens' results here. mTencent always receives them;
	 * mSsoHandler receives them only if initView created it.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
        StaticConstant.mTencent.onActivityResult(requestCode, resultCode, data);
        if(mSsoHandler!=null){
        	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	/**
	 * Prefills the login form from saved preferences, with each field filled only when its saved
	 * value is non-null. The "changePassword" extra clears the password afterwards. The
	 * remember-password box starts checked on every launch.
	 */
	private void loadInit() {
		userNameView = (TextView) findViewById(R.id.load_userName);
		userNameView.setText(R.string.userName);

		passWordView = (TextView) findViewById(R.id.load_userPw);
		passWordView.setText(R.string.passWord);

		userNameEdit = (EditText) findViewById(R.id.load_userName_edit);
		passWordEdit = (EditText) findViewById(R.id.load_userPw_edit);

		btnLogin = (Button) findViewById(R.id.userload_login);
		btnLogin.setText(R.string.login);

		if (mPreference.userName != null) {
			userNameEdit.setText(mPreference.userName);
		}
		if (mPreference.passWord != null) {
			passWordEdit.setText(mPreference.passWord);
		}
		// Runs after the prefill so it overrides any saved password.
		if(getIntent().getBooleanExtra("changePassword", false)){
			passWordEdit.setText("");
		}
		
		savePassWord = (CheckBox) findViewById(R.id.auto_save_password);
		savePassWord.setText(R.string.rememberPassword);
		savePassWord.setChecked(true);
	}

	/**
	 * Sets labels and hints on the register pane; the RadioGroup is made visible only for one
	 * APP_CID and otherwise keeps its layout visibility.
	 */
	private void registerInit() {
		btnRegisterReg = (Button) findViewById(R.id.register_btn);
		btnRegisterReg.setText(R.string.register);

		userName1 = (TextView) findViewById(R.id.register_userName);
		userName1.setText(R.string.userName);

		userEmail1 = (TextView) findViewById(R.id.register_email);
		userEmail1.setText(R.string.email);

		passWord1 = (TextView) findViewById(R.id.register_pw);
		passWord1.setText(R.string.passWord);

		passWordAgain1 = (TextView) findViewById(R.id.register_pwAgain);
		passWordAgain1.setText(R.string.AgainPw);

		phoneNum1 = (TextView) findViewById(R.id.register_phoneNum);
		phoneNum1.setText(R.string.PhoneNum);

		userNameReg = (EditText) findViewById(R.id.register_userName_edit);
		userEmail = (EditText) findViewById(R.id.register_userEmail_edit);
		userEmail.setHint(R.string.hintemail);
		passWordReg = (EditText) findViewById(R.id.register_pw_edit);
		passWordAgain = (EditText) findViewById(R.id.register_pwAgain_edit);
		passWordAgain.setHint(R.string.hintpwagain);
		phoneNum = (EditText) findViewById(R.id.register_phoneNum_edit);
		phoneNum.setHint(R.string.hintPhoneNum);
		rgPC = (RadioGroup) findViewById(R.id.rgPC);
		if(TsouConfig.APP_CID.equals("685")){	
			rgPC.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On tap, reads the raw (untrimmed) input and builds sBuilder with Uri.encode. For example,
	 * user "a b" with password "p&1" gives "?username=a%20b&password=p%261". An empty name or
	 * password shows a MyDialog prompt and focuses that field. Otherwise, with a connection, it
	 * opens the progress dialog and runs NetUseLoad; without one, mToastShow shows its default
	 * message.
	 */
	private void loadSetOnClick() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				userName = userNameEdit.getText().toString();
				passWord = passWordEdit.getText().toString();
				// sBuilder is built even when validation then fails; only NetUseLoad reads it, and
				// NetUseLoad starts only after validation passes.
				sBuilder = new StringBuilder();
				sBuilder = new StringBuilder();
				sBuilder.append("?username=");
				sBuilder.append(Uri.encode(userName));
				sBuilder.append("&password=");
				sBuilder.append(Uri.encode(passWord));

				if (userName.equals("")) {
					userNameEdit.requestFocus();
					userNameEdit.setFocusable(true);
					String tag = "dialog";
					DialogFragment myFragment = MyDialog.newInstance("提示！",
							getString(R.string.promptUsername));
					myFragment.show(getFragmentManager(), tag);
				} else if (passWord.equals("")) {
					passWordEdit.requestFocus();
					passWordEdit.setFocusable(true);
					String tag = "dialog";
					DialogFragment myFragment = MyDialog.newInstance("提示！",
							getString(R.string.promptPassword));
					myFragment.show(getFragmentManager(), tag);
				} else {
					// The progress dialog opened here is closed by Utils.onfinishDialog in
					// NetUseLoad.onPostExecute.
					if (Utils.isConnect(LoadOrRegister.this)) {
						Utils.onCreateDialog(LoadOrRegister.this);
						new NetUseLoad().execute();
					} else {
						mToastShow.show();
					}
				}
			}
		});
	}

	/**
	 * Once checkInformation passes and a connection exists, builds the registration query from
	 * uInfor's encoded fields and runs NetUse, which appends the cid. Without a connection it
	 * shows the default toast.
	 */
	private void registerSetOnClick() {
		btnRegisterReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInformation()) {
					if (Utils.isConnect(LoadOrRegister.this)) {
						sBuilderRegister = new StringBuilder();
						sBuilderRegister.append("?obj.username=");
						sBuilderRegister.append(Uri.encode(uInfor.getName()));
						sBuilderRegister.append("&obj.password=");
						sBuilderRegister.append(Uri.encode(uInfor.getPw()));
						sBuilderRegister.append("&obj.phone=");
						sBuilderRegister.append(Uri.encode(uInfor.getPhone()));
						sBuilderRegister.append("&obj.email=");
						sBuilderRegister.append(Uri.encode(uInfor.getEmail()));
						new NetUse().execute();
					} else {
						mToastShow.show();
					}
				}
			}
		});
	}

	/**
	 * 功能描述：判断输入的邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	// 判断注册输入信息的合法性
	@SuppressLint("NewApi")
	private boolean checkInformation() {
		// Trims all five fields into a fresh uInfor, then checks them in a fixed order and stops
		// at the first failure. The name must be non-empty and 3-20 chars; the password non-empty
		// and 6-12 chars; the confirmation non-empty and equal to the password. The email must be
		// non-empty and pass isEmail, the phone must be empty or at least 11 chars, and the terms
		// box must be checked. For example, name "ab" stops at the length check even if every
		// later field is also invalid. Each failure focuses its field and shows a dialog; true is
		// returned only when none fire.
		uInfor = new UserInfor();
		boolean check = true;

		// 获得文本中的字符串
		uInfor.setName(userNameReg.getText().toString().trim());
		uInfor.setEmail(userEmail.getText().toString().trim());
		uInfor.setPw(passWordReg.getText().toString().trim());
		uInfor.setPwAgain(passWordAgain.getText().toString().trim());
		uInfor.setPhone(phoneNum.getText().toString().trim());

		if (uInfor.getName().equals("")) {
			userNameReg.requestFocus();
			userNameReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptUsername));
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (uInfor.getName().length() < 3) {
			userNameReg.requestFocus();
			userNameReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "用户名长度不得少于3位");
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (uInfor.getName().length() > 20) {
			userNameReg.requestFocus();
			userNameReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "用户名长度不得多于20位");
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (uInfor.getPw().equals("")) {
			passWordReg.requestFocus();
			passWordReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptPassword));
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (uInfor.getPw().length() < 6) {
			passWordReg.requestFocus();
			passWordReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "密码长度不得少于6位");
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (uInfor.getPw().length() > 12) {
			passWordReg.requestFocus();
			passWordReg.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "密码长度不得多于12位");
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (uInfor.getPwAgain().equals("")) {
			passWordAgain.requestFocus();
			passWordAgain.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptAgainPw));
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (!uInfor.getPwAgain().equals(uInfor.getPw())) {
			passWordAgain.requestFocus();
			passWordAgain.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptAgainPw1));
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (uInfor.getEmail().equals("")) {
			userEmail.requestFocus();
			userEmail.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！",
					getString(R.string.promptemail));
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (!isEmail(uInfor.getEmail())) {
			userEmail.requestFocus();
			userEmail.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "邮箱格式不正确");
			myFragment.show(getFragmentManager(), tag);
			check = false;
		} else if (!uInfor.getPhone().equals("")
				&& uInfor.getPhone().length() < 11) {
			phoneNum.requestFocus();
			phoneNum.setFocusable(true);
			String tag = "dialog";
			DialogFragment myFragment = MyDialog.newInstance("提示！", "手机号码长度不正确");
			myFragment.show(getFragmentManager(), tag);
			check = false;
		}else if(!auto_agree.isChecked()){
			// The second setTitle replaces the first, so this dialog's title is "提示".
			Dialog dialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.software_update))
			.setTitle("提示")
			.setMessage("请勾选使用条款和隐私政策")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
			check = false;
		}
		return check;
	}

	/**
	 * Dispatches every click this activity registered. The title bar's right button flips the
	 * pane, other IDs start QQ login, Weibo login, find-password or the privacy page.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_right_btn) {
			// showNext runs before the child is read, so the labels match the pane now shown;
			// child 0 is the login pane.
			mViewSwitcher.showNext();
			if (mViewSwitcher.getDisplayedChild() == 0) {
				mMainRightView.setText(R.string.register);
				mMainTitleView.setText(R.string.login);
			} else {
				mMainRightView.setText(R.string.login);
				mMainTitleView.setText(R.string.register);
			}
		} else if (v.getId() == R.id.layout_qqLogin) {
			onClickLogin();
		}else if (v.getId() == R.id.layout_sinaLogin) {
			onSinaLogin();
		}else if (v.getId() == R.id.load_findPw) {
			Intent intent=new Intent(this,FindPassword.class);
			startActivity(intent);
		}else if (v.getId() == R.id.load_privacy) {
			Intent intent=new Intent(this,PrivacyActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Casts the SDK result to JSONObject and passes it to doComplete, which the listener in
	 * onClickLogin overrides; errors and cancel are ignored.
	 */
	private  class BaseUiListener implements IUiListener {
		@Override
        public void onComplete(Object value) {
			JSONObject response = (JSONObject)value;
			doComplete(response);
        }
		protected void doComplete(JSONObject values) {
			
		}
		@Override
		public void onError(UiError e) {
		}
		@Override
		public void onCancel() {
		}
    };

	/**
	 * Extracts openid and access_token from the QQ login response, builds qBuilder from them and
	 * APP_CID, and starts NetQQLogin with QQ_LOGIN. A missing key is only logged, and no server
	 * login happens.
	 */
	private void parseJson(JSONObject response) {
		try {
			open_id = response.getString("openid");
			access_token = response.getString("access_token");

			qBuilder = new StringBuilder();
			qBuilder.append("?type=qq");
			qBuilder.append("&cid=");
			qBuilder.append(TsouConfig.APP_CID);
			qBuilder.append("&username=");
			qBuilder.append(open_id);
			qBuilder.append("&password=");
			qBuilder.append(access_token);
			new NetQQLogin().execute(QQ_LOGIN);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends qBuilder to User_RegLogin and parses the reply as an int into loginCode. onPostExecute
	 * mirrors NetUseLoad (same codes, preference writes and mTask routing), with an added Weibo
	 * profile step and some differences in per-task handling.
	 */
	public class NetQQLogin extends AsyncTask<Integer, Void, Void> {
		private Integer mLoginType;

		@Override
		protected Void doInBackground(Integer... params) {
			// Stored here because onPostExecute receives no parameters and needs the login type.
			this.mLoginType = params[0];
			try {
				String returns = Protocol.getInstance(LoadOrRegister.this).getJsonDataNew("User_RegLogin"+qBuilder.toString());
				// A non-numeric reply throws NumberFormatException and becomes -2, the same as a
				// network failure.
				loginCode = Integer.parseInt(returns);
			} catch (Exception e) {
				e.printStackTrace();
				loginCode = -2;
			}
			return null;
		}

		@SuppressLint("NewApi")
		protected void onPostExecute(Void result) {

			Utils.onfinishDialog();
			// -2 means the request failed, 0 and -1 are server error codes, and any other value is
			// the user id.
			if (loginCode == -2) {
				mToastShow.show("登录失败");
			} else if (loginCode == 0) {
				mToastShow.show(R.string.promptLoginState);
			} else if (loginCode == -1) {
				passWordEdit.requestFocus();
				passWordEdit.setFocusable(true);
				String tag = "dialog";
				DialogFragment myFragment = MyDialog.newInstance("提示！",
						getString(R.string.promptPwState));
				myFragment.show(getFragmentManager(), tag);
			} else {
				mPreference.editor.putString("userName", userName);
				if (savePassWord.isChecked()) {
					mPreference.editor.putString("passWord", passWord);
				} else {
					mPreference.editor.putString("passWord", null);
				}
				mPreference.editor.putString("userId", String.valueOf(loginCode));
				
				AppShareData.userId = String.valueOf(loginCode);
				AppShareData.userName = userName;
				AppShareData.passWord = passWord;
				mPreference.saveToPref();
								
				// Only for Weibo: a new authorization runs UserWBAsync to send the profile; a
				// repeated one just shows the cached avatar and name.
				if(mLoginType==WB_LOGIN){
					Log.d("test", "AppShareData.userId "+AppShareData.userId);	
					
					if(firstLogin){//新授权时更新用户资料
						new UserWBAsync().execute();
					}else{
						StaticConstant.currentImageLogo.setImageURL(wb_user_info.getProfileImageUrl());
						StaticConstant.currentUser.setText(wb_user_info.getScreenName());
					}
					
				}
				// Hides the keyboard before leaving the screen, using the password field's window
				// token.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passWordEdit.getWindowToken(), 0);

				TabManager tm = TabManager.instance();	
				Log.d("test", "mTask:"+mTask);
				
				if (mTask == TASK_CHANGE_MAIN_TAB_BY_CLASS) {
					// Replaces the current tab's content with clazz and restarts that tab.
					tm.setTabSpac(tm.getCurPosition(),tm.new TabSpac("act", new Intent(LoadOrRegister.this, clazz)));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_FINISH) {
					finish();
				} else if (mTask == TASK_TO_PERSONAL_CENTER) {
					Intent intent = new Intent(LoadOrRegister.this, PersonalCenterActivity.class);
					if (TsouConfig.APP_CID.equals("1115")||TsouConfig.APP_CID.equals("1155")||TsouConfig.APP_CID.equals("1227")) {
						intent.putExtra("ExtraHasBack", true);
					}
					startActivity(intent);
					finish();
				} else if (mTask == TASK_CHANGE_MAIN_BY_TYPE) {
					String title = "";
					if (TypeConstant.COMMENT.equals(mType)) {
						title = getString(R.string.my_comment);
					}else if (TypeConstant.SHARE.equals(mType)) {
						title = getString(R.string.my_share);
					}else if (TypeConstant.SHOPPING.equals(mType)) {
						title = getString(R.string.shopping_cart);
					}
					// The title stays "" when mType matches none of the three types.
					tm.setTabSpac(tm.getCurPosition(),tm.new TabSpac("activity", new Skip(tm.getTabHost()).getListIntent(mType, TypeConstant.ID_0, "", title)));
					tm.startTabActivity(tm.getCurPosition());
					
				}else if (mTask == TASK_SPECIAL_PERSONAL) {
					Intent intent = new Intent(LoadOrRegister.this, PersonalCenterActivity.class);
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
					finish();
				}else if (mTask == TASK_COMMENT) {
					Intent intent = new Intent(LoadOrRegister.this, MainCommentActivity.class);
					intent.putExtra("ExtraTitle", getString(R.string.my_comment));
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
					finish();
				}else if (mTask == TASK_OTHER) {
					Intent intent = new Intent(LoadOrRegister.this, TsouConfig.TAB_OTHER_CLASS);
					// Swaps the current tab to TsouConfig.TAB_OTHER_CLASS and restarts it.
					tm.setTabSpac(tm.getCurPosition(), tm.getTabSpac("item", TsouConfig.TAB_OTHER_CLASS));
					tm.startTabActivity(tm.getCurPosition());
				}else if(mTask == TASK_HOME){
					// getUserLogo fetches the avatar before finish and may return null;
					// UserInformation then fills in the side-menu name.
					StaticConstant.currentImageLogo.setImageBitmap(getUserLogo(AppShareData.userId));
					new UserInformation(AppShareData.userId).execute();
					finish();
				}
				else if(mTask == TASK_COLLECT){
					String title = getString(R.string.my_collect);
					Intent intent = new Intent(LoadOrRegister.this,MainCollectionActivity.class);
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
					finish();
				}
				// Without a bottom tab bar, this screen always finishes, even after the
				// tab-switching branches; finish may already have been called above.
				if(!TsouConfig.HOME_HAS_BOTTOM_TAB){//finish自身界面
					finish();
				}
			}
		}
	}
	
	/**
	 * Requests sPortServe() + "User_Logo?id=" + uid, e.g. uid "42" gives ".../User_Logo?id=42",
	 * and expects Base64 text. It returns null when the reply is null or empty, or when decoding
	 * throws (the exception is swallowed). decodeByteArray also returns null when the bytes are
	 * not an image.
	 */
	@SuppressLint("NewApi") 
	private Bitmap getUserLogo(String uid){
		Bitmap bitmap=null;
		String url_head = new StringBuilder(String.valueOf(NetworkConstant.sPortServe())).append("User_Logo?id=").toString();
		String url = new StringBuilder(url_head).append(uid).toString();
		String loadImg = Protocol.getInstance(this).getHttpGep(url);
		try {
			if(loadImg!=null&&!loadImg.equals(""))
			{
			byte[]bytes=Base64.decode(loadImg, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			return bitmap;
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Fetches User_Json for uid in the background and parses it into the activity's shared
	 * result.t. onPostExecute then posts message 2 so the handler sets the side-menu name.
	 */
	public class UserInformation extends AsyncTask<Void, Void,Void>{
		private String uid;
		public UserInformation(String uid){
			this.uid = uid;
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String userData = Protocol.getInstance(LoadOrRegister.this).getJsonData(mServersPort.User_Json(uid));
				// A null reply throws inside the try and is only logged; an empty reply or "[]"
				// leaves result.t unchanged.
				if(!userData.isEmpty()&&!userData.equals("[]")){
	        		Type beanType = new TypeToken<UserInfoBean>(){}.getType();  
	        		Gson gson = new Gson();
	        		result.t = gson.fromJson(userData, beanType);
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Message 2 is the only code the handler acts on.
			handler.sendEmptyMessage(2);
		}
		
	}
	
	/**
	 * Runs on the main thread; it shows the real name from result.t and leaves the side-menu text
	 * as it was when result.t is null.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				if (result.t != null) {
					StaticConstant.currentUser.setText(result.t.getRealname());
				}
				break;
			}
		};
	};
	/**
	 * Shared by every UserInformation run, so a later fetch that parses nothing leaves the
	 * previous user's data in t.
	 */
	AsyncResult<UserInfoBean> result = new AsyncResult<UserInfoBean>();
	/**
	 * Requests sPortServe() + "User_Reg" + sBuilderRegister + "&obj.cid=" + APP_CID and parses the
	 * reply as an int; any exception sets errCode to 0. A value of -1 toasts that the user exists,
	 * other values up to 0 toast failure, and a positive value counts as success.
	 */
	public class NetUse extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = new StringBuilder(String.valueOf(NetworkConstant.sPortServe())).append("User_Reg")
						.append(sBuilderRegister)
						.append("&obj.cid=")
						.append(TsouConfig.APP_CID).toString();
				String regResult = Protocol.getInstance(LoadOrRegister.this)
						.getHttpGep(url);
				errCode = Integer.parseInt(regResult);
			} catch (Exception e) {
				e.printStackTrace();
				errCode = 0;
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			if (errCode <= 0) {
				if (errCode == -1) {
					Toast.makeText(LoadOrRegister.this, "该用户已存在！！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoadOrRegister.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (errCode > 0) {
				mMainRightView.setText(R.string.register);
				mMainTitleView.setText(R.string.login);
				Toast.makeText(LoadOrRegister.this, "注册成功！",
						Toast.LENGTH_SHORT).show();
				// Registration is shown as child 1, so showNext wraps to child 0, the login pane;
				// the labels above were already set to match.
				mViewSwitcher.showNext();
				userNameEdit.setText(uInfor.getName());
				// The password is copied into the login field only when the remember-password box
				// is checked; the name is always copied.
				if (savePassWord.isChecked()) {
					passWordEdit.setText(uInfor.getPw());
				}
			} else if (errCode == -1) {
				Toast.makeText(LoadOrRegister.this, "帐号已存在或资料不完整！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * When LOGIN_ANDROID_AND_WEB is set, it first makes a cookie-based web login request. It then
	 * sends sBuilder to User_Log and parses the reply as an int into loginCode, with -2 on any
	 * exception.
	 */
	public class NetUseLoad extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(TsouConfig.LOGIN_ANDROID_AND_WEB){
				// The reply is ignored; an exception here skips the app login too and gives -2.
				Protocol.getInstance(LoadOrRegister.this).getJsonDataCookie("Home.do?Action=login&softid="+TsouConfig.APP_CID+"&username="+Uri.encode(userName)+"&password="+Uri.encode(passWord));
				}
				String returns = Protocol.getInstance(LoadOrRegister.this).getJsonData("User_Log"+sBuilder.toString());
				loginCode = Integer.parseInt(returns);
			} catch (Exception e) {
				e.printStackTrace();
				loginCode = -2;
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			Utils.onfinishDialog();
			// -2 means the request failed, 0 means an unknown user, and -1 means a wrong password,
			// shown as an error on the password field. Any other value is stored as the user id.
			if (loginCode == -2) {
				mToastShow.show("登录失败");
			} else if (loginCode == 0) {
				mToastShow.show("用户名不存在");
			} else if (loginCode == -1) {
				passWordEdit.requestFocus();
				passWordEdit.setFocusable(true);
				passWordEdit.setError(getString(R.string.promptPwState));
			} else {
				// Saves the name always and the password only when the box is checked; saveToPref
				// below commits these together with the user id.
				mPreference.editor.putString("userName", userName);
				if (savePassWord.isChecked()) {
					mPreference.editor.putString("passWord", passWord);
				} else {
					mPreference.editor.putString("passWord", null);
				}
				mPreference.editor.putString("userId", String.valueOf(loginCode));
				
				AppShareData.userId = String.valueOf(loginCode);
				AppShareData.userName = userName;
				AppShareData.passWord = passWord;
				mPreference.saveToPref();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passWordEdit.getWindowToken(), 0);

				TabManager tm = TabManager.instance();
				if (mTask == TASK_CHANGE_MAIN_TAB_BY_CLASS) {
					tm.setTabSpac(tm.getCurPosition(),
							tm.new TabSpac("act", new Intent(LoadOrRegister.this, clazz)));
					tm.startTabActivity(tm.getCurPosition());
				} else if (mTask == TASK_FINISH) {
					// For the listed APP_CID values and, separately, when SLIDEMENU_HAS_HEAD is
					// set, the side-menu avatar and name are refreshed; when both apply, the fetch
					// runs twice.
					if(HelpClass.isEqual(TsouConfig.APP_CID, "1537","1723","1678","1777","1839","1843","1868","1891","1897","1972","2213","2272","2270","2308")){
						StaticConstant.currentImageLogo.setImageBitmap(getUserLogo(AppShareData.userId));
						new UserInformation(AppShareData.userId).execute();
					}
					if(TsouConfig.SLIDEMENU_HAS_HEAD){//左侧菜单带有个人中心信息
						StaticConstant.currentImageLogo.setImageBitmap(getUserLogo(AppShareData.userId));
						new UserInformation(AppShareData.userId).execute();
					}
					finish();
				} else if (mTask == TASK_TO_PERSONAL_CENTER) {
					Intent intent = new Intent(LoadOrRegister.this, PersonalCenterActivity.class);
					if (TsouConfig.APP_CID.equals("1329")||TsouConfig.APP_CID.equals("1281")||TsouConfig.APP_CID.equals("1155")||TsouConfig.APP_CID.equals("1227")) {
						intent.putExtra("ExtraHasBack", true);
					}
					startActivity(intent);
					finish();
				} else if (mTask == TASK_CHANGE_MAIN_BY_TYPE) {
					String title = "";
					if (TypeConstant.COMMENT.equals(mType)) {
						title = getString(R.string.my_comment);
					}else if (TypeConstant.SHARE.equals(mType)) {
						title = getString(R.string.my_share);
					}else if (TypeConstant.SHOPPING.equals(mType)) {
						title = getString(R.string.shopping_cart);
					}
					tm.setTabSpac(tm.getCurPosition(),tm.new TabSpac("activity", 
							new Skip(tm.getTabHost()).getListIntent(mType, TypeConstant.ID_0, "", title)));
					tm.startTabActivity(tm.getCurPosition());
				}else if (mTask == TASK_SPECIAL_PERSONAL) {
					if(HelpClass.isEqual(TsouConfig.APP_CID, "1537","1723","1678","1777","1839","1843","1868","1891","1897","1972","2213","2272","2270","2308")){
						StaticConstant.currentImageLogo.setImageBitmap(getUserLogo(AppShareData.userId));
						new UserInformation(AppShareData.userId).execute();
					}
					if(TsouConfig.SLIDEMENU_HAS_HEAD){//左侧菜单带有个人中心信息
						StaticConstant.currentImageLogo.setImageBitmap(getUserLogo(AppShareData.userId));
						new UserInformation(AppShareData.userId).execute();
					}
					Intent intent = new Intent(LoadOrRegister.this, PersonalCenterActivity.class);
					intent.putExtra("ExtraHasBack", true);
					// CLEAR_TOP reuses an existing PersonalCenterActivity in the task and clears
					// the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// These puts write the same value that is already set above, so ExtraHasBack
					// is true in every case.
					if(!TsouConfig.SPECIAL_INSIDE){
						intent.putExtra("ExtraHasBack", true);
					}
					if(TsouConfig.APP_CID.equals("1329")){
						intent.putExtra("ExtraHasBack", true);
					}
					startActivity(intent);
					finish();
				}else if (mTask == TASK_COMMENT) {
					Intent intent = new Intent(LoadOrRegister.this, MainCommentActivity.class);
					intent.putExtra("ExtraTitle", getString(R.string.my_comment));
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
					finish();
				}else if (mTask == TASK_OTHER) {
					Intent intent = new Intent(LoadOrRegister.this, TsouConfig.TAB_OTHER_CLASS);
					tm.setTabSpac(tm.getCurPosition(), tm.getTabSpac("item", TsouConfig.TAB_OTHER_CLASS));
					tm.startTabActivity(tm.getCurPosition());
				}else if(mTask == TASK_HOME){
					StaticConstant.currentImageLogo.setImageBitmap(getUserLogo(AppShareData.userId));
					new UserInformation(AppShareData.userId).execute();
					finish();
				}
				else if(mTask == TASK_COLLECT){
					String title = getString(R.string.my_collect);
					Intent intent = new Intent(LoadOrRegister.this,MainCollectionActivity.class);
					intent.putExtra("ExtraHasBack", true);
					startActivity(intent);
					finish();
				}
				// Same rule as in NetQQLogin: without a bottom tab bar this screen always closes
				// after a successful login.
				if(!TsouConfig.HOME_HAS_BOTTOM_TAB){//finish自身界面
					finish();
				}
			}
		}
	}
}
