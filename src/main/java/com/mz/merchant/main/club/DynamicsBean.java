/*
 * Holds one club activity entry as parsed from the feed's JSON page data.
 */
package com.mz.merchant.main.club;

import com.mz.platform.base.BaseBean;

/**
 * 俱乐部动态实体
 */
public class DynamicsBean extends BaseBean {
	public String ClubCode;      //俱乐部代码
	public String TargetName; //动态目标名称，为空则不显示
	public String Content;        //内容
	public String CreateTime;        //创建时间
}
