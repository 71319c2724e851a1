/*
 * Holds the advert and throw codes returned after a throw request.
 */
package com.mz.merchant.publish.advertmgr;

import com.mz.platform.base.BaseBean;

/**
 * 广告投放 返回实体
 */
public class ThrowResponseBean extends BaseBean{

	private static final long serialVersionUID = -2060216083054235687L;
	public long AdvertCode;
	public long ThrowCode;
}
