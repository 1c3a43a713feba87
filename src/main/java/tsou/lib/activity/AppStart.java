/*
 * Launch activity. It records the screen size and scale ratios in static fields, then starts a
 * background thread that asks the server whether push is on and, if so, saves the notification
 * data and starts the notification service. TsouConfig flags then pick the startup path. A splash
 * runs first if enabled; after a single-image splash comes the guide or the main screen, while the
 * multi-frame splash goes straight to the main screen. The guide shows the images in GUARD_ARRAY,
 * moved by fling, only on first launch. skip opens the main screen and finishes this activity two
 * seconds later.
 */
package tsou.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import luki.base.AppException;

import org.json.JSONException;
import org.json.JSONObject;

import tsou.lib.R;
import tsou.lib.base.NetworkChangeBroadcastReceiver;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TsouRescourse;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.Utils;
import tsou.notification.TsouNotificationService;

public class AppStart extends Activity {

	/** 原始图片宽 */
	private int originalW = 640;

	/** 原始按钮品度高 */
	private int orignalBtnH = 790;

	/** 引导页显示最大值 */
	private static int guid_count = 0;

	/** logo展示当前显示位置 */
	private int index = 0;
	/** logo展示图片总数 */
	private int count;
	/** 图库中ImageView */
	private ImageView logoImage;

	/** 滑动检测器 */
	private GestureDetector gd;

	/**
	 * Height ratio against a 960 px design height; scaleRate_W is the matching ratio against a 640
	 * px width. Both are set in getScreenMatrix.
	 */
	public static double scaleRate;
	public static double scaleRate_W;
	public static int screenWidth;
	public static int screenHeight;
	PackageInfo info;

	/**
	 * Written by the background thread and read in that same thread; it stays false when there is
	 * no connection or the reply fails to parse, so push is not started.
	 */
	private boolean isopenpush;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		StaticConstant.sWidth = metric.widthPixels; // 屏幕宽度（像素）
		StaticConstant.sHeight = metric.heightPixels; // 屏幕高度（像素）

		getScreenMatrix();
		
		// 推送开关从服务器读取, 不阻塞界面
		new Thread() {
			// Runs off the UI thread because getJsonData is a network call.
			public void run() {
				if(Utils.isConnect(AppStart.this)) {
					try {
						String data = Protocol.getInstance(AppStart.this).getJsonData("Function_Json?cid=" + TsouConfig.APP_CID);
						// String.valueOf(null) gives the text "null", which JSONObject rejects
						// with a JSONException. That is caught below and leaves isopenpush false.
						JSONObject jo = new JSONObject(String.valueOf(data)); // 连不上服务器时 data 为 null, 按解析失败处理
						// A missing "openpush" key also throws JSONException; only the value 1
						// turns push on.
						int openpush=jo.getInt("openpush");
						if (openpush == 1) {
							isopenpush = true;
						} else {
							isopenpush = false;
						}
					} catch (AppException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Reached whether or not the request succeeded; the field's default false decides
				// when nothing was read.
				if (isopenpush) {
					// The notification data is written to the private file "NotifyData" before the
					// service is started.
					saveObject(NetworkChangeBroadcastReceiver.sIntentData,"NotifyData");
					startService(TsouNotificationService.getPendingIntentNew(AppStart.this,NetworkChangeBroadcastReceiver.sIntentData));
				}
			}
		}.start();
		
		// The splash takes precedence over the guide. When neither is enabled, no layout is set
		// and the activity jumps straight to the main screen.
		if (TsouConfig.BOOT_NEED_SPLASH) {
			init();
			flash();
		} else if (TsouConfig.BOOT_NEED_GUIDE) {
			init();
			guide();
		} else {
			skip();
		}
	}
	
	/**
	 * Returns true only when the object was written and flushed. Close failures are swallowed,
	 * including those for a stream that was never opened, so the return value reflects only the
	 * write.
	 */
	public boolean saveObject(Serializable ser, String file) {
	    FileOutputStream fos = null;
	    ObjectOutputStream oos = null;
	    try {
	        fos = openFileOutput(file, Context.MODE_PRIVATE);
	        oos = new ObjectOutputStream(fos);
	        oos.writeObject(ser);
	        oos.flush();
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    } finally {
	        try {
	            oos.close();
	        } catch (Exception e) {
	        }
	        try {
	            fos.close();
	        } catch (Exception e) {
	        }
	    }
	}

	/**
	 * 获取屏幕宽高并计算缩放率
	 */
	private void getScreenMatrix() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 计算视图对于640*960根据宽高的缩放率
		double widthRatio = (screenWidth * 1.0 / 640);
		double heightRatio = (screenHeight * 1.0 / 960);
		// For example, a 720x1280 screen gives scaleRate_W = 720/640 = 1.125 and scaleRate =
		// 1280/960 ≈ 1.333.
		scaleRate_W = (screenWidth * 1.0 / 640);
		scaleRate = (screenHeight * 1.0 / 960);
		System.out.println("screenW=" + screenWidth + " screenH=" + screenHeight + " scaleRate_W=" + scaleRate_W
				+ " scaleRate_H=" + scaleRate);
	}

	private void init() {
		// requestWindowFeature must come before setContentView, or Android throws; that is why
		// init runs before flash or guide.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.loading);
		logoImage = (ImageView) findViewById(R.id.logo);

		// 根据屏幕配置图片宽高(固定宽度)
		ViewGroup.LayoutParams params = logoImage.getLayoutParams();
		// Only the width is forced to the screen width; the height stays as the layout defines it.
		params.width = StaticConstant.sWidth;
		logoImage.setLayoutParams(params);
	}

	/** 引导页 */
	private void guide() {
		// "isFirst" defaults to true, so the guide shows until the start button stores false.
		final SharedPreferences pre = getSharedPreferences("myfile",
				Context.MODE_PRIVATE);
		boolean isFirst = pre.getBoolean("isFirst", true);
		
		if(isFirst) {
			float scale = StaticConstant.sWidth * 1f / originalW;
			int btnHeight = (int) (orignalBtnH * scale);

			final ImageView ivStart = (ImageView) findViewById(R.id.ivStart);
			// Hidden until the last guide image is reached.
			ivStart.setVisibility(View.GONE);
			ivStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					// 把第一次登陆的变为false
					pre.edit().putBoolean("isFirst", false).commit();
					// The flag is committed before leaving, so the next launch skips the guide.
					skip();
				}
			});

			count = TsouRescourse.drawable.GUARD_ARRAY.length;
			index = 0;

			logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			logoImage.setImageResource(TsouRescourse.drawable.GUARD_ARRAY[index]);

			GestureDetector.OnGestureListener gdListener = new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// A positive distance means the finger moved left, which advances to the next
					// image; moves of 10 px or less are ignored.
					float distance = e1.getX() - e2.getX();
					if (Math.abs(distance) > 10) {
						if (distance > 0) { // 向左滑动
							index++;
							// Clamped at the last image. With count 3, index 2 becomes 3 and is
							// set back to 2.
							index = index < count ? index : count - 1;
						} else { // 向右滑动
							index--;
							index = (index >= 0) ? index : 0;
						}
						logoImage.setImageResource(TsouRescourse.drawable.GUARD_ARRAY[index]);
						
						// The start button appears only on the last image and hides again when the
						// user flings back.
						if(index == count - 1) {
							ivStart.setVisibility(View.VISIBLE);
						} else {
							ivStart.setVisibility(View.GONE);
						}
					}
					return true;
				}

				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true on down keeps the detector receiving the gesture, so onFling
					// can fire.
					return true;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {

				}
			};
			gd = new GestureDetector(this, gdListener);
			logoImage.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gd.onTouchEvent(event);
				}
			});
		} else {
			skip();
		}
	}

	/**
	 * 闪屏动画
	 */
	private void flash() {

		// This listener is attached only on the single-image path; the multi-frame path ends
		// through the timer and handler instead.
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (TsouConfig.BOOT_NEED_GUIDE) {
					guide();
				} else {
					skip();
				}
			}
		};

		logoImage.setScaleType(ImageView.ScaleType.FIT_XY);

		if (TsouConfig.BOOT_HAS_MULTI_SPLASH) {
			logoImage.setImageResource(R.drawable.loding_multi);
			// The frame animation starts 500 ms after the image is set.
			logoImage.postDelayed(new Runnable() {
				@Override
				public void run() {
					// This cast requires loding_multi to be an AnimationDrawable.
					AnimationDrawable aDrawable = (AnimationDrawable) logoImage.getDrawable();
					aDrawable.start();

					Timer timer = new Timer();
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							// The TimerTask runs on a timer thread, so it sends a message to the
							// handler, and skip then runs on the UI thread.
							handler.sendEmptyMessage(1);
							timer.cancel();
						}
					};
					// The wait is the per-frame time multiplied by the frame count; for example,
					// 1000 × 3 gives 3000 ms.
					timer.schedule(tt, TsouConfig.BOOT_SPLASH_TIME* TsouConfig.BOOT_SPLASH_MULTI_NUM);// 时间累加
				}
			}, 500);

		} else {
			// Fades the logo from 10% to full opacity over BOOT_SPLASH_TIME milliseconds.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			alphaAnimation.setDuration(TsouConfig.BOOT_SPLASH_TIME);
			logoImage.startAnimation(alphaAnimation);
			// The listener is attached after the animation starts; onAnimationEnd still fires at
			// the end and moves on to the guide or the main screen.
			alphaAnimation.setAnimationListener(listener);
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so it handles messages there;
	 * any message leads to skip.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			skip();
		}
	};

	/** 跳转到主界面 */
	protected void skip() {
		
		// With a bottom tab bar the tab host opens; otherwise the home activity opens directly.
		// Both get ExtraTitleBarAble set to false.
		if (TsouConfig.HOME_HAS_BOTTOM_TAB) {
			startActivity(new Intent(this, MainTabhostActivity.class).putExtra("ExtraTitleBarAble", false));
		} else {
			startActivity(new Intent(this, MainHomeActivity.class).putExtra("ExtraTitleBarAble", false));
		}
		end();
	}

	private void end() {

		// This activity stays for 2000 ms after starting the next screen before it finishes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				AppStart.this.finish();
			}
		}, 2000);
	}
}
