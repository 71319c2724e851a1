/*
 * Public-field holder that GoodsDetailActivity fills through GoodsRequests.parseGoodsDetail and
 * reads to render the page. It carries images, service tags, cash, shop and silver prices, rating
 * data, shop location, and the Status value, where only 1 enables the buy button.
 */
package com.mz.merchant.main.goods;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class GoodsDetailBean extends BaseBean {
    public int ShopType;
    public long ProductCode;
    public String OrgName;
    public String Address;
    public String OrgTel;
    public List<String> ProductImgs;
    public String Describe;
    public List<String> ProductService;
    public double Lng;
    public double Lat;
    public String ProductName;
    public double CashPrice;
    public double ShopPrice;
    public double SilverPrice;
    public double AvgRate;
    public int RateCount;
    public String Distance;
    public int SaleQty;
    public int Status;
}
