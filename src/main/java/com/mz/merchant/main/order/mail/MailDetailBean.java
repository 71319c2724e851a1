package com.mz.merchant.main.order.mail;

import com.mz.merchant.main.order.DiscountInfoBean;
import com.mz.merchant.main.order.ProductBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

/***
 * 邮购订单详情bean
 */
public class MailDetailBean extends BaseBean {

	/**
	 * 订单编码
	 **/
	public long OrderCode;
	/**
	 * 淘礼总数
	 **/
	public double SilverAmount;
	/**
	 * 兑换淘币数量
	 **/
	public double GiftBarter;
	/**
	 * 现金订单总金额
	 **/
	public double CashAmount;
	/**
	 * 退款商户取得现金
	 **/
	public double MerchantCashAmount;
	/**
	 * 运费 无运费返回0
	 **/
	public double Postage;
	/**
	 * 运费状态
	 */
	public int PostageFlag;
	/**
	 * 订单状态
	 **/
	public int Status;
	/**
	 * 剩余时间
	 */
	public String RemainingTime;
	/**
	 * 用户名称
	 **/
	public String UserName;
	/**
	 * 用户电话
	 **/
	public String UserTel;
	/**
	 * 联系人名称
	 **/
	public String ContactName;
	/**
	 * 联系人电话
	 **/
	public String ContactTel;
	/**
	 * 地址
	 **/
	public String Address;
	/**
	 * 订单时间
	 **/
	public String OrderTime;
	/**
	 * 物流商户 eg：顺丰速运，中通
	 **/
	public String ShippingName;
	/**
	 * 物流编码
	 **/
	public String ShippingNo;
	/**
	 *物流公司编码
	 */
	public int LogisticsCode;
	/**
	 * 渠道佣金
	 **/
	public double Commission;
	/**
	 * 商品列表
	 **/
	public List<ProductBean> Products;
	/***
	 * 打折和满减的数据优惠列表
	 */
	public List<DiscountInfoBean> DiscountList;
	/***
	 * 评价信息
	 */
	public CommentBean CommentInfo;
}
