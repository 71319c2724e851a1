/*
 * One benefit entry that ShareBenefitActivity lists after CashApi groups the entries by date.
 */
package com.mz.merchant.main.cash;

import com.mz.platform.base.BaseBean;

public class BenefitBean extends BaseBean {

    public String RewardSource;

    public String TransTime;

    public double TransCash;

    public String TransTypeName;

    public boolean DateItem;
}
