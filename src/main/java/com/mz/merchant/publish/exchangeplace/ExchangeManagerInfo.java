/*
 * Data holder for a manager tied to a business card id.
 */
package com.mz.merchant.publish.exchangeplace;

import com.mz.platform.base.BaseBean;

public class ExchangeManagerInfo extends BaseBean {
	public int Id;   //主键id
	public int BusinessCardId;  //商务名片id
	public String Name;   //名字
	public String Phone;
}
