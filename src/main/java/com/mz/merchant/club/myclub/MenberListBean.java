package com.mz.merchant.club.myclub;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 列表返回数据
 */

public class MenberListBean extends BaseBean {

    /**核心成员列表*/
    public List<CoreMemberBean> CoreMember;
    /**俱乐部商户编码*/
    public int TheClubCode;

}
