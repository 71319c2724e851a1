package com.mz.merchant.publish.consult;

import com.mz.platform.base.BaseBean;

/**
 * 咨询列表中标签对象
 */
public class MerchantConsultLabelBean extends BaseBean {
    // LabelName 标签名
    // LabellId 标签Id
    public String LabelName;
    /**
     * The label id is an int, unlike the long ids used for consults.
     */
    public int LabellId;
}
