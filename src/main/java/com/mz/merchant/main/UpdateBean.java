/*
 * Holds update data: message content, download URL, an integer status and a clearCache flag.
 */
package com.mz.merchant.main;

import com.mz.platform.base.BaseBean;

public class UpdateBean extends BaseBean{
	private static final long serialVersionUID = 6365983590177724786L;
	public String Content;
	public String Downurl;
	public int Status;

	public boolean clearCache;
}
