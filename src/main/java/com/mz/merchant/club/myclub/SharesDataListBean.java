/*
 * One dated score or share entry: type code, its label and value.
 */
package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

public class SharesDataListBean extends BaseBean{
	public String Date;// 时间
	public String TypeStr;// 类别名称
	public int Type; // 类别
	public double Value; // 分数&股份值
}
