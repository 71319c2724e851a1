/*
 * Gson-filled message category: title, content, IsExist flag and MessageType code.
 */
package com.mz.merchant.main.msgcenter;

import com.mz.platform.base.BaseBean;

public class MessageMainBean extends BaseBean
{

	public String Title;
	public String Content;
	public int IsExist;
	public int MessageType;

}
