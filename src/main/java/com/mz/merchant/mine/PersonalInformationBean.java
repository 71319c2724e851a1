/*
 * Profile fields edited by PersonalInformationActivity: head image url and picture id, job title,
 * phone and real name.
 */
package com.mz.merchant.mine;

import com.mz.platform.base.BaseBean;

/**
 * 基本信息Object
 */
public class PersonalInformationBean extends BaseBean {
    public String HeadUrl;
    public String JobTitle;
    public String ResourceId;
    public String Tel;
    public String TrueName;
}
