/*
 * Vertical page holding a closable title bar above a web view. It starts hidden; loadURL stores
 * the hosting activity and loads a page, show reveals it, and the title's close button finishes
 * that activity.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkweb.view.HuoWebView;

/**
 * 用户协议网页
 */
public class MasterAgreeView extends LinearLayout implements MasterTitleView.OnMTitleCloseListener {

    protected MasterTitleView titleView;
    private HuoWebView webView;
    private Activity activity;

    public MasterAgreeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new MasterTitleView(context);
        titleView.setText("用户协议");
        titleView.setOnMTitleCloseListener(this);
        // The title is fixed at 50dp, and the web view added below it fills the remaining height.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 50)));
        webView = new HuoWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void loadURL(Activity activity, String url) {
        this.activity = activity;
        webView.loadUrl(url);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onMTClose() {
        // If loadURL has not been called yet, no activity is stored, so closing does nothing.
        if (activity != null) {
            activity.finish();
        }
    }
}
