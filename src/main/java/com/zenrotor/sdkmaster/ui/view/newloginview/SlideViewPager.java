/*
 * ViewPager subclass that adds no behavior. It exposes the two standard constructors, the second
 * of which is used when the view is inflated from XML.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlideViewPager extends ViewPager {

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
