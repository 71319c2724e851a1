/*
 * Holds the review error messages for each section of a submitted item as plain strings, one field
 * per section.
 */
package com.mz.merchant.publish.advertmanagepublish;

/**
 * 审核信息
 * 
 *
 */
public class AduitMessageBean {

	public String BasicErrmsg;
	public String PicErrmsg;
	public String IntroductionErrmsg;
	public String PromisePicErrmsg;

	public String PostageErrmsg;		// 右侧
	public String OtherErrmsg;			// 右侧

}
