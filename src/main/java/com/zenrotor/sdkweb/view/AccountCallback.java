/*
 * Account methods the web bridge calls: getters return session values (ids, keys, token, role
 * info); the others switch or log out accounts, set tokens or toggle the float.
 */
package com.zenrotor.sdkweb.view;

/**
 * 网页账号相关回调(JsBridge 调用)
 */
public interface AccountCallback {
    void changeAccount();

    String getAgent();

    String getAppId();

    String getClientId();

    String getClientKey();

    String getRoleInfo();

    String getRsaKey();

    String getToken();

    void logout();

    void resetToken();

    void selectAccountLogin(String memId, String userToken);

    void authIdentify(String str);

    void setToken(String token);

    void loginRetUrl(String url);

    void switchFloat(int isShown);
}
