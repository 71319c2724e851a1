package com.mz.merchant.club.headclub;

/**
 * Callback that receives a left action's type and its TitleBean.
 */
public interface TitleLeftListener {
    void onLeft(int leftType, TitleBean titleBean);
}
