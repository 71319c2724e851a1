/*
 * Carries the back-to-top button that ClubFragment hands to its list scroll listener.
 */
package com.mz.merchant.main.club;

import android.widget.ImageView;

import com.mz.platform.base.BaseBean;

public class ClubListViewListenerBean extends BaseBean {
	private static final long serialVersionUID = 7903044435328493193L;
	public ImageView ivPageTop;

	public ClubListViewListenerBean(ImageView ivPageTop) {
		super();
		this.ivPageTop = ivPageTop;
	}
}
