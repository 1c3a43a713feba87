/*
 * Shows one row per order and turns each row's button into either a payment action or a
 * receipt-confirmation action, depending on the order's pay status. getView binds the order fields
 * and colours the status labels. It stores the row's OrderBean as the button tag, so the shared
 * click listener acts on whichever order the recycled row now shows. Background work runs in
 * AsyncTasks that call ServersPort and Protocol. After a confirmed receipt, the registered
 * OrderReflushListener is told to reload.
 */
package tsou.lib.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.pay.lib.PayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.OrderBean;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;

public class OrderAdapter extends TsouAdapter<OrderBean>{
	/**
	 * Optional; every call site checks it for null, so leaving it unset only skips the reload
	 * after a success.
	 */
	private OrderReflushListener reflushListener;
	public void setReflushListener(OrderReflushListener reflushListener) {
		this.reflushListener = reflushListener;
	}

	private Context context;
	/**
	 * Shared scratch list that the payment task fills with the order's detail lines; it is cleared
	 * before each fill.
	 */
	private List<OrderBean> list = new ArrayList<OrderBean>();
	/**
	 * Reused payment description, reset at the start of each onPostExecute so text from an earlier
	 * payment never leaks in.
	 */
	private StringBuffer Des = new StringBuffer("");
	private String deleteCode;
	private String httpUrl;
	private ToastShow mToastShow;
	
	public OrderAdapter(Context context) {
		super(context);
		this.context = context;
		this.mToastShow = ToastShow.getInstance(context);
	}
	/**
	 * Callback for the owner to re-query and rebind its orders after a server-side change.
	 */
	public interface OrderReflushListener
	{
		public void reflush();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OrderBean data = getItem(position);
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_order, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mOrderNum = (TextView) convertView.findViewById(R.id.orderNum);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mNum = (TextView) convertView.findViewById(R.id.num);
			holder.mPayStatus = (TextView) convertView.findViewById(R.id.payStatus);
			holder.mOrderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
			holder.mBtnPay = (Button) convertView.findViewById(R.id.pay);
			// Set here for the first binding and again in the binding code below, because a
			// recycled view's listener must read the current row's order.
			holder.mBtnPay.setTag(data);
			//订单支付按钮
			holder.mBtnPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final OrderBean data  = (OrderBean) v.getTag();
					//判断订单状态
					if(data.getPayStatus().equals("0"))
					{
						// Background step loads the order's detail lines by order number, then the
						// UI step starts payment with their titles as the description.
						new AsyncTask<String, Void, Integer>(){

							@SuppressLint("NewApi") 
							@Override
							protected Integer doInBackground(String... params) {
								String httpUrl =  ServersPort.getInstance().OrderDetail_List(params[0]);
								
								Integer result = -1;
								try {
									String detailJson = Protocol.getInstance(mContext).getJsonData(httpUrl);
									// Null, empty or "[]" means no detail lines; payment still
									// starts, with an empty description.
									if (detailJson == null || detailJson.equals("") || detailJson.equals("[]")) {
										result = -1;
									} else {
										Type type = new TypeToken<ArrayList<OrderBean>>(){}.getType();
										Gson gson = new Gson();
										list.clear();
										list.addAll(gson.<ArrayList<OrderBean>>fromJson(detailJson, type));
										result = 1;
									}
								} catch (AppException e) {
									e.printStackTrace();
									result = -1;
								}
								return result;
							}
							
							@Override
							protected void onPostExecute(Integer result) {
								Des.setLength(0);
								if (result == 1) {
									for ( OrderBean orderBean : list) {
										// Titles are joined with two spaces each, e.g. items "A"
										// and "B" give "A  B  ".
										Des.append(orderBean.getTitle()+"  ");
									}
								}
								// The cast requires the adapter's context to be an Activity,
								// otherwise this throws.
								PayUtils payUtil =  new PayUtils((Activity) mContext);
			    				payUtil.pay(mContext.getString(R.string.app_name),Des.toString(), data.getPrice(),data.getOrdernum());
			    				
							}
						}.execute(data.getOrdernum());
					}else
					{
						// Any pay status other than "0" makes the button ask the user to confirm
						// receipt of goods instead of paying.
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
						.setTitle("提示").setMessage("要确认收货吗？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								new AsyncTask<String, Void, Integer>(){

									@SuppressLint("NewApi") 
									@Override
									protected Integer doInBackground(String... params) {
										String httpUrl = ServersPort.getInstance().Order_Status(params[0]);
										Integer result = -1;
										try {
											String JSONString = Protocol.getInstance(mContext).getJsonData(httpUrl);
											if (JSONString != null) {
												if (!JSONString.isEmpty() && !JSONString.equals("[]")) {
													// Only a reply of exactly "1" counts as success;
													// null, empty, "[]" or any other text leaves result
													// at -1.
													if (JSONString.equals("1")) {
														result = 1;
													}
												} 
											} else {
												result = -1;
											}
										} catch (AppException e) {
											e.printStackTrace();
											result = -1;
										}
										return result;
									}
									
									@Override
									protected void onPostExecute(Integer result) {
										if (result == 1) {
											mToastShow.show("确认收货成功");
											if (reflushListener != null)
												reflushListener.reflush();
										} else {
											mToastShow.show("确认收货失败");
										}
									}
								}.execute(data.getId());
							}
						}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).show();
					}
				}
			});
			holder.mNum = (TextView) convertView.findViewById(R.id.num);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//支付状态
		if (data.getPayStatus().equals("1"))
		{
			holder.mPayStatus.setTextColor(Color.rgb(0,255,0));
		}
		else
		{
			holder.mPayStatus.setTextColor(Color.rgb(255, 0, 0));
		}
		//订单状态
		if(data.getSendStatus().equals("0"))
		{
			holder.mOrderStatus.setTextColor(Color.rgb(255, 0, 0));	
		}else if(data.getSendStatus().equals("1"))
		{
			holder.mOrderStatus.setTextColor(Color.rgb(0,255,0));	
		}else if(data.getSendStatus().equals("2"))
		{
			holder.mOrderStatus.setTextColor(Color.rgb(0, 0, 0));
		}else if(data.getSendStatus().equals("11"))
		{
			holder.mOrderStatus.setTextColor(Color.rgb(0, 0, 0));
		}

		holder.mPayStatus.setText(data.getPayStatusString());
		holder.mOrderStatus.setText(data.getSendStatusString());
		if (data.isPayBtnVisible()) {
			holder.mBtnPay.setVisibility(View.VISIBLE);
			holder.mBtnPay.setText(data.getPayBtnString());
			holder.mBtnPay.setTag(data);
		} else {
			holder.mBtnPay.setVisibility(View.GONE);
		}
		
		holder.mTitle.setText(data.getTitle());
		holder.mOrderNum.setText(data.getOrdernum());
		holder.mPrice.setText("￥" + data.getPrice());
		holder.mTime.setText(data.getRegtime());
		holder.mNum.setText(data.getNum());
		return convertView;
	}

	
	class ViewHolder {
		private TextView mPayStatus;
		private TextView mOrderStatus;
		private TextView mTitle;
		private TextView mOrderNum;
		private TextView mPrice;
		private TextView mTime;
		private Button mBtnPay;
		private TextView mNum;
		
	}

	/**
	 * Generic request task: it fetches Params.url and treats a reply of "1" as success. It keeps
	 * params[0] in mParams so onPostExecute can choose its message from task.
	 */
	class Async extends AsyncTask<Params, Void, Integer> {
		Params mParams;

		@SuppressLint("NewApi")
		@Override
		protected Integer doInBackground(Params... params) {
			mParams = params[0];
			int result = -1;
			
	
			try {
				String JSONString = Protocol.getInstance(mContext).getJsonData(mParams.url);
				if (JSONString != null) {
					if (!JSONString.isEmpty() && !JSONString.equals("[]")) {
						if (JSONString.equals("1")) {
							result = 1;
						}
					} 
				} else {
					result = -1;
				}
				
			} catch (AppException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			{
				ToastShow show = ToastShow.getInstance(mContext);
				// Task 1 reports a delete result and reloads on success; any other task reports a
				// change of purchase quantity.
				if (mParams.task == 1) {
					if (result == 1) {
						show.show(R.string.deleteSuccess);
						if(reflushListener != null)
							reflushListener.reflush();
					}
					else
						show.show(R.string.delete_error);
				} else {
					if (result == 1) {
						show.show("购买数量修改成功");
					}
					else
						show.show("购买数量修改失败");
				}
			}
		}
	}

	/**
	 * Input for Async: task picks the result message and url is the request to send.
	 */
	class Params {
		int task;
		AsyncResult.ResultType type;
		String url;
	}

}
