/*
 * Order item whose string status codes are turned into Chinese labels and a pay-button state.
 */
package tsou.lib.bean;

/** 订单 */
public class OrderBean extends ContentBean {

	private static final long serialVersionUID = 1L;

	private String ordernum;
	private String price;
	private String num;
	private String payStatus;
	private String sendStatus;

	public String getOrdernum() {
		return ordernum;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	/**
	 * Only "1" counts as paid; null or any other code shows as unpaid.
	 */
	public String getPayStatusString() {
		return "1".equals(payStatus) ? "已付款" : "未付款";
	}

	/**
	 * Codes "1", "2" and "11" have their own labels; null or any other value falls through to not
	 * shipped.
	 */
	public String getSendStatusString() {
		if ("1".equals(sendStatus))
			return "已发货";
		if ("2".equals(sendStatus))
			return "已收货";
		if ("11".equals(sendStatus))
			return "已完成";
		return "未发货";
	}

	/** 未付款可付款, 已发货可确认收货 */
	public boolean isPayBtnVisible() {
		// For example, payStatus "1" with sendStatus "1" shows the button, and getPayBtnString
		// then gives the confirm-receipt label.
		return "0".equals(payStatus) || "1".equals(sendStatus);
	}

	public String getPayBtnString() {
		return "0".equals(payStatus) ? "付款" : "确认收货";
	}
}
