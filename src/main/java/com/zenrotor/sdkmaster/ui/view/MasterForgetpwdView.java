/*
 * Reuses MasterAgreeView for password recovery, changing only the title text.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;

/**
 * 忘记密码网页
 */
public class MasterForgetpwdView extends MasterAgreeView {

    public MasterForgetpwdView(Context context) {
        super(context);
        titleView.setText("忘记密码");
    }
}
