/*
 * Callbacks shared by every login page: switching to quick login and opening the agreement.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

/**
 * 登录框各页共有的回调
 */
public interface BaseInterface {
    public void OnQuickLoginListener();

    public void OnAgreeListener();
}
