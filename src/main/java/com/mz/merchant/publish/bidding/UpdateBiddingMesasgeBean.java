/*
 * Carries a Message string and a Success flag as public fields, on top of BaseBean.
 */
package com.mz.merchant.publish.bidding;

import com.mz.platform.base.BaseBean;

public class UpdateBiddingMesasgeBean  extends BaseBean{

    private static final long serialVersionUID = 4784928939462712407L;

    public String Message;

    public boolean Success;

}
