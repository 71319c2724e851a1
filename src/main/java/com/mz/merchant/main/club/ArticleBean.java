package com.mz.merchant.main.club;

import com.mz.platform.base.BaseBean;

import java.util.List;

/**
 * 文章
 */
public class ArticleBean extends BaseBean {

	/**会所名称*/
	public String ClubName;
	/**会所Logo*/
	public String ClubLogo;
	/**文章Code*/
	public long ArticleCode;
	/**文章标题*/
	public String ArticleTitle;
	/**文章图片清单*/
	public List<String> ArticlePics;
	/**创建时间*/
	public String CreateTime;
	/**访问路径*/
	public String Url;
	/**会所编码*/
	public long ClubCode;
}
