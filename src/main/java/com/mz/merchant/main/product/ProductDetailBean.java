package com.mz.merchant.main.product;

import com.mz.merchant.main.order.mail.CommentBean;
import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * Product data, either parsed from the detail response or passed serialized in the intent. Gson
 * matches fields to JSON keys by name, so renaming a field stops it being filled.
 */
public class ProductDetailBean extends BaseBean
{
    //商家ID
    public long OrgCode;
    //商品ID
    public long ProductCode;
    //商品价格
    public double SilverPrice;
    //成本价
    public double CashPrice;
    //多个价格阶段商品取最高价格和最低价格，多个银币价格阶段取最高价格和最低价格
    public double StartPrice;
    /**
     * When EndPrice is above StartPrice, the screen shows a cash price range.
     */
    public double EndPrice;
    //银币最高价、最低价
    public double MaxSilverPrice;
    /**
     * Any positive silver price makes the product mixed rather than cash-only.
     */
    public double MinSilverPrice;
    //商品邮费
    public double Postage;
    //商品标题
    public String ProductName;
    //店铺名称
    public String ShopName;
    //商品描述
    public String Describe;
    //商品图片
    public List<String> ProductImgList;
    //店铺ID
    public long ShopId;
    //店铺头像
    public String ShopLogo;
    //规格信息
    public List<SpecsBean> ProductSpecs;
    //购买数量
    public int BuyNum;
    //优惠类型
    public int PrivilegeType;
    //销量信息
    public int SaledNum;
    public int IsAtte;
    //评论信息
    public CommentBean RateInfo;
    //评论数量
    public int RateNum;
    //发货地址
    public String Address;
    //省
    public String Province;
    //市
    public String City;
    //区
    public String District;
    //关注数
    public int ShopAtteNum;
    //赠送积分
    public double GiftBarter;
}
