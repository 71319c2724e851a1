package com.mz.merchant.publish.bidding;

import com.mz.platform.base.BaseBean;

/**
 * 类描述：热门出价
 */

public class HotBean extends BaseBean {

    /** serialVersionUID */
    private static final long serialVersionUID = -8814739703377170922L;
    //企业名称
    public String EnterpriseName;
    //所在区域
    public String Region;
    //出价
    public double Price;
    //出价ID
    public long BiddingId;


}
