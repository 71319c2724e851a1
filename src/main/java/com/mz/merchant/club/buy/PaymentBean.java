/*
 * Holds the parsed reply to the order pay request: OrderCheckActivity records PayId and hands
 * Token to Alipay or WeixinPayload to WeChat, by selected type.
 */
package com.mz.merchant.club.buy;

import com.mz.platform.base.BaseBean;

public class PaymentBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	// 微信支付的信息
	public WeixinPayBean WeixinPayload;
	// 支付宝token
	public String Token;
	public String OrderSerialNo;
	public long OrderCode;
	public int PayFlag;
	/** 支付ID */
	public long PayId;
	public String PayBonusLink;


	/**
	 * Non-static inner class, so each instance refers to an enclosing PaymentBean.
	 */
	public class WeixinPayBean extends BaseBean {

		private static final long serialVersionUID = 1L;
		public String AppId; // 微信分配的公众帐号ID
		public String PartnerId; // 微信支付分配的商户号
		public String PrePayId; // 预支付交易会话ID
		public String NonceStr; // 随机字符串
		public String Sign; // 签名
		public String Package; // 扩展字段
		public String TimeStamp; // 时间戳

	}

}
