/*
 * Pairs a reason code with the description that ReasonListAdapter displays.
 */
package com.mz.merchant.main.goods;

import com.mz.platform.base.BaseBean;

public class ReasonBean extends BaseBean {

	public int ReasonCode;
	public String ReasonDesc;
	
}
