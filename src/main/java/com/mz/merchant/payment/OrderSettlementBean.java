package com.mz.merchant.payment;

import com.mz.platform.base.BaseBean;

/**
 * 结算实体
 * 
 */
public class OrderSettlementBean extends BaseBean {

	/**
	 * Changing this id stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Shipping address held in DeliveryAddress. It is static, so it can be created and serialized
	 * without an outer instance.
	 */
	public static class PostInfo extends BaseBean{

		/**
		 * Changing this id stops earlier serialized addresses from being read back.
		 */
		private static final long serialVersionUID = 1L;

		/** 地址id. */
		public long AddressId;

		/**
		 * 名字.
		 */
		public String Name;

		/**
		 * 电话
		 */
		public String Phone;

		/**
		 * 详细地址
		 */
		public String FullAddress;

	}

	/** 公司id. */
	public long EnterpriseId;
	/** 公司名称 */
	public String EnterpriseName;
	/** 会员号 */
	public long ConsumerCode;
	/** 消费者id */
	public String ConsumerId;
	/** 商品id. */
	public long ProductId;
	/** 广告id */
	public long AdvertId;

	/** 商品名称. */
	public String ProductName;

	/** 缩略小头像. */
	public String PictureUrl;

	/** 标题. */
	public String Title;

	/** 剩余库存. */
	public int RemainStock;

	/** 兑换方式. */
	public int ExchangeType;

	/** 单价 */
	public double UnitPrice;

	/** 数量. */
	public int ItemCount;

	/** 兑换状态. */
	public int OrderStatus;

	/** 邮费. */
	public double Postage;

	/** 规格 */
	public String Specification;

	/** 兑换产品列表数据行数 */
	public int ShowCount;

	/** 订单金额汇总 */
	public double OrderAmount;

	/** 实收现金 */
	public double CashPrice;

	/** 倒计时 */
	public int PayWaitSecond;

	/** 订单编号. */
	public long OrderCode;

	/** 订单类型. */
	public int OrderType;

	/** 币种. */
	public int CurrencyType;

	/** 交易流水号. */
	public String OrderSerialNo;

	/** 订单时间. */
	public String OrderTime;

	/** 邮寄地址. */
	public PostInfo DeliveryAddress;

}
