/*
 * Holds one logistics company's name, code and whether its tag is checked.
 */
package com.mz.merchant.main.order.mail;

import com.mz.platform.base.BaseBean;

/**
 * 物流公司
 */
public class LogisticsCompanyBean extends BaseBean {

	public String Name; // 物流公司名称

	public int Code; // 物流公司编码

    public boolean IsChecked; // 是否选中

}
