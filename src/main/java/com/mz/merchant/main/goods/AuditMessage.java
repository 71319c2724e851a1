/*
 * Six public string fields and no logic; AddGoodsBean nests it as its AuditMessage field.
 */
package com.mz.merchant.main.goods;

import com.mz.platform.base.BaseBean;

public class AuditMessage extends BaseBean {
    public String BasicErrmsg;
    public String IntroductionErrmsg;
    public String PicErrmsg;
    public String PromisePicErrmsg;
    public String OtherErrmsg;
    public String PostageErrmsg;
}
