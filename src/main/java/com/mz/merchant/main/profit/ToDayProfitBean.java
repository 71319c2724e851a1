package com.mz.merchant.main.profit;

import com.mz.platform.base.BaseBean;

public class ToDayProfitBean extends BaseBean {
    public long OrderCode;// 订单code
    public String ProductSpec;// 产品规格
    public String ProductName;// 产品名称
    public String PictureUrl;// 产品图片地址
    public double SilverAmount;// 积分交易金额
    public double MerchantCashAmount;// 相当于积分金额的现金
    public double CashAmount;// 现金交易金额
    public int TransQty;// 交易数量
    public int Status;// 状态
    public long ProductCode;// 产品code
    public double Postage;// 邮费
    public int PostageFlag;// 是否含邮
    public String ShopName;// 商家名称
    public long ShopId;// 商家id
    public int OrderType;
}
