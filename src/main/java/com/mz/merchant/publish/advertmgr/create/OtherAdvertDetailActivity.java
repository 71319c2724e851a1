/*
 * Reads the ad code from the "advert_code" intent extra, defaulting to 0, and passes it with the
 * fixed value 50 to setOtherAdvertParam.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.util.IntentUtil;

/**
 * 其他类型广告
 */
public class OtherAdvertDetailActivity extends AdvertTemplateActivity{
	
	@Override
	public void addAdvertParam() {
		//广告编码
		mAdvertCode = IntentUtil.getLongExtra(getIntent(), "advert_code", 0L);
		setOtherAdvertParam(50, mAdvertCode);
	}
}
