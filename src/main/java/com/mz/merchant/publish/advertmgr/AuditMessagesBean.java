/*
 * Audit error messages for an advert: one string per section of the advert, plus a list of
 * per-module messages in ModuleErrmsg.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

/**
 * 功能：审核错误信息
 */
public class AuditMessagesBean extends BaseBean {
	private static final long serialVersionUID = -1502009514711220552L;
	//基本信息错误
	public String BasicErrmsg;

	//封面错误
	public String CoverErrmsg;

	//联系电话错误
	public String TelErrmsg;

	//其他信息错误
	public String OtherErrmsg;

	//标签错误
	public String LabelErrmsg;

	//模块错误
	public ArrayList<ModuleErrmsgBean> ModuleErrmsg;


}
