/*
 * Holds the shared state and helpers of a page built in code: the context, the intent, the async
 * helper, and the root view that initView inflates. The constructor fixes the order of setup:
 * first the context and async helper, then the intent, then initView, so subclasses can use all of
 * them inside initView. Data arrives later through setData, which forwards it to onDataAttached.
 * The lifecycle and key hooks are empty defaults that hosts call.
 */
package tsou.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.common.Async;

/**
 * 页面视图的基类, 本身不是 View: 构造时取得 Intent 后调用 initView() 填充 mContainer.
 * 子类的字段在 initView() 中赋值时不能带初始值, 否则会在父类构造之后被覆盖.
 */
public abstract class BaseView {
	protected int GONE = View.GONE;
	protected int VISIBLE = View.VISIBLE;
	protected Context mContext;
	protected View mContainer;
	protected Async mCommonAsyncTask;
	protected TextView mMainRightView;
	protected Intent mIntent;

	public BaseView(Context context) {
		this(context, null);
	}

	public BaseView(Context context, Intent intent) {
		mContext = context;
		mCommonAsyncTask = new Async(context);
		// With no intent given, an Activity's own intent is used, otherwise an empty one, so
		// mIntent is never null during initView.
		if (intent == null)
			intent = context instanceof Activity ? ((Activity) context).getIntent() : new Intent();
		setIntent(intent);
		initView();
	}

	protected abstract void initView();

	protected abstract void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception;

	public void setData(AsyncResult<? extends TsouBean> result) {
		try {
			// Exceptions thrown while applying data are printed and swallowed, so one bad result
			// does not crash the caller.
			onDataAttached(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	/** 宿主标题栏的右侧按钮, 点击交给本视图的 onClick */
	public void setRightView(TextView v) {
		mMainRightView = v;
		// The listener is attached only when the subclass itself implements OnClickListener.
		if (v != null && this instanceof View.OnClickListener)
			v.setOnClickListener((View.OnClickListener) this);
	}

	public View getView() {
		return mContainer;
	}

	public Context getContext() {
		return mContext;
	}

	protected View inflate(int resource, ViewGroup root) {
		return View.inflate(mContext, resource, root);
	}

	public View findViewById(int id) {
		// This only works after initView has set mContainer.
		return mContainer.findViewById(id);
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// Without an Activity there is nothing to receive a result, so the intent is simply
		// started.
		if (mContext instanceof Activity)
			((Activity) mContext).startActivityForResult(intent, requestCode);
		else
			mContext.startActivity(intent);
	}

	public void onClick(View v) {
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false means the event was not handled here.
		return false;
	}
}
