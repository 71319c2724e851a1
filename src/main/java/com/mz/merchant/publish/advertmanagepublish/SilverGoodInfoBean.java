/*
 * Holds one silver good's data in public fields with no logic: identity, category, integral and
 * cash prices, stock, time stamps kept as strings, picture and exchange-address lists, exchange
 * limits, and the audit state with its message, remark and times.
 */
package com.mz.merchant.publish.advertmanagepublish;

import com.mz.merchant.publish.exchangeplace.ExchangePlaceBean;
import com.mz.platform.common.consts.PictureBean;

import java.util.List;

public class SilverGoodInfoBean {

    public long Id;
    public String Name;
    public int CategoryCode;
    public String CategoryName;
    public long UnitIntegral;
    public double UnitPrice;
    /**
     * StockNumber is a String, unlike the numeric counts nearby.
     */
    public String StockNumber;
    public String AddTime;
    public String UpdatedTime;
    public String Deadline;
    public long EnterpriseId;
    public double Postage;
    public String CompanyInformation;
    public String Instructions;
    public String Describe;
    public List<PictureBean> SilverProductPictures;
    public List<ExchangePlaceBean> ProductExchangeAddress;
    public int ExchangeType;
    public int CategoryId;
    public int PerPersonPerDayNumber;
    public int PerPersonNumber;
    public List<PictureBean> ExchangePromisePictures;
    public int VerifyState;

    public AduitMessageBean AuditMessage;
    public String AuditRemark;
    public String SubmitVerifyTime;
    public String VerifyTime;
    public int IsBinding;
}
