/*
 * Gson-mapped message row: text, id used for deletion, image URL, time and order link.
 */
package com.mz.merchant.main.msgcenter;

import com.mz.platform.base.BaseBean;

public class MessageListBean extends BaseBean
{
    public String Content;

    public long MessageId;

    public String Title;

    public String Url;

	public String MessageTime;
	public String ObjCode;
	public int OrderType;
}
