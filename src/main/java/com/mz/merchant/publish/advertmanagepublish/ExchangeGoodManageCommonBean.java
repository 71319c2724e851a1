/*
 * Data holder for one exchange-goods list row: ID, name, unit points, status code, timestamps kept
 * as strings, picture URL and a total.
 */
package com.mz.merchant.publish.advertmanagepublish;

import com.mz.platform.base.BaseBean;

public class ExchangeGoodManageCommonBean extends BaseBean {

	private static final long serialVersionUID = 1178437662749480472L;

	public long Id;
	public String Name;
	public long UnitIntegral;
	public int ProductStatus;
	public String UpdatedTime;
	public String AddTime;
	public String SubmitVerifyTime; // 提交时间
	public String VerifyTime;
	public String PictureUrl;
	public int Total;

}
