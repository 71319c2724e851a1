/*
 * Preview screen that reuses the template activity and only supplies its parameters from the
 * launching intent: throw code (default -1), advert code and version id (both default 0), passed
 * after a leading -1 to setPreviewAdvertParam.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.util.IntentUtil;

/**
 * @ClassName:com.mz.merchant.publish.advertmgr.create.AdvertPreviewDetailActivity
 * @Description:新增模板预览详情界面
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
