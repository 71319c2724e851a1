/*
 * Holds a single Time string in a BaseBean subclass.
 */
package com.mz.merchant.push;

import com.mz.platform.base.BaseBean;

public class SystemTimeBean extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String Time;
	
}
