/*
 * Shows a channel's ad strip above a paged list and opens items on click. initView reads the type,
 * ids and extra from the intent, picks the adapter by type, starts loading the ads and the first
 * page, and ties an area-change receiver to the time the view is attached. onLoadMore requests the
 * next page, and its callback either appends the items or sets the footer message. reload clears
 * the list and starts over. mPage counts the pages loaded, and mReloads separates current requests
 * from outdated ones.
 */
package tsou.lib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import tsou.lib.R;
import tsou.lib.adapter.OrderAdapter;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.common.Async;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.widget.ADLayout;
import tsou.widget.XImageView;
import tsou.widget.XListView;

/**
 * 频道列表: 频道广告 + 分页加载的列表, 点击条目打开详情.
 * 字段都在 initView() 中赋值, 故不带初始值.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class TsouListView extends BaseView implements XListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener {
	private String mType;
	private String mTypeID;
	private String mChid;
	private String mExtra;
	private ADLayout mADLayout;
	private XListView mListView;
	private TsouAdapter mAdapter;
	private int mPage;
	/** 每次 reload() 加一; 之前发出的页请求结果据此丢弃 */
	private int mReloads;

	public TsouListView(Context context, Intent intent) {
		super(context, intent);
	}

	// Missing extras become "", so later string comparisons and URL building never see null.
	private String extra(String key) {
		String value = mIntent.getStringExtra(key);
		return value == null ? "" : value;
	}

	@Override
	protected void initView() {
		mType = extra("ExtraType");
		mTypeID = extra("ExtraTypeID");
		mChid = extra("ExtraChid");
		mExtra = extra("Extra");
		mContainer = inflate(R.layout.view_list, null);
		mADLayout = (ADLayout) findViewById(R.id.view_list_ad);
		mListView = (XListView) findViewById(R.id.xListView);
		if (TypeConstant.COMPANY.equals(mType)) {
			try {
				// Company lists use an adapter class taken from configuration and built through
				// its (Context) constructor; any failure here aborts building the view.
				mAdapter = (TsouAdapter) TsouConfig.ADAPTER_COMPANY.getConstructor(Context.class).newInstance(mContext);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (TypeConstant.ORDER.equals(mType)) {
			mAdapter = new OrderAdapter(mContext);
			((OrderAdapter) mAdapter).setReflushListener(new OrderAdapter.OrderReflushListener() {
				@Override
				public void reflush() {
					reload();
				}
			});
		} else {
			mAdapter = new ItemAdapter(mContext);
		}
		if (!TypeConstant.ORDER.equals(mType))
			mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(this);
		mCommonAsyncTask.taskInitAD(mADLayout, mChid, null);
		// Asks the list to begin loading; the page request itself is made in onLoadMore.
		mListView.startLoadMore();
		// The header's area spinner announces a new area: reload from the first page while on screen.
		final BroadcastReceiver areaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reload();
			}
		};
		// Registering on attach and unregistering on detach keeps the two calls paired, once each
		// per attach cycle.
		mContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				mContext.registerReceiver(areaReceiver, new IntentFilter("Broadcast_area"));
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mContext.unregisterReceiver(areaReceiver);
			}
		});
	}

	/** 清空列表, 从第 1 页重新加载, 正在加载的页也不等; 之前请求的页不再加入 */
	private void reload() {
		mReloads++;
		// Emptying the adapter is what makes the next onLoadMore restart from page 1.
		mAdapter.clear();
		mListView.stopLoadMore(true, R.string.view_load_more);
		mListView.startLoadMore();
	}

	public ADLayout getADLayout() {
		return mADLayout;
	}

	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		mAdapter.addData(result.list);
	}

	/** 列表清空后从第 1 页重新加载 */
	@Override
	public void onLoadMore() {
		// Pages are numbered from 1. After a reload the count is 0, so mPage is reset to 0 and
		// page 1 is requested; with pages 1 and 2 loaded, mPage is 2 and page 3 is requested.
		if (mAdapter.getCount() == 0)
			mPage = 0;
		// Snapshot of the reload counter, compared against the current value in the callback.
		final int reloads = mReloads;
		mCommonAsyncTask.taskGetList(mChid, mType, mTypeID, mExtra, mPage + 1,
				new Async.TaskStatusListener<AsyncResult<TsouBean>>() {
					@Override
					public void onResult(AsyncResult.ResultType status, AsyncResult<TsouBean> result,
							Async.LoadedFrom loadedFrom) {
						// A reload happened after this request was sent, so its items belong to
						// the old list and are dropped.
						if (reloads != mReloads)
							return;
						if (status == AsyncResult.ResultType.SUCCESS && result.list != null && result.list.size() > 0) {
							// mPage advances only when a page actually brought items, so a failed
							// page is requested again on the next load.
							mPage++;
							setData(result);
							mListView.stopLoadMore(true, R.string.view_load_more);
						} else if (status == AsyncResult.ResultType.SUCCESS || status == AsyncResult.ResultType.EMPTY) {
							// An empty page ends loading: the empty-data message appears when
							// nothing is shown, otherwise the no-more message.
							mListView.stopLoadMore(false, mAdapter.getCount() == 0 ? R.string.data_load_empty : R.string.view_no_more);
						} else {
							// Any other status is a failure, and the footer asks the user to try
							// again.
							mListView.stopLoadMore(false, R.string.data_load_try);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TsouBean bean = (TsouBean) parent.getItemAtPosition(position);
		// Channel items open another list; every other item is treated as content and opens a
		// detail page that carries this list's extra.
		if (bean instanceof ChannelBean) {
			new Skip(mContext).skipToListActivity((ChannelBean) bean);
			return;
		}
		startActivity(new Skip(mContext).getDetailIntent((ContentBean) bean, mType, mTypeID, mChid).putExtra("Extra", mExtra));
	}

	/** 普通条目: 图标、标题、时间; 子类可换标题下的两行 */
	public static class ItemAdapter extends TsouAdapter<TsouBean> {

		public ItemAdapter(Context context) {
			super(context);
		}

		/** 标题下的两行, 为 null 的一行不显示 */
		protected String[] lines(TsouBean bean) {
			// The first line shows the time for content items and is an empty but visible line
			// otherwise; the second line is null and hidden. Subclasses must return at least two
			// entries.
			return new String[] { bean instanceof ContentBean ? ((ContentBean) bean).getRegtime() : "", null };
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every visibility below is set on each call rather than only
			// when it changes.
			if (convertView == null)
				convertView = View.inflate(mContext, R.layout.view_list_item, null);
			TsouBean bean = getItem(position);
			XImageView logo = (XImageView) convertView.findViewById(R.id.view_item_logo);
			// An empty logo or "0.gif" hides the image.
			boolean noLogo = HelpClass.isEmpty(bean.getLogo()) || "0.gif".equals(bean.getLogo());
			logo.setVisibility(noLogo ? View.GONE : View.VISIBLE);
			if (!noLogo)
				logo.setImageURL(bean.getLogo());
			((TextView) convertView.findViewById(R.id.view_item_title)).setText(bean.getTitle());
			String[] lines = lines(bean);
			int[] ids = { R.id.view_item_text1, R.id.view_item_text2 };
			for (int i = 0; i < ids.length; i++) {
				TextView line = (TextView) convertView.findViewById(ids[i]);
				line.setVisibility(lines[i] == null ? View.GONE : View.VISIBLE);
				line.setText(lines[i]);
			}
			return convertView;
		}
	}
}
