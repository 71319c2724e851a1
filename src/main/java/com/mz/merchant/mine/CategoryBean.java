/*
 * Data holder for one industry category: its id, parent id, name and picture URL.
 */
package com.mz.merchant.mine;

import com.mz.platform.base.BaseBean;

public class CategoryBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;
	
	public int IndustryId;
	
	public int ParentId;
	
	public String Name;
	
	public String PictureUrl;

}
