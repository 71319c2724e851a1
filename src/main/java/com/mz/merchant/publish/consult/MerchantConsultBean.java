/*
 * Holds one merchant consultation record as public fields: its id, content, time text, unread flag
 * and customer name.
 */
package com.mz.merchant.publish.consult;

import com.mz.platform.base.BaseBean;

/**
 * 商家咨询
 *
 */
public class MerchantConsultBean extends BaseBean {
    private static final long serialVersionUID = -1183482619476222377L;
	/** 咨询Id */
	public long CounselId;
	/** 咨询内容 */
	public String Content;
	/** 咨询时间 */
	public String CounselTime;
	/** 是否未读 */
	public boolean IsUnread;
	/** 用户名称 */
	public String CustomerName;
}
