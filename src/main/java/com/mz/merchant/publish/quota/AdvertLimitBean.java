/*
 * Carries the quota balance and play count parsed from the quota response.
 */
package com.mz.merchant.publish.quota;

import com.mz.platform.base.BaseBean;

public class AdvertLimitBean extends BaseBean {
    public double Quota;
    public double PlayTimes;
}
