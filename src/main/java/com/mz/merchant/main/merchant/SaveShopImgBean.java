/*
 * Pairs a shop id with picture id strings in a list that starts empty.
 */
package com.mz.merchant.main.merchant;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SaveShopImgBean extends BaseBean {

    public long ShopId ;
    public List<String> ShopImgList = new ArrayList<String>();   //商家图片

}
