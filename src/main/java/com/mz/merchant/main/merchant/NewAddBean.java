/*
 * Carries a single long ShopId value on top of BaseBean.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

public class NewAddBean extends BaseBean{
    public long ShopId;
}
