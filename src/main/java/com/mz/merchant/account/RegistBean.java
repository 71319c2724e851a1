/*
 * Bean holding the enterprise and customer IDs as public fields.
 */
package com.mz.merchant.account;

import com.mz.platform.base.BaseBean;

public class RegistBean extends BaseBean {

    public int EnterpriseId;
    public int CustomerId;

}
