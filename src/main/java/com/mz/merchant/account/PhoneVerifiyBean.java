/*
 * Holds a text entry with integer Default and Type values.
 */
package com.mz.merchant.account;

import com.mz.platform.base.BaseBean;

public class PhoneVerifiyBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * 文本
	 */
	public String Text;
	public int Default;
	public int Type;

}
