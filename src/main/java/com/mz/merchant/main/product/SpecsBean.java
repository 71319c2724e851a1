/*
 * Holds one product specification: id, name, unit, cash and silver prices, stock quantity and
 * whether it is selected.
 */
package com.mz.merchant.main.product;

import com.mz.platform.base.BaseBean;

public class SpecsBean extends BaseBean
{
    private static final long serialVersionUID = 1L;
    //规格ID
    public String SpecId;
    //规格名称
    public String SpecName;
    //价格
    public double UnitPrice;
    public double CashPrice;
    public double SilverPrice;
    //库存
    public int StoreQty;
    //是否选中
    public boolean IsChecked;
}
