package com.zenrotor.sdkmaster.ui.view;

/**
 * 账号登录界面的回调
 */
public class MasterLoginView {

    public interface OnMLFogotpwdListener {
        void onMLFogotpwd();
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
