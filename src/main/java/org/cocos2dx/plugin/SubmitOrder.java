package org.cocos2dx.plugin;

/**
 * The PayEco order as the server returns it; XmlParseService fills the fields from the order XML.
 */
public class SubmitOrder extends MerchantObject {
	private String merchantOrderId;
	private String merchantId;
	private String merchantOrderAmt;
	private String merchantOrderTime;
	private String orderId;
	private String sign;

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSign() {
		return sign;
	}
}
