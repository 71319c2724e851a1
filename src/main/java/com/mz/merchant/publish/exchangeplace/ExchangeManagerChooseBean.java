/*
 * Gson-mapped manager entry with picture URL and id, phone, and the isEnable and isCheck flags.
 */
package com.mz.merchant.publish.exchangeplace;

import com.mz.platform.base.BaseBean;

public class ExchangeManagerChooseBean extends BaseBean {
	public int Id;
	public String Name;
	public String PictureUrl;
	public String PictureId;
	public String Phone;
	public boolean isEnable;
	public boolean isCheck;
}
