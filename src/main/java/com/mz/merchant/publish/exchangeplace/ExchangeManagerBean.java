/*
 * Gson-mapped exchange manager row holding id, name, avatar URL, address count and phone.
 */
package com.mz.merchant.publish.exchangeplace;

import com.mz.platform.base.BaseBean;

public class ExchangeManagerBean extends BaseBean {
	public int Id;   //主键id
	public String Name;  //名字
	public String PictureUrl;   //头像地址
	public int ExchangeAddressCount;
	public String Phone;
}
