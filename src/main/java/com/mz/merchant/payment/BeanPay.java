/*
 * Carries payment data as public fields: order and payment identifiers, a flag, a link, and a
 * nested group of Weixin payment parameters.
 */
package com.mz.merchant.payment;

import com.mz.platform.base.BaseBean;

public class BeanPay extends BaseBean {

    private static final long serialVersionUID = 1L;
    public String OrderSerialNo;
    public String Token;
    public long OrderCode;
    public long PayCode;
    public int PayFlag;
    public String PayBonusLink;

    public WeixinPayBean WeixinPayload;

    /**
     * As a non-static inner class, each instance is bound to an enclosing BeanPay and must be
     * created through one, as in pay.new WeixinPayBean().
     */
    public class WeixinPayBean extends BaseBean {

        private static final long serialVersionUID = 1L;
        public String AppId;
        public String PartnerId;
        public String PrePayId;
        public String NonceStr;
        public String TimeStamp;
        public String Package;
        public String Sign;
        public String PackageForIos;
        public String SignForIos;
    }
}
