/*
 * Data holder for a checked manager entry holding card id, name, phone and a validity flag.
 */
package com.mz.merchant.publish.exchangeplace;

import com.mz.platform.base.BaseBean;

public class ExchangeManagerValidateBean extends BaseBean {
public int BusinessCardId;   //商务名片id
public String Name; //名字
public String Phone;
public boolean IsValid;//true为可用  false为不可用
}
