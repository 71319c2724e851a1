/*
 * Share parameters filled in by the caller. Numeric ids left unset stay 0, and postboard_id and
 * customItem stay null.
 */
package com.mz.platform.common.consts;

import cn.sharesdk.onekeyshare.CustomerLogo;

/**
 * 分享请求的参数，ShareApi.shareByCode按分享类型取用其中的几项
 */
public class ShareRequestParamsBean
{
    public long product_id;
    public long advert_id;
    public long advert_code;
    public long bidding_id;
    public long lottery_code;
    public long ticket_code;
    public long msg_code;
    public long org_code;

    /**
     * 海报编号，非空时随每种分享类型上传
     */
    public String postboard_id;

    /**
     * 分享面板上的自定义按钮
     */
    public CustomerLogo customItem;
}
