package com.mz.platform.common.webview;

/**
 * 网页地址，相对于服务器地址AppState.serverLocation，打开时用ApiUrls.absolute转为完整地址
 */
public class WebUrls
{
    // 关于我们
    public static final String ABOUT = "web/about.html";
    // 引导页上的用户协议
    public static final String AGREEMENT = "web/agreement.html";
    // 注册协议
    public static final String REGIST_PROTOCOL = "web/regist_protocol.html";
    // 广告发布协议
    public static final String ADVERT_PROTOCOL = "web/advert_protocol.html";
    // 活动说明
    public static final String ACTIVE_HELP = "web/active_help.html";
    // 广告管理帮助
    public static final String ADVERT_MANAGE_HELP = "web/advert_manage_help.html";
    // 广告额度说明
    public static final String ADVERT_QUOTA_ILLUSTRATION = "web/advert_quota_illustration.html";
    // 竞价广告帮助
    public static final String BIDDING_ADVERT_HELP = "web/bidding_advert_help.html";
    // 竞价说明
    public static final String BIDDING_ILLUSTRATION = "web/bidding_illustration.html";
    // 银元广告说明
    public static final String SILVER_ADVERT_ILLUSTRATION = "web/silver_advert_illustration.html";
    // 模版管理帮助
    public static final String TEMPLATE_MANAGEMENT_TYPE = "web/template_management.html";
    // 创始人介绍
    public static final String TYPE_FOUNDER = "web/founder.html";
}
