/*
 * TitleView with a right-aligned 关闭 text button. Tapping it forwards to the single
 * OnMTitleCloseListener, if one is set, and setText simply sets the title.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkweb.view.TitleView;

/**
 * 带关闭按钮的标题栏
 */
public class MasterTitleView extends TitleView {

    private OnMTitleCloseListener onMTitleCloseListener;

    public MasterTitleView(Context context) {
        super(context);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.parseColor("#666666"));
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        int pad = MetricUtil.getDip(context, 15);
        close.setPadding(pad, 0, pad, 0);
        // addRule shows these are RelativeLayout params. The button spans the bar's full height
        // and is pinned to the right edge, and its 15dp side padding widens the tap area.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(close, lp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onMTitleCloseListener != null) {
                    onMTitleCloseListener.onMTClose();
                }
            }
        });
    }

    public void setText(String text) {
        setTitle(text);
    }

    public void setOnMTitleCloseListener(OnMTitleCloseListener onMTitleCloseListener) {
        this.onMTitleCloseListener = onMTitleCloseListener;
    }

    public interface OnMTitleCloseListener {
        void onMTClose();
    }
}
