/*
 * Handles account, token and floating-toolbar requests from the web user view. It uses
 * InnerSdkManager for server and session work and SdkConfig static fields for the shared token and
 * role data. Most completed actions close the hosting activity: a successful account selection, a
 * successful identity submission, a logout or an account change.
 */
package com.zenrotor.sdkmaster.model;

import common.core.config.SdkConfig;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.game.sdk.SdkNativeConstant;
import com.google.gson.Gson;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;
import com.zenrotor.sdkweb.view.IWebUserHandler;

/**
 * 公共处理类
 */

public class UserHandler implements IWebUserHandler {

    private Activity activity;

    public UserHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void selectAccountLogin(String memId, String userToken) {
        // On error the activity stays open and shows the server message; only success closes it.
        InnerSdkManager.getInstance().selectAccountLogin(memId, userToken, new BaseServerCallback<Object>() {

            @Override
            protected void onError(int statusCode, String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object data, String msg) {
                System.out.println("ddm_huosu_sdk 上报数据完成" + msg);
                activity.finish();
            }
        });
    }

    @Override
    public void changeAccount() {
        // Unlike logout, this also clears the SDK's logged-in flag before the manager handles the
        // logout.
        activity.finish();
        com.zenrotor.gamesdk.SdkStatus.loggedIn=false;
        InnerSdkManager.getInstance().handleLogout();
    }

    @Override
    public void logout() {
        activity.finish();
        InnerSdkManager.getInstance().handleLogout();
    }

    @Override
    public void setToken(String token){
        SdkConfig.userToken = token;
    }
    @Override
    public String getToken(){
        return  SdkConfig.userToken;
    }
    @Override
    public void resetToken(){
        // Sets the token to an empty string, which SignInterceptor then sends as an empty token
        // header.
        SdkConfig.userToken = "";
    }

    @Override
    public void loginRetUrl(String url) {
    }

    @Override
    public String getRoleInfo(){
        return SdkConfig.roleInfo;
    }

    @Override
    public String getRsaKey(){
        return  SdkNativeConstant.rsaKey;
    }

    @Override
    public String getClientKey(){
        return  SdkNativeConstant.clientKey;
    }

    @Override
    public String getAppId() {
        return PhoneInfoMap.getInstance().getAppId();
    }

    @Override
    public String getClientId() {
        return PhoneInfoMap.getInstance().getClientId();
    }

    @Override
    public String getAgent() {
        // Always null, so callers must handle a missing agent.
        return null;
    }

    /**
     * 开关悬浮球
     */
    @Override
    public void switchFloat(int isShown) {
        // Only 0 and 1 are acted on; any other value leaves the toolbar as it is.
        if (0 == isShown) {
            InnerSdkManager.getInstance().recycleToolBar();
        }else if (1 == isShown){
            InnerSdkManager.getInstance().showToolBar();
        }
    }

    @Override
    public void authIdentify(String str) {
        LogUtils.d("identify_str", str);
        if (!TextUtils.isEmpty(str)) {
            try {
                // Gson throws on malformed JSON, which is caught below, and returns null for a
                // literal null; both cases fall through to the failure path.
                InnerAuthInfo authInfo = new Gson().fromJson(str, InnerAuthInfo.class);
                if (authInfo != null) {
                    InnerSdkManager.getInstance().submitAuthInfo(authInfo, new BaseServerCallback() {
                        @Override
                        public void onSuccess(Object data, String msg) {
                            activity.finish();
                        }
                    });
                    // Returning here skips the failure toast; the activity closes only when the
                    // server reports success.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(activity, "认证失败", Toast.LENGTH_SHORT).show();
        // Empty, unparseable or null input still submits, with null auth info, and closes the
        // activity on success.
        InnerSdkManager.getInstance().submitAuthInfo(null, new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
                activity.finish();
            }
        });
    }
}
