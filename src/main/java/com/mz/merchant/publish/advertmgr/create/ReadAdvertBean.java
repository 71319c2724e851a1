/*
 * Public-field data holder describing an advert to read: its type, earning amount and earning
 * type, remaining seconds, keyword count and images, and the prompt text.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class ReadAdvertBean extends BaseBean {
	private static final long serialVersionUID = -4348460444028432650L;
	public int OpenFlag;
	public int EarnAmount;
	public long RemainSeconds;
	public int Type; // 类型
	public int WordCount; // 关键词个数
	public String KeyWordPicUrl; // 关键词大图
	public ArrayList<String> WordList; // 关键词小图列表
	public String Desc; // 领取广告界面提示文字信息
	public int CanEarnType; // 赚钱类型
}
