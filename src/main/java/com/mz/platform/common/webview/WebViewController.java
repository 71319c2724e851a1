/*
 * Configures a given WebView and drives it from a page reference. load either opens an address
 * directly or first resolves a content code through ShareApi.requestByContentCode and then opens
 * the returned Url. Progress from the WebChromeClient and from the code lookup both go through
 * showProgress, which hides the bar at 100. The page's own title fills titleView only while it is
 * still empty, so a title found by the code lookup takes priority.
 */
package com.mz.platform.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

/**
 * 管理一个WebView：打开页面或按内容编号查到的页面，把进度显示在进度条、网页标题显示在标题上
 */
public class WebViewController
{
    private Activity activity;
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * titleView、progressBar可为null
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebViewController(Activity activity, WebView webView, TextView titleView, ProgressBar progressBar)
    {
        this.activity = activity;
        this.webView = webView;
        this.titleView = titleView;
        this.progressBar = progressBar;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is enabled alongside JavaScript so pages can use web storage.
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在这个WebView里打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                showProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // 已有标题(内容编号查到的)时不覆盖
                if (titleView != null && !TextUtils.isEmpty(title) && TextUtils.isEmpty(titleView.getText()))
                {
                    titleView.setText(title);
                }
            }
        });
    }

    /**
     * 打开页面。page为页面地址(WebUrls的相对地址或完整地址)时直接打开；
     * 不含"/"的是内容编号，先向服务器查出页面的标题和地址再打开
     */
    public void load(String page)
    {
        if (TextUtils.isEmpty(page))
        {
            return;
        }
        // Anything starting with http or containing a slash counts as an address: "web/about.html"
        // loads through ApiUrls.absolute, while a value with no slash is looked up as a code.
        if (page.startsWith("http") || page.contains("/"))
        {
            // Progress 0 shows the bar at once, before the WebView reports any progress.
            showProgress(0);
            webView.loadUrl(ApiUrls.absolute(page));
        }
        else
        {
            loadByCode(page);
        }
    }

    private void loadByCode(String code)
    {
        showProgress(0);
        ShareApi.requestByContentCode(activity, code, new ResponseCallback<JSONObject>(activity)
        {
            @Override
            public void onFailure(int errorCode, String message)
            {
                // No page will load after a failure, so 100 hides the bar and the server's message
                // is shown.
                showProgress(100);
                ToastUtil.show(activity, ShareApi.extractErrorMessage(message));
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                JSONObject content = contentData(response);
                // contentData never returns null, so a missing Title or Url becomes an empty
                // string from optString instead of an exception.
                String title = content.optString("Title");
                if (titleView != null && !TextUtils.isEmpty(title))
                {
                    titleView.setText(title);
                }
                String url = content.optString("Url");
                if (TextUtils.isEmpty(url))
                {
                    showProgress(100);
                    // Without a Url nothing is loaded; the bar is hidden and a message is taken
                    // from the whole response.
                    ToastUtil.show(activity, ShareApi.extractErrorMessage(response.toString()));
                }
                else
                {
                    webView.loadUrl(ApiUrls.absolute(url));
                }
            }
        });
    }

    /**
     * 内容编号查询结果中的Data：{"Title":页面标题,"Url":页面或文件地址}；没有时为空对象
     */
    public static JSONObject contentData(JSONObject response)
    {
        JSONObject data = response == null ? null : response.optJSONObject("Data");
        return data == null ? new JSONObject() : data;
    }

    private void showProgress(int progress)
    {
        if (progressBar != null)
        {
            progressBar.setProgress(progress);
            // Any value below 100 keeps the bar visible, and 100 marks either the end of loading
            // or a failure and hides it.
            progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
