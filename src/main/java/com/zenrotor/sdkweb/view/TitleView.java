/*
 * A white bar with one centred title in dark grey text.
 */
package com.zenrotor.sdkweb.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 网页标题栏
 */
public class TitleView extends RelativeLayout {

    protected TextView tvTitle;

    public TitleView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        // Sized in dip, so the user's font scale does not change it.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tvTitle, lp);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(String color) {
        // Takes #RRGGBB, #AARRGGBB or a colour name; anything else makes parseColor throw
        // IllegalArgumentException.
        tvTitle.setTextColor(Color.parseColor(color));
    }
}
