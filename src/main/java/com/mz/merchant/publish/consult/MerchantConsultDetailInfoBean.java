package com.mz.merchant.publish.consult;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * 咨询详情中的单个对象
 */
public class MerchantConsultDetailInfoBean extends BaseBean {
    /**
     * One message in the consult thread. Type is the sender type, and the detail screen uses 1 for
     * messages it sends.
     */
    public static class ConsultContentBean {
        // CounselTime 咨询时间
        // Content 内容
        // Type 发送方类型
        public String Content, CounselTime;
        public int Type;
    }

    // Phone 电话
    // VipLevel 会员等级
    // Email 邮箱
    // IsFavorite 是否收藏
    // RelatedTitle 关联标题（来源）
    // AdvertId 广告Id
    // Type 1：广告，2：拍品，3：供求，4：微店，5：团单，6：电商，7：求购，8：名店，9：达人，10：代表自己 11：益达团单
    // 12：益达拍品
    // PhotoUrl 用户头像
    // ContentList ConsultContentBean集合
    // BiddingId 供求Id
    // QQ QQ号
    public ArrayList<ConsultContentBean> ContentList;
    public String CustomerName, Phone, Email, RelatedTitle, PhotoUrl, QQ,
            CounselTime;
    public int Type, VipLevel;
    /**
     * An id of 0 means no linked item, and the detail screen acts only on non-zero ids.
     */
    public long CounselId, AdvertId, ProductId, BiddingId;
    public boolean IsFavorite;
}
