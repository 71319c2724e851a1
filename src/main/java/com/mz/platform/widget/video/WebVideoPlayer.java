/*
 * Plays a web address in an embedded WebView: an address ending in .mp4, .3gp, .m3u8 or .webm is
 * wrapped in a full-size HTML5 video element, and any other address is opened as a page. prepare
 * enables JavaScript and installs the chrome client whose fullscreen callbacks reach
 * showFullscreen and hideFullscreen, so fullscreen works only after prepare has run.
 * showFullscreen attaches the page's video view to the activity's decor view and keeps it, with
 * its callback, in fullscreenView and fullscreenCallback. handleBackPressed, stop and release all
 * leave fullscreen through hideFullscreen, which clears that state.
 */
package com.mz.platform.widget.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * 用 WebView 播放网络视频：视频文件地址放进 HTML5 video 标签，其他地址直接打开；支持全屏，返回键先退出全屏。
 */
public class WebVideoPlayer extends FrameLayout
{
    private WebView webView;

    private Activity activity;

    /**
     * Non-null exactly while a fullscreen view is attached; showFullscreen also uses it to refuse
     * a second one.
     */
    private View fullscreenView;

    /**
     * Told once when fullscreen ends, then cleared so it is never called twice.
     */
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    public WebVideoPlayer(Context context)
    {
        this(context, null);
    }

    public WebVideoPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        webView = new WebView(context);
        // The height is 200 dp in pixels, so on a screen with density 3.0 it is 600 px.
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(200 * getResources().getDisplayMetrics().density)));
    }

    /**
     * 设置播放用的 WebView；全屏时视频盖在 activity 的界面上
     */
    public void prepare(Activity activity, String url)
    {
        this.activity = activity;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Playback starts only from a tap in the page, not by itself.
        settings.setMediaPlaybackRequiresUserGesture(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                showFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView()
            {
                hideFullscreen();
            }
        });
    }

    public void load(Activity activity, String url)
    {
        this.activity = activity;
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        // Locale.US keeps the extension check the same on every device locale, so "CLIP.MP4"
        // matches; "a.mp4?x=1" does not end in .mp4 and goes to loadUrl.
        String path = url.toLowerCase(Locale.US);
        if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".m3u8") || path.endsWith(".webm"))
        {
            // htmlEncode escapes quotes and ampersands, so the address stays inside the src
            // attribute.
            String html = "<html><body style=\"margin:0;background:#000\"><video src=\"" + TextUtils.htmlEncode(url)
                    + "\" controls=\"controls\" style=\"width:100%;height:100%\"></video></body></html>";
            // Using the video address as the base URL makes the page's origin that of the video.
            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        }
        else
        {
            webView.loadUrl(url);
        }
    }

    private void showFullscreen(View view, WebChromeClient.CustomViewCallback callback)
    {
        // Without an activity to host it, or with one view already shown, the request is turned
        // down at once through the callback so WebView does not wait for a view that never
        // appears.
        if (activity == null || fullscreenView != null)
        {
            callback.onCustomViewHidden();
            return;
        }
        fullscreenView = view;
        fullscreenCallback = callback;
        view.setBackgroundColor(Color.BLACK);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hideFullscreen()
    {
        if (fullscreenView != null)
        {
            ((ViewGroup) fullscreenView.getParent()).removeView(fullscreenView);
            fullscreenView = null;
            // The callback is checked separately because it is cleared on its own after use.
            if (fullscreenCallback != null)
            {
                fullscreenCallback.onCustomViewHidden();
                fullscreenCallback = null;
            }
        }
    }

    /**
     * 全屏播放时退出全屏并返回 true
     */
    public boolean handleBackPressed()
    {
        if (fullscreenView != null)
        {
            hideFullscreen();
            return true;
        }
        return false;
    }

    public void pause()
    {
        webView.onPause();
    }

    public void resume()
    {
        webView.onResume();
    }

    public void stop()
    {
        // Leaving fullscreen first keeps the decor view from holding the video view after playback
        // stops.
        hideFullscreen();
        webView.stopLoading();
        webView.onPause();
    }

    public void release()
    {
        hideFullscreen();
        // The WebView is detached from this layout before it is destroyed.
        removeView(webView);
        webView.destroy();
    }
}
