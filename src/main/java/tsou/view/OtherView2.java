/*
 * Builds a screen of channel shortcuts and, on request, an ad banner. initView inflates the
 * container and creates an ADLayout with default resources. typeAD hands that banner to the shared
 * async task and styles it from config flags once loading reports success. When channel data
 * arrives, onDataAttached slices one list into three grid sections and appends them to llItem in
 * order. The two adapters bind channel logos, and a tap on any cell opens that channel's list
 * screen.
 */
package tsou.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.Skip;
import tsou.lib.view.BaseView;
import tsou.nantonghuishenghuo.R;
import tsou.widget.ADLayout;
import tsou.widget.MyGridView;
import tsou.widget.XImageView;

public class OtherView2 extends BaseView{
	
	/**
	 * Receives the three section views in order; views here are only ever appended, never removed.
	 */
	private LinearLayout llItem;
	private ADLayout adLayout;
	private List<ChannelBean> channelBeans;
	
	public OtherView2(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		mContainer = inflate(R.layout.other_layout, null);

		llItem = (LinearLayout) mContainer.findViewById(R.id.llItem);
		// The null attribute set selects ADLayout's default banner and item layouts; typeAD
		// returns this same instance.
		adLayout = new ADLayout(mContext, null);
	}
	
	private void initData() {
		
	}

	public View typeAD() throws Exception {
		// The method returns adLayout right after registering the listener, and all styling below
		// applies only when the listener later reports SUCCESS.
		mCommonAsyncTask.taskInitAD(adLayout, null, new Async.TaskStatusListener<AsyncResult<ADBean>>() {
					@Override
					public void onResult(AsyncResult.ResultType status, AsyncResult<ADBean> result, Async.LoadedFrom loadedFrom) {
						if (status == AsyncResult.ResultType.SUCCESS) {
							if (TsouConfig.AD_COMPATIBLE) {
								if (!TsouConfig.AD_HAS_TITLE) {
									adLayout.hideTitle();
								}
								if (!TsouConfig.AD_HAS_POINTS) {
									adLayout.hidePoint();
								}
								if (TsouConfig.AD_NAV_ABLE) {
									adLayout.openNavigator();
								}

								// The cast requires the dot row's parent to be a FrameLayout; any
								// other parent type would throw ClassCastException here.
								@SuppressWarnings("deprecation")
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adLayout
										.getADPointLayout().getLayoutParams();

								// AD_POINTS_POSITION is a Gravity value that places the dot row
								// inside its frame.
								params.gravity = TsouConfig.AD_POINTS_POSITION;
							}
							if (TsouConfig.AD_AUTO_SCROLL) {
								adLayout.openAutoScroll();
							}
							
						}

					}
				});
		return adLayout;
	}
	
	@Override
	protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {
		// Unchecked cast: the section slicing below depends on result.list holding ChannelBean
		// items.
		channelBeans = (List<ChannelBean>) result.list;
		
		/** item1 */
		View itemView1 = View.inflate(mContext, R.layout.multi_recommend_item3, null);
		
		MyGridView gvItem1 = (MyGridView) itemView1.findViewById(R.id.gv_normal);
		gvItem1.setSelector(new BitmapDrawable(mContext.getResources()));
		gvItem1.setHorizontalSpacing(15);
		gvItem1.setNumColumns(6);
		// With fewer than 11 channels the top row takes 5 items and the middle takes the next 2;
		// otherwise 6 and 2. The bottom always takes the last 3. Ten channels give 0–4, 5–6 and
		// 7–9; twelve give 0–5, 6–7 and 9–11. At least 7 items are required, or subList throws
		// IndexOutOfBoundsException, and with exactly 7 the top and bottom sections share item 4.
		if (channelBeans.size() < 11) {
			// Integer math runs left to right: with sWidth 720 the cell width is 160 + 20 = 180,
			// so five cells give 900, and the height is 720/4 = 180, then 180*150/148 = 182.
			gvItem1.setLayoutParams(new LinearLayout.LayoutParams((StaticConstant.sWidth*2/9+20)*5, StaticConstant.sWidth/4*150/148));
			// Both size arguments are sWidth*2/9, but GridAdapter.getView applies only the height
			// to each image.
			gvItem1.setAdapter(new GridAdapter(getContext(), channelBeans.subList(0, 5), StaticConstant.sWidth*2/9, StaticConstant.sWidth*2/9).setType(null, ""));
		} else {
			gvItem1.setLayoutParams(new LinearLayout.LayoutParams((StaticConstant.sWidth*2/9+20)*6, StaticConstant.sWidth/4*150/148));
			gvItem1.setAdapter(new GridAdapter(getContext(), channelBeans.subList(0, 6), StaticConstant.sWidth*2/9, StaticConstant.sWidth*2/9).setType(null, ""));
		}
		llItem.addView(itemView1);
		
		/** item2 */
		View itemView2 = View.inflate(mContext, R.layout.multi_recommend_item1, null);
		
		MyGridView gvItem2 = (MyGridView) itemView2.findViewById(R.id.gv_normal);
		gvItem2.setSelector(new BitmapDrawable(mContext.getResources()));
		gvItem2.setNumColumns(2);
		gvItem2.setPadding(20, 10, 20, 5);
		if (channelBeans.size() < 11) {
			// Image height keeps a 314:216 ratio to the width GridAdapter0 sets, sWidth/2-25; with
			// sWidth 720 that is 335 wide and 335*216/314 = 230 high.
			gvItem2.setAdapter(new GridAdapter0(getContext(), channelBeans.subList(5, 7), (StaticConstant.sWidth/2-25)*216/314).setType(null, ""));
		} else {
			gvItem2.setAdapter(new GridAdapter0(getContext(), channelBeans.subList(6, 8), (StaticConstant.sWidth/2-25)*216/314).setType(null, ""));
		}
		llItem.addView(itemView2);
		
		/** item3 */
		View itemView3 = View.inflate(mContext, R.layout.multi_recommend_item2, null);
		
		MyGridView gvItem3 = (MyGridView) itemView3.findViewById(R.id.gv_normal);
		LinearLayout llBg = (LinearLayout) itemView3.findViewById(R.id.ll_background);
		// The background band keeps a 640:200 ratio to the screen width; 720 gives 225.
		llBg.setLayoutParams(new LinearLayout.LayoutParams(StaticConstant.sWidth, StaticConstant.sWidth*200/640));
		llBg.setBackgroundResource(R.drawable.classify12);
		gvItem3.setSelector(new BitmapDrawable(mContext.getResources()));
		gvItem3.setNumColumns(3);
		gvItem3.setHorizontalSpacing(5);
		gvItem3.setPadding(50, 0, 50, 15);
		// The height is (sWidth/3-30)*150/190; for 720 that is 210*150/190 = 165.
		gvItem3.setAdapter(new GridAdapter(getContext(), channelBeans.subList(channelBeans.size()-3, channelBeans.size()), StaticConstant.sWidth/4, (StaticConstant.sWidth/3-30)*150/190).setType(null, ""));
		llItem.addView(itemView3);
	}

	/**
	 * Recycles cells through HolderView tags. Image height is fixed once, when a cell is inflated,
	 * while the logo and click target are rebound on every call.
	 */
	public class GridAdapter<T extends ChannelBean> extends TsouAdapter<T> {
		private int width;
		private int height;
		private LayoutInflater inflater;

		public GridAdapter(Context context, List<T> data,int width, int height) {
			super(context, data);
			this.inflater = LayoutInflater.from(context);
			this.height = height;
			this.width = width;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item, null);
				holder.imageView = (XImageView) convertView.findViewById(R.id.item_image);
				
				ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
				lp.height = height;
				holder.imageView.setLayoutParams(lp);
				
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			
			String imageURL = getItem(position).getLogo();
			holder.imageView.setImageURL(imageURL);
			
			// The listener is replaced on every bind because a recycled convertView may now stand
			// for a different position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChannelBean channelBean = getItem(position);
					new Skip(mContext).skipToListActivity(channelBean);
				}
			});
			
			return convertView;
		}

	}
	
	/**
	 * Shared by both adapters: GridAdapter fills only imageView, and GridAdapter0 fills imageView
	 * and lineView.
	 */
	class HolderView {
		
		LinearLayout bg_box;
		XImageView imageView;
		TextView lineView;
		TextView tvView2;
	}
	
	class HolderView0 {
		
		RelativeLayout rl_img;
		LinearLayout llContent;
		XImageView imageView;
		XImageView imageViewBg;
		ImageView img_arrow;
		RelativeLayout ll_gallery2;
		TextView groupSale; // 团购数量
		TextView title;
		TextView text_price1; // 原价
		TextView text_price2; // 团购价
		Button bt_buy; // 立即购买按钮
	
	}
	
	/**
	 * Like GridAdapter, but uses the two-column cell layout, a fixed image width of sWidth/2-25
	 * and a hidden divider.
	 */
	public class GridAdapter0<T extends ChannelBean> extends TsouAdapter<T> {
		private int height;
		private LayoutInflater inflater;

		public GridAdapter0(Context context, List<T> data, int height) {
			super(context, data);
			this.inflater = LayoutInflater.from(context);
			this.height = height;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			HolderView holder;
			if (convertView == null) {
				
				holder = new HolderView();
				convertView = View.inflate(mContext, R.layout.multi_item2, null);
				holder.imageView = (XImageView) convertView.findViewById(R.id.item_image);
				holder.lineView = (TextView) convertView.findViewById(R.id.line);
				
				ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
				lp.height = height;
				lp.width = StaticConstant.sWidth/2-25;
				holder.imageView.setLayoutParams(lp);
				
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			
			// Set on every bind, not just at inflation; INVISIBLE still keeps the divider's space
			// in the layout.
			holder.lineView.setVisibility(View.INVISIBLE);
			
			String imageURL = getItem(position).getLogo();
			holder.imageView.setImageURL(imageURL);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChannelBean channelBean = getItem(position);
					new Skip(mContext).skipToListActivity(channelBean);
				}
			});
			
			return convertView;
		}

	}
}
