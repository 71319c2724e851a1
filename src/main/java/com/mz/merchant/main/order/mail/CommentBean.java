package com.mz.merchant.main.order.mail;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class CommentBean extends BaseBean {

  public double Score;//评分
  
  public List<String> PictureUrls;//用户评论图片
  
  public String Avatar;//用户图像
  
  public String UserName;//用户名字
  
  public String Time;//评论时间

  public String Spec;//规格描述
  
  /**
   * Comments is the user's text and Comment is the reply; the names differ by one letter.
   */
  public String Comments;//评论内容

  public String Comment;//客服回复内容
  
  public String CreateTime;//客服回复时间

}
