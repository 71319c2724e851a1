package com.mz.merchant.publish.consult;

import com.mz.platform.base.BaseBean;

/**
 * 咨询收藏列表中每个
 */
public class MerchantFavoriteConsultBean extends BaseBean {
    // 标签选中
    public boolean isSelect;

    // 参数说明：
    // LabelName 标签名
    // CounselId咨询Id
    // Type 咨询类型，1：广告，2：拍品，3：供求，4：微店，5：团单，6：电商，7：求购，8：明店，9：达人，10：代表自己
    // 11：益达团单，12：益达拍品
    // Content 咨询内容
    // CustomerName 客户名
    // FavoriteTime 收藏时间
    public String LabelName, Content, CustomerName, FavoriteTime;
    public long CounselId;
    /**
     * Uses the same source codes as the detail bean's Type, including 11 and 12.
     */
    public int Type;
}
