// Stand-in for the one-key phone login SDK (com.mobile.auth.gatewayauth, a carrier sign-in service).
// getLoginToken shows the registered layout in a Dialog, then answers "600001" (page shown) and
// "600000" with the token "token-" + the device's own number (TelephonyManager line 1) when an auth
// secret was set, else fails with "600002". Closing the page before the token answers "700000".
// Answers come on the main thread.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.google.gson.JsonObject;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String secret;
    private AuthRegisterXmlConfig xmlConfig;
    public AuthUIConfig uiConfig;
    private Dialog dialog;
    private boolean tokenPending;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        this.secret = secret;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        // this stand-in keeps no view configs
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /**
     * The timeout is ignored here and answers are posted at once, whereas the real SDK gives up
     * waiting for the token after that many milliseconds.
     */
    public void getLoginToken(Context context, int timeout) {
        if (TextUtils.isEmpty(secret)) {
            answer(false, "600002", "唤起授权页失败：未设置密钥", null);
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (xmlConfig != null) {
            View view = LayoutInflater.from(context).inflate(xmlConfig.layoutId, null);
            dialog.setContentView(view);
            xmlConfig.delegate.setRootView(view);
            xmlConfig.delegate.onViewCreated(view);
        }
        dialog.show();
        answer(true, "600001", "唤起授权页成功", null);
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        tokenPending = true;
        answer(true, "600000", "获取token成功", "token-" + (number == null ? "" : number));
    }

    public void quitLoginPage() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (tokenPending) {
            tokenPending = false;
            answer(false, "700000", "用户取消登录", null);
        }
    }

    private void answer(final boolean ok, final String code, String msg, String token) {
        final JsonObject ret = new JsonObject();
        ret.addProperty("code", code);
        ret.addProperty("msg", msg);
        ret.addProperty("token", token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("600000".equals(code)) {
                    if (!tokenPending) {
                        return;
                    }
                    tokenPending = false;
                }
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onTokenSuccess(ret.toString());
                } else {
                    listener.onTokenFailed(ret.toString());
                }
            }
        });
    }
}
