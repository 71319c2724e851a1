/*
 * Full detail of one advert: its codes, name, type values and cover picture, plus organisation,
 * shop, product and read info and its content modules.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class AdvertModuleDetailBean extends BaseBean {

	private static final long serialVersionUID = 5036026563599094300L;
	
	public long AdvertCode;
	public OrgInfoBean OrgInfo;
	public ShopInfoBean ShopInfo;
	public ProductInfoBean ProductInfo;
	/**
	 * Each module carries its own SortNo.
	 */
	public ArrayList<AdvertModuleBean> ModuleList;
	public long ThrowCode;
	public String ThrowId;
	public boolean IsCollect;
	public int AdvertType;
	public int ThrowType;
	public String AdvertName;
	public String CoverPictureUrl;
	public ReadAdvertBean ReadAdvert;
}
