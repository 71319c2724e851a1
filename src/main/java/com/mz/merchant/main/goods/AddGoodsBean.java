/*
 * Holds a product's editable data as public fields with no logic: category, name and code, a list
 * of SpecBean entries, shop identity, description, pictures, postage, quantities, flags and a
 * nested AuditMessage.
 */
package com.mz.merchant.main.goods;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.consts.PictureBean;

import java.util.List;

public class AddGoodsBean extends BaseBean {
    public int CateId;
    public int ProductType;
    public String CateName;
    public String ProductName;
    public long ProductCode;
    public List<SpecBean> ProductSpecList;
    public long ShopId;
    public int ShopType;
    public int SaveType;
    public String ProductDesc;
    public List<PictureBean> ProductPicUrls;
    public double Postage;
    public int PerTotalQty;
    public int PerDailyQty;
    public boolean IsOrder;
    public boolean SilverDeductibleFlag;

    public AuditMessage AuditMessage;
}
