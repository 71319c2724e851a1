/*
 * Holds one category entry from ShopApi.parseCategoryList, shown by FirstCategoryAdapter.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

public class FirstCategoryInfoBean extends BaseBean {
	public int CateId;
	public String CateName;
	public String ImgUrl;
	public boolean IsSelected;
	public int Level;

	public String CategoryIcon;

}
