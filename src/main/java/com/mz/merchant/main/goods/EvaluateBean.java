/*
 * Holds one evaluation entry as public fields, including a double Score and a list of picture URL
 * strings.
 */
package com.mz.merchant.main.goods;

import com.mz.platform.base.BaseBean;

import java.util.List;

public class EvaluateBean extends BaseBean {
    public String Avatar;
    public String UserName;
    public String Time;
    public double Score;
    public String Comments;

    public List<String> PictureUrls;
}
