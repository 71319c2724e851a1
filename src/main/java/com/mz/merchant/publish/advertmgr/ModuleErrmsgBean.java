package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * ModuleType uses the same 1 to 7 codes as LookupTemplateBean.
 */
public class ModuleErrmsgBean extends BaseBean{
	
	private static final long serialVersionUID = -6054168275734370439L;
	
	
	/**
	*轮播图:1
	*标题:2
	*详情:3
	*视频:4
	*额外添加:5
	*外部链接:6
	*平台内页面链接:7
	*/
	public int ModuleType;
	

	/**
	*分组编号
	*/
	public int SortNo;
	
	/**
	*错误信息
	*/
	public String Errmsg;
	
	
	

}
