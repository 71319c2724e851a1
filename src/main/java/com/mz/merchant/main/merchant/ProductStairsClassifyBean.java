/*
 * Holds the first-level categories in a single List field.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class ProductStairsClassifyBean extends BaseBean {
    public List<FirstCategoryInfoBean> List;
}
