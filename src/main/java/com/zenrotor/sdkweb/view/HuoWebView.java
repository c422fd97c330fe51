/*
 * A WebView with script and DOM storage on that keeps http and https links inside itself and hands
 * every other scheme to the system as a view intent. As a UiCallback, it stops loading on close
 * and finds the TitleView placed beside it.
 */
package com.zenrotor.sdkweb.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 网页: http(s) 留在本页, 其它协议(weixin://, alipays://, tel: 等)交给系统打开
 */
public class HuoWebView extends WebView implements UiCallback {

    public HuoWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("HuoWebView", "no app for " + url);
                }
                return true;
            }
        });
    }

    @Override
    public void onClose() {
        // Posted to the main looper because WebView calls must run there, so onClose may be called
        // from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        });
    }

    @Override
    public TitleView getTitleView() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // The first TitleView child wins; the result is null when there is no ViewGroup parent
            // or no such sibling.
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof TitleView) {
                    return (TitleView) parent.getChildAt(i);
                }
            }
        }
        return null;
    }
}
