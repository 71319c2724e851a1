/*
 * Bean pairing a spec id string with an integer Differ value.
 */
package com.mz.merchant.publish.quota;

import com.mz.platform.base.BaseBean;

public class ProductSpecBean extends BaseBean {
	public String ProductSpecId;
	public int Differ;
}
