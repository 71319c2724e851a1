/*
 * Shows one web page in a WebView and can offer a related file for download from the title bar.
 * addViewIntoContent hands the page target to WebViewController together with the title view and
 * progress bar, and a full URL extra takes precedence over the page-type extra. When a download
 * code is given, the right title button first asks the server for the file address by content
 * code. It then downloads the file into the public Downloads folder or the cache folder, keeping a
 * progress dialog up across both requests. The two static helpers put loosely typed values into an
 * intent according to their runtime type.
 */
package com.mz.platform.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.common.webview.WebViewController;
import com.mz.platform.util.CacheUtils;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.DownloadCallback;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.Response;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网页界面：显示一个页面(WebUrls的地址、完整地址或内容编号)，可带一个可下载的文件
 */
public class WebViewActivity extends BaseActivity
{
    /**
     * 要显示的页面：WebUrls中的地址，或内容编号
     */
    public static final String WEB_TYPE_KEY = "webTypeKey";

    /**
     * 要显示的完整地址
     */
    public static final String URL_KEY = "urlKey";

    /**
     * 可下载文件的内容编号，有时标题栏右侧显示下载
     */
    public static final String DOWNLOAD_KEY = "downloadKey";

    @ViewInject(R.id.web_view_page)
    private WebView mWebView;

    @ViewInject(R.id.web_view_progress)
    private ProgressBar mProgress;

    private String downloadCode;

    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_web_view);
        WebViewController controller = new WebViewController(this, mWebView,
                (TextView) findViewById(R.id.middle_view), mProgress);
        Intent intent = getIntent();
        downloadCode = intent.getStringExtra(DOWNLOAD_KEY);
        // The download button appears only when a content code was passed, so the right-view click
        // always has a downloadCode to look up.
        if (!TextUtils.isEmpty(downloadCode))
        {
            setRightTxt(R.string.web_download);
        }
        String url = intent.getStringExtra(URL_KEY);
        // For example, with both extras set the URL_KEY value is loaded and WEB_TYPE_KEY is
        // ignored.
        controller.load(TextUtils.isEmpty(url) ? intent.getStringExtra(WEB_TYPE_KEY) : url);
    }

    @OnClick({ R.id.left_view, R.id.right_view })
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                download();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView's own history and leaves the screen only when there is no
        // earlier page.
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * 按内容编号查出文件地址，下载到下载目录(取不到时用缓存目录)
     */
    private void download()
    {
        // The dialog stays open across the address lookup and the file download. Each end path
        // (lookup failure, empty Url, download failure, download success) closes it.
        showProgressDialog(ShareApi.requestByContentCode(this, downloadCode, new ResponseCallback<JSONObject>(this)
        {
            @Override
            public void onFailure(int errorCode, String message)
            {
                closeProgressDialog();
                ToastUtil.show(WebViewActivity.this, ShareApi.extractErrorMessage(message));
            }

            @Override
            public void onSuccess(JSONObject response)
            {
                String url = WebViewController.contentData(response).optString("Url");
                // An empty or missing Url is treated as a failure, and the server message is taken
                // from the whole response.
                if (TextUtils.isEmpty(url))
                {
                    closeProgressDialog();
                    ToastUtil.show(WebViewActivity.this, ShareApi.extractErrorMessage(response.toString()));
                }
                else
                {
                    // The Url from the content data is passed through ApiUrls.absolute before
                    // downloading.
                    downloadFile(ApiUrls.absolute(url));
                }
            }
        }), true);
    }

    private void downloadFile(String url)
    {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to the app cache directory when external storage gives no Downloads folder or
        // the folder cannot be created.
        if (dir == null || !(dir.exists() || dir.mkdirs()))
        {
            dir = new File(CacheUtils.getCacheDirPath());
        }
        // The saved file is named after the URL's last path segment, e.g. ".../doc/guide.pdf" is
        // saved as "guide.pdf" in the chosen folder.
        final File file = new File(dir, Uri.parse(url).getLastPathSegment());
        HttpClient.getInstance(this).download(url, file.getPath(), new DownloadCallback<File>()
        {
            @Override
            public void onFailure(int error, String message)
            {
                closeProgressDialog();
                ToastUtil.show(WebViewActivity.this, ShareApi.extractErrorMessage(message));
            }

            @Override
            public void onSuccess(Response<File> response)
            {
                closeProgressDialog();
                // Only an HTTP 200 reply reports the saved path; any other status just closes the
                // dialog without a message.
                if (response != null && response.statusCode == 200)
                {
                    ToastUtil.show(WebViewActivity.this, ResourceUtil.getString(R.string.web_download_saved, file.getPath()));
                }
            }
        });
    }

    /**
     * 把一个参数放入intent，按值的类型(整数、长整数、小数、布尔)存放，其它类型存为字符串
     */
    public static void handleSingleParamAdd(Intent intent, String key, Object val)
    {
        // Types are tested in this order. A value matching none of them, such as a String or a
        // JSONObject, is stored as its toString text.
        if (val instanceof Integer)
        {
            intent.putExtra(key, (Integer) val);
        }
        else if (val instanceof Long)
        {
            intent.putExtra(key, (Long) val);
        }
        else if (val instanceof Double)
        {
            intent.putExtra(key, (Double) val);
        }
        else if (val instanceof Boolean)
        {
            intent.putExtra(key, (Boolean) val);
        }
        else
        {
            intent.putExtra(key, val.toString());
        }
    }

    /**
     * 把一个数组参数放入intent，按第一个元素的类型存为整数列表、长整数数组、小数数组或字符串列表
     */
    public static void handleArrayParamAdd(Intent intent, String key, JSONArray values)
    {
        int len = values.length();
        // The type for the whole extra is chosen from the first element alone. On an empty array
        // opt(0) yields null, which falls through to an empty string list.
        Object first = values.opt(0);
        if (first instanceof Integer)
        {
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < len; i++)
            {
                // Later elements are coerced to the first element's type, so [1, 2.5] becomes the
                // integer list [1, 2].
                list.add(values.optInt(i));
            }
            intent.putIntegerArrayListExtra(key, list);
        }
        else if (first instanceof Long)
        {
            long[] array = new long[len];
            for (int i = 0; i < len; i++)
            {
                array[i] = values.optLong(i);
            }
            intent.putExtra(key, array);
        }
        else if (first instanceof Double)
        {
            double[] array = new double[len];
            for (int i = 0; i < len; i++)
            {
                array[i] = values.optDouble(i);
            }
            intent.putExtra(key, array);
        }
        else
        {
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < len; i++)
            {
                // If the first element is of any other type, such as a boolean or a nested object,
                // every element is stored in its string form.
                list.add(values.optString(i));
            }
            intent.putStringArrayListExtra(key, list);
        }
    }
}
