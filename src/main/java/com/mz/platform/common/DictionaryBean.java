/*
 * Gson target for one dictionary item; the public field names match the JSON keys, and every
 * value, SortId included, is a string.
 */
package com.mz.platform.common;

import com.mz.platform.base.BaseBean;

public class DictionaryBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	/**
	 * "SortId":"1", 
	 * "Value":"0", 
	 * "Text":"交通事故",
	 * "Desc":"",
     * "ItemCode":
	 */
	
	public String Desc;
	public String ItemCode;
	public String SortId;
	public String Text;
	public String Value;
	
}
