/*
 * Carries one advert placement, with its content, labels, shop, organisation, product and throw
 * settings, and compares two of them. equals checks fields in a fixed order and returns false at
 * the first difference: keyword, cover picture and phone, then modules with their pictures, then
 * labels, then the three throw-info beans. The transient flags record editing progress and play no
 * part in the comparison.
 */
package com.mz.merchant.publish.advertmgr;

import android.text.TextUtils;

import com.mz.merchant.publish.advertmgr.create.AdvertModuleBean;
import com.mz.merchant.publish.advertmgr.create.OrgInfoBean;
import com.mz.merchant.publish.advertmgr.create.ProductInfoBean;
import com.mz.merchant.publish.advertmgr.create.ShopInfoBean;
import com.mz.platform.base.BaseBean;
import com.mz.platform.util.BeanListComparator;
import com.mz.platform.widget.label.LabelInfoBean;

import java.util.ArrayList;

/**
 * 投放
 */
public class ThrowBean extends BaseBean {

	private static final long serialVersionUID = -2212836734166320193L;
	
	public long ThrowCode;
	public long AdvertCode;
	public int VersionId;
	public String AdvertName;
	public String KeyWord;
	public String CoverPictureId;
	public String CoverPictureUrl;
	public String Tel;
	public ArrayList<AdvertModuleBean> ModuleList;
	public ArrayList<LabelInfoBean> LabelList;
	public int ThrowType;
	public long AdvertLimit;
	/**
	 * Compared in equals together with NormalThrowInfo and DirectThrowInfo; SilverThrowInfo below
	 * is a separate field that equals does not read.
	 */
	public SilverThrowInfoBean ThrowInfo;
	/**
	 * 普通投放
	 */
	public NormalThrowInfoBean NormalThrowInfo;
	/**
	 * 拉新投放
	 */
	public DirectThrowInfoBean DirectThrowInfo;
	public int SaveType;
	public ShopInfoBean ShopInfo;
	/**
	 * 机构信息
	 */
	public OrgInfoBean OrgInfo;
	/**
	 * 商品信息
	 */
	public ProductInfoBean ProductInfo;
	public SilverThrowInfoBean SilverThrowInfo;
	public int AdvertType;
	public AuditMessagesBean AuditMessage;
	
	/**
	 * 编辑状态标记，不参与序列化
	 */
	public transient boolean isStepOneComplete;
	public transient boolean isStepTwoComplete;
	
	public transient boolean isStepTwoNormalComplete;
	public transient boolean isStepTwoSilverComplete;
	public transient boolean isStepTwoDirectComplete;
	
	public transient boolean isStepOneAllNull;
	public transient boolean isStepTwoAllNull;

	/**
	 * The parameter type is ThrowBean, so this overloads rather than overrides Object.equals; a
	 * call through an Object reference uses the inherited method. Fields not read here, such as
	 * AdvertName, the codes, ShopInfo and the step flags, never change the result.
	 */
	public boolean equals(final ThrowBean other) {
		if (other == null) {
			return false;
		}
		boolean flag = false;
		//基础信息
		flag = TextUtils.equals(this.KeyWord, other.KeyWord)
				&& TextUtils.equals(this.CoverPictureId,
						other.CoverPictureId)
				&& TextUtils.equals(this.Tel, other.Tel);
		
		if (!flag) {
			return false;
		}
		
		// Each BeanListComparator pairs the two sides and applies checkBean; modules match on
		// type, sort number and text, then on their picture ids in turn.
		flag = new BeanListComparator<AdvertModuleBean>(this.ModuleList, other.ModuleList) {
			@Override
			public boolean checkBean(AdvertModuleBean dest,
					AdvertModuleBean source) {
				
				boolean flag = dest.ModuleType == source.ModuleType
						&& dest.SortNo == source.SortNo
						&& TextUtils.equals(dest.Content, source.Content);
				
				if (!flag) {
					return false;
				}
				
				flag = new BeanListComparator<AdvertModuleBean.ModulePicture>(dest.PictureList, source.PictureList) {
					@Override
					public boolean checkBean(AdvertModuleBean.ModulePicture dest, AdvertModuleBean.ModulePicture source) {
						return TextUtils.equals(dest.PictureId, source.PictureId);
					}
				}.check();
				return flag;
			}
		}.check();
		
		if (!flag) {
			return false;
		}
		
		flag = new BeanListComparator<LabelInfoBean>(this.LabelList, other.LabelList) {
			@Override
			public boolean checkBean(LabelInfoBean dest, LabelInfoBean source) {
				// A label matches only when name, source and code are all equal.
				return TextUtils.equals(dest.LabelName, source.LabelName)
						&& dest.LabelSource == source.LabelSource
						&& dest.LabelCode == source.LabelCode;
			}
		}.check();
		
		if (!flag) {
			return false;
		}
		
		//投放信息
		flag = new BeanListComparator<SilverThrowInfoBean>(this.ThrowInfo, other.ThrowInfo) {
			@Override
			public boolean checkBean(SilverThrowInfoBean dest,
					SilverThrowInfoBean source) {
				return dest.equals(source);
			}
		}.check();
		
		if (!flag) {
			return false;
		}
		
		flag = new BeanListComparator<NormalThrowInfoBean>(this.NormalThrowInfo, other.NormalThrowInfo) {
			@Override
			public boolean checkBean(NormalThrowInfoBean dest,
					NormalThrowInfoBean source) {
				return dest.equals(source);
			}
		}.check();
		
		if (!flag) {
			return false;
		}
		
		flag = new BeanListComparator<DirectThrowInfoBean>(this.DirectThrowInfo, other.DirectThrowInfo) {
			@Override
			public boolean checkBean(DirectThrowInfoBean dest,
					DirectThrowInfoBean source) {
				return dest.equals(source);
			}
		}.check();
		
		if (!flag) {
			return false;
		}
		
		return true;
	}
}
