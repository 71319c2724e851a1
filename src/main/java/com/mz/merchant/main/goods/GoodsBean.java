/*
 * Public-field holder for one product entry; unlike the other beans here, it does not extend
 * BaseBean.
 */
package com.mz.merchant.main.goods;

public class GoodsBean {
    public String Productlogo;
    public String ProductName;
    public long ProductCode;
    public int ProductType;
    public double CashPrice;
    public double SilverPrice;
    public int OnhandQty;
    public int Status;
    public String UpdateTime;
}
