/*
 * Push message parsed by Gson. custom_content's Source and Time decide whether it counts toward
 * the badge, and mType 1 makes a clicked notification fetch the message by MsgId.
 */
package com.mz.merchant.push;

import com.mz.platform.base.BaseBean;

public class PushBean extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String MsgId;
	public String title;
	public String description;
	public CustomConten custom_content;

	public int mType;

	public class CustomConten extends BaseBean {

		private static final long serialVersionUID = 1L;
		public String Time;
		public int Source;
		public int mType;

	}

}
