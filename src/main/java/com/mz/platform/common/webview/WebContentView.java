/*
 * Wraps a single full-size WebView with JavaScript enabled and shows one address in it. setContent
 * ignores empty input; in-app addresses are resolved through ApiUrls.absolute, while external ones
 * load unchanged.
 */
package com.mz.platform.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mz.merchant.config.ApiUrls;

/**
 * 广告模板中的网页模块：在页面中嵌入显示一个H5页面或外部链接
 */
public class WebContentView extends LinearLayout
{
    private WebView webView;

    public WebContentView(Context context)
    {
        super(context);
        initViews(context);
    }

    public WebContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(Context context)
    {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param content 页面地址
     * @param inApp true:平台内的H5页面，地址可相对于服务器地址；false:外部链接，按原样打开
     */
    public void setContent(String content, boolean inApp)
    {
        if (!TextUtils.isEmpty(content))
        {
            webView.loadUrl(inApp ? ApiUrls.absolute(content) : content);
        }
    }
}
