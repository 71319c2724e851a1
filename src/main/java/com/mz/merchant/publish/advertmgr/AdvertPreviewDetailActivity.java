/*
 * Preview screen that reuses AdvertTemplateActivity and only supplies which advert to load,
 * reading throw code, advert code and version from intent extras, with defaults of -1, 0 and 0.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.merchant.publish.advertmgr.create.AdvertTemplateActivity;
import com.mz.platform.util.IntentUtil;

/**
 * 直接投放预览广告
 *
 */

public class AdvertPreviewDetailActivity extends AdvertTemplateActivity {

    @Override
    public void addAdvertParam() {
        mThrowCode = IntentUtil.getLongExtra(getIntent(), "throw_code", -1L);
        mAdvertCode = IntentUtil.getLongExtra(getIntent(), "advert_code", 0L);
        mVersionId = getIntent().getIntExtra("version_id", 0);
        setPreviewAdvertParam(-1, mThrowCode, mAdvertCode, mVersionId);
    }
}
