/*
 * Reply to creating an order. gotoPayPlatform copies OrderSerialNo into the order params and uses
 * Token for Alipay or WeixinPayload for WeChat.
 */
package com.mz.merchant.payment;

import com.mz.platform.base.BaseBean;

/**
 * 支付平台实体
 * 
 */
public class PaymentBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The whole object is handed to WeixinPayWay.pay when code 4 is selected.
	 */
	public class WeixinPayBean extends BaseBean {

		private static final long serialVersionUID = 1L;

		public String AppId;
		public String PartnerId;
		public String PrePayId;
		public String NonceStr;
		public String TimeStamp;
		public String Package;
		public String Sign;
	}

	public long PayId;
	public String PayBonusLink;
	public int PayFlag;
	public long OrderCode;
	public String OrderSerialNo;
	public String Token;
	public WeixinPayBean WeixinPayload;

}
