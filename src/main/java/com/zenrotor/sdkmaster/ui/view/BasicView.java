/*
 * Abstract RelativeLayout whose three constructors each end by calling init.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 代码构建的界面基类，构造时调用 init
 */
public abstract class BasicView extends RelativeLayout {

    public BasicView(Context context) {
        super(context);
        init(context);
    }

    public BasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs inside the base constructor, before the subclass's field initializers and constructor
     * body, so an implementation must not rely on subclass fields being set yet.
     */
    protected abstract void init(Context context);
}
