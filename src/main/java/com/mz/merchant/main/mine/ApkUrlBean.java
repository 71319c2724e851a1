/*
 * Data bean with a single DictionaryBean field, ApkUrl, and a fixed serialVersionUID.
 */
package com.mz.merchant.main.mine;

import com.mz.platform.base.BaseBean;
import com.mz.platform.common.DictionaryBean;

public class ApkUrlBean extends BaseBean
{

    private static final long serialVersionUID = 1L;

    public DictionaryBean ApkUrl;
}
