package com.mz.merchant.publish.consult;

import com.mz.platform.base.BaseBean;

/**
 * 商家-我的厂圈-咨询对象
 */
public class MerchantConsultItemBean extends BaseBean {
    // CounselTime时间
    // CustomerName 客户名
    // Content 内容
    // Type 咨询类型，1：广告，2：拍品，3：供求，4：微店，5：团单，6：电商，7：求购，8：名店，9：达人，10：代表自己
    // IsUnread 是否未读
    // CounselId 咨询Id
    public String CounselTime, CustomerName, Content;
    /**
     * Uses the same source codes as the detail bean's Type.
     */
    public int Type;
    public boolean IsUnread;
    public long CounselId;
}
