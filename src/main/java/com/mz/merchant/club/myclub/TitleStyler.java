/*
 * Sets a title view's background from a title name. The four office names, compared with localized
 * strings, each get their own drawable; any other name gets a generic background with the name as
 * its text. A null or empty name leaves the view unchanged.
 */
package com.mz.merchant.club.myclub;

import android.text.TextUtils;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.ResourceUtil;

public class TitleStyler {

	public static void applyTitleStyle(String titleName, TextView titleView) {
		if(!TextUtils.isEmpty(titleName)) {
			if (titleName.equals(ResourceUtil.getString(R.string.chairman))) {
				titleView.setBackgroundResource(R.drawable.ic_chairman);
			} else if (titleName.equals(ResourceUtil.getString(R.string.president))) {
				titleView.setBackgroundResource(R.drawable.president);
			} else if (titleName.equals(ResourceUtil.getString(R.string.vice_president))) {
				titleView.setBackgroundResource(R.drawable.vice_president);
			} else if (titleName.equals(ResourceUtil.getString(R.string.secretary_general))) {
				titleView.setBackgroundResource(R.drawable.secretary_general);
			} else {
				// Only this branch writes text, so for an office title the view keeps whatever
				// text it already had.
				titleView.setBackgroundResource(R.drawable.other_title);
				titleView.setText(titleName);
			}
		}
	}
}
