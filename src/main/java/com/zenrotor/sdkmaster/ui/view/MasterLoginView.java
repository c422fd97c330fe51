/*
 * Holds no view code, only the callback interfaces of the account-login screen. onMLPLogin takes a
 * token in addition to the account and password.
 */
package com.zenrotor.sdkmaster.ui.view;

/**
 * 账号登录界面的回调
 */
public class MasterLoginView {

    public interface OnMLForgotpwdListener {
        void onMLForgotpwd();
    }

    public interface OnMLLoginListener {
        void onMLLogin(String account, String pwd);

        void onMLPLogin(String account, String pwd, String token);
    }

    public interface OnMLTryPlayListener {
        void onMLTryPlay();
    }

    public interface OnMLOtherLoginListener {
        void onMLotherLogin();
    }
}
