/*
 * Framework response: titles and members, which ManagementFrameworkActivity groups by matching
 * TitleCode.
 */
package com.mz.merchant.club.headclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class FrameworkBean extends BaseBean {

	public List<TitleBean> Title;
	public List<PersonalDetailBean> Member;

}
