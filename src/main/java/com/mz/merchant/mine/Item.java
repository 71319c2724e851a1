/*
 * Serializable bean for one picture cell: uploaded id and URL, plus certificate type, label, code
 * and audit failure text.
 */
package com.mz.merchant.mine;

import com.mz.platform.base.BaseBean;

/**
 * 图片
 *
 */
public class Item extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String PictureId;
	public String PictureUrl;
	public int CertType; // 证件图片类型
	public String Name; // 保存显示用的文字 
	public String Code; // 保存相对应的编号
	public String AuditMessage; // 失败原因
}
