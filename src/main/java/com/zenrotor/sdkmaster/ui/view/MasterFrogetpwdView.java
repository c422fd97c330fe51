package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;

/**
 * 忘记密码网页
 */
public class MasterFrogetpwdView extends MasterAgreeView {

    public MasterFrogetpwdView(Context context) {
        super(context);
        titleView.setText("忘记密码");
    }
}
