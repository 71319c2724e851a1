/*
 * One advert template entry: its code, type, category and name, and whether it is the default or
 * no longer valid.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

public class TemplateManagementBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public long TpCode;		//模版号
	public int TargetType ;	//模版类型
	public int TpType;		//模版类别
	public String TpName;	//模版名称
	public boolean IsDefault; //是否默认
	public boolean IsInvalid; //是否失效
}
