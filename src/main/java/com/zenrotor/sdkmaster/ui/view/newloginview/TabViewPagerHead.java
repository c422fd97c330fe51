/*
 * Tab head for the login box; it adds nothing to ViewPagerTabHead.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;

/**
 * 登录框顶部的标签栏
 */
public class TabViewPagerHead extends ViewPagerTabHead {

    public TabViewPagerHead(Context context) {
        super(context);
    }
}
