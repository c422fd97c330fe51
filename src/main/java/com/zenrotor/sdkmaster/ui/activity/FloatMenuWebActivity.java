/*
 * Hosts a full-screen WebView for float-menu pages, and the intent action picks a variant: user
 * agreement, forgot password, or one of two payment modes get a 50dp title bar above the page,
 * while any other action shows the page alone. Payment modes read the amount and order id from the
 * intent; the other modes attach a FileChooser and read the back-close flag. A JsBridge exposed to
 * the page as "huo" sends account calls to UserHandler and payment calls back into this activity's
 * HuoPayCallback methods, which either start the plugin payment or ask InnerSdkManager to check an
 * order. In payment mode, onPause arms a result check that onResume then schedules two seconds
 * later. EventBus registration in onCreate is paired with unregistering in onDestroy, and any
 * EmptyEvents closes the screen.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.jsbridge.JsBridge;
import app.model.EmptyEvents;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.gamesdk.d.FileChooser;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.UserHandler;
import com.zenrotor.sdkmaster.ui.view.MasterTitleView;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkpay.HuoPayApi;
import com.zenrotor.sdkpay.pay.IPayListener;
import com.zenrotor.sdkweb.view.HuoPayCallback;
import com.zenrotor.sdkweb.view.HuoWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 与悬浮窗相关的WebView界面
 */
public class FloatMenuWebActivity extends DLBasePluginActivity implements MasterTitleView.OnMTitleCloseListener, HuoPayCallback {

    /**
     * Created in onCreate and set to null in onDestroy, so it is only usable between those two
     * callbacks.
     */
    HuoWebView webview;
    FileChooser fileChooser;
    private String url;
    Handler handler;
    /**
     * Intent extra key; initData reads it only in the non-payment modes, so payment screens always
     * keep forbidBackClose false.
     */
    public static final String FORBID_BACK_CLOSE = "forbid_back_close";
    private boolean forbidBackClose = false; // 设置了此标志后(为true)返回键回退不再关闭界面

    /**
     * Starts false, so the first onResume after creation runs no check; the first onPause in
     * payment mode sets it and it is never cleared, so every later resume schedules a check.
     */
    private boolean wxQuery = false;
    private boolean iswxPay = false;
    private boolean isotPay = false;
    /**
     * Intent "money" extra, 0 when absent; used for cancel notices and the order checks in
     * payNotify and callGood.
     */
    private float money;
    private String orderId;
    private String action;

    /**
     * fileChooser is null in the payment modes, so permission results reach only the superclass
     * there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (fileChooser != null) {
            fileChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation and the hidden navigation bar are set before any content is built; initData
        // must follow the action parsing because it reads iswxPay and isotPay, and setupUI must
        // follow initData because it loads the url that initData reads.
        super.onCreate(savedInstanceState);
        setScreenOrientation();
        fixGameHideNavBar();
        handler = new Handler();
        RelativeLayout rRoot = new RelativeLayout(this);
        rRoot.setId(ID.next());
        RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpRoot.addRule(RelativeLayout.CENTER_IN_PARENT);
        rRoot.setLayoutParams(lpRoot);

        Intent intent = getIntent();
        webview = new HuoWebView(this);
        webview.setId(ID.next());
        RelativeLayout.LayoutParams lpWeb = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (intent != null) {
            action = intent.getAction();
            // All four titled actions build the same bar, and the web view's top margin uses the
            // same MetricUtil.getDip(this, 50) value as the bar's height, so the page starts just
            // below the bar.
            if ("com.xdw.hs.agree".equals(action)) {
                lpWeb.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
                MasterTitleView title = new MasterTitleView(this);
                title.setText("用户协议");
                title.setOnMTitleCloseListener(this);
                RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, MetricUtil.getDip(this, 50));
                lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                title.setLayoutParams(lpTitle);
                rRoot.addView(title);
            } else if ("com.xdw.hs.forget".equals(action)) {
                lpWeb.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
                MasterTitleView title = new MasterTitleView(this);
                title.setText("忘记密码");
                title.setOnMTitleCloseListener(this);
                RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, MetricUtil.getDip(this, 50));
                lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                title.setLayoutParams(lpTitle);
                rRoot.addView(title);
            } else if ("com.xdw.hs.wxpay".equals(action)) {
                lpWeb.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
                iswxPay = true;
                MasterTitleView title = new MasterTitleView(this);
                title.setText("支付");
                title.setOnMTitleCloseListener(this);
                RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, MetricUtil.getDip(this, 50));
                lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                title.setLayoutParams(lpTitle);
                rRoot.addView(title);
            } else if ("com.xdw.hs.otpay".equals(action)) {
                lpWeb.setMargins(0, MetricUtil.getDip(this, 50), 0, 0);
                isotPay = true;
                MasterTitleView title = new MasterTitleView(this);
                title.setText("支付");
                title.setOnMTitleCloseListener(this);
                RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, MetricUtil.getDip(this, 50));
                lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                title.setLayoutParams(lpTitle);
                rRoot.addView(title);
            }
        }
        // For an unknown action or a null intent, lpWeb has no margin and the page fills the whole
        // root.
        webview.setLayoutParams(lpWeb);
        rRoot.addView(webview);
        initData();
        setupUI();
        EventBus.getDefault().register(this);
        setContentView(rRoot);
    }

    private void setScreenOrientation() {
        // MODE_ONE gets portrait; every other SDK mode gets sensor landscape.
        if (InnerSdkManager.getInstance().getSdkMode() != InnerSdkManager.MODE_ONE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initData() {
        // In payment mode no FileChooser is made, so the forwarding in onActivityResult and
        // onRequestPermissionsResult does nothing.
        if (iswxPay || isotPay) {
            money = getIntent().getFloatExtra("money", 0);
            orderId = getIntent().getStringExtra("orderId");
        } else {
            fileChooser = new FileChooser(that);
            fileChooser.attachTo(webview);
            forbidBackClose = getIntent().getBooleanExtra(FORBID_BACK_CLOSE, false);
        }
        // May be null if the extra is missing; it is passed straight to loadUrl in setupUI.
        url = getIntent().getStringExtra("url");
        LogUtils.e("float url=" + url);
        if (iswxPay) {
            // Only the WeChat mode checks for the app. When it is missing, it reports a cancel
            // with code -2 and calls finish, but onCreate still goes on to build the page and
            // register.
            if (!isInstallWx()) {
                Toast.makeText(that, "您未安装微信，请先安装微信后使用微信支付", Toast.LENGTH_LONG).show();
                cancelPay();
                finish();
            }
        }
    }

    private void cancelPay() {
        InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_CANCEL, "用户取消支付", money);
    }

    private boolean isInstallWx() {
        Uri uri = Uri.parse("weixin://");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getApplicationContext().getPackageManager());
        return componentName != null;
    }

    private void setupUI() {
        // The page can reach the bridge as "huo"; payment calls come back through the
        // HuoPayCallback methods of this activity.
        JsBridge jsBridge = new JsBridge(that, webview, "andsdk");
        jsBridge.setAccountCallback(new UserHandler(that));
        //设置充值回调
        jsBridge.setPayCallback(this);
        webview.addJavascriptInterface(jsBridge, "huo");
        webview.loadUrl(url);
    }

    @Override
    public void onResume() {
        // Passing 0, 0 suppresses the transition animation when returning to this screen.
        overridePendingTransition(0, 0);
        super.onResume();
        webview.onResume();
        // Runs only in payment mode after at least one pause, for example after returning from an
        // outside pay app; the check is posted on the handler 2000 ms later.
        if ((iswxPay || isotPay) && wxQuery) {
            Toast.makeText(this, "查询支付结果...", Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InnerSdkManager.getInstance().checkPayResult(FloatMenuWebActivity.this, orderId, money, "支付失败");
                }
            }, 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (iswxPay || isotPay) {
            wxQuery = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The WebView is paused in onStop rather than onPause, so it keeps running while the
        // screen is only partly covered.
        webview.onPause();
    }

    @Override
    public void onDestroy() {
        // Hidden, emptied and detached from its parent before destroy; the field is then set to
        // null.
        if (webview != null) {
            webview.setVisibility(View.GONE);
            webview.removeAllViews();
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        if (fileChooser != null) {
            fileChooser.release();
            fileChooser = null;
        }
        EventBus.getDefault().unregister(this);
        iswxPay = false;
        isotPay = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when there is none does the key go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // forbidBackClose true passes false to setBackFinish, and false passes true.
        if (forbidBackClose) {
            setBackFinish(false);
        } else {
            setBackFinish(true);
        }
    }

    @Override
    public void onMTClose() {
        finish(); // 关闭
        iswxPay = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (fileChooser != null) {
            fileChooser.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void huoPay(String s) {
        //将产品名称费用传给sdk
        this.huoGood(s);
    }

    @Override
    public void huoGood(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            double money = obj.getDouble("real_amount");
            HuoPayApi.getInstance().startPluginPay(that, new IPayListener() {

                @Override
                public void payFail(String orderId, float amount, boolean showQuery, String msg) {
                    LogUtils.e("pay_orderId", orderId);
                    LogUtils.e("pay_money", amount);
                    LogUtils.e("pay_queryOrder", showQuery);
                    LogUtils.e("pay_msg", msg);
                    // With showQuery set, the order is checked with the plugin's message and the
                    // screen stays open; otherwise a failure with code -1 is reported and the
                    // screen closes.
                    if (showQuery) {
                        InnerSdkManager.getInstance().checkPayResult(FloatMenuWebActivity.this, orderId, amount, msg);
                    } else {
                        InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, amount);
                        FloatMenuWebActivity.this.finish();
                    }
                }

                @Override
                public void paySuccess(String orderId, float amount) {
                    LogUtils.e("pay_success", orderId);
                    LogUtils.e("pay_success", amount);
                    // Success is also routed through checkPayResult, with a pending-processing
                    // message, rather than being reported directly.
                    InnerSdkManager.getInstance().checkPayResult(FloatMenuWebActivity.this, orderId, amount, "支付成功，等待处理");
                }
            }, (float) money, s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户客户端返回支付结果
     */
    @Override
    public void payNotify(final String orderId) {
        // Uses the money field from the intent, which stays 0 outside the payment modes.
        InnerSdkManager.getInstance().checkPayResult(FloatMenuWebActivity.this, orderId, money, "支付成功，等待处理");
    }

    /**
     * 接受付款结果回调
     */
    @Override
    public void payResult(String orderId, String statusCode, String message, String retxt) {
        // statusCode, message and retxt are ignored, so every result becomes an order check.
        payNotify(orderId);
    }

    @Subscribe
    public void getReloadEvent(EmptyEvents emptyEvents) {
        finish();
    }

    @Override
    public void callGood(String s) {
        // The string from the page is passed to checkPayResult as the order id.
        InnerSdkManager.getInstance().checkPayResult(this, s, money, "支付成功，等待处理");
    }

    public void fixGameHideNavBar() {
        setNavBarUIHide();
        // The hide flags are applied again on every system UI visibility change, so bars that the
        // system brings back are hidden once more.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setNavBarUIHide();
            }
        });
    }

    private void setNavBarUIHide() {
        View decorView = getWindow().getDecorView();
        // The LAYOUT flags let content draw under the bars, the HIDE and FULLSCREEN flags remove
        // them, and IMMERSIVE_STICKY makes bars swiped into view transient.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * -1 is sent for plugin payment failures without a query, and -2 for the cancel when WeChat is
     * not installed.
     */
    private static final int CODE_PAY_FAIL = -1;
    private static final int CODE_PAY_CANCEL = -2;
}
