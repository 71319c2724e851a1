/*
 * One content module of an advert (type, sort order, height, text and pictures), with clone
 * methods that copy the module and each of its pictures.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class AdvertModuleBean extends BaseBean {

	private static final long serialVersionUID = 7501985976033779870L;

	/**
	 * A non-static inner class, so each picture belongs to an enclosing AdvertModuleBean instance;
	 * its clone uses that same outer instance.
	 */
	public class ModulePicture extends BaseBean {
		private static final long serialVersionUID = 5258241067918261202L;

		public String PictureUrl;
		public String PictureId;

		@Override
		public ModulePicture clone() {
			ModulePicture other = new ModulePicture();
			other.PictureId = this.PictureId;
			other.PictureUrl = this.PictureUrl;
			return other;
		}
	}

	public int ModuleType;
	public boolean IsMust;
	public int Height;
	public int SortNo;
	public boolean ContentFlag;
	public String Content;
	public ArrayList<ModulePicture> PictureList;

	public AdvertModuleBean() {
	}

	public AdvertModuleBean(int type, int sort, boolean mustAdd) {
		ModuleType = type;
		SortNo = sort;
		IsMust = mustAdd;
	}

	/**
	 * Pictures are cloned one by one, so the copy's list can change without touching the original;
	 * a null or empty PictureList leaves the copy's list null.
	 */
	@Override
	public AdvertModuleBean clone() {
		AdvertModuleBean other = new AdvertModuleBean();
		other.ModuleType = this.ModuleType;
		other.Height = this.Height;
		other.SortNo = this.SortNo;
		other.ContentFlag = this.ContentFlag;
		other.Content = this.Content;
		if (this.PictureList != null && !this.PictureList.isEmpty()) {
			other.PictureList = new ArrayList<ModulePicture>();
			for (int index = 0; index < this.PictureList.size(); index++) {
				other.PictureList.add(this.PictureList.get(index).clone());
			}
		}
		other.IsMust = this.IsMust;
		return other;
	}
}
