/*
 * Floating ball attached to an activity's DecorView: a 48dp orange circle with a logo, plus two
 * hidden 8dp red dots for tips. show attaches it once at the left middle and makes it visible,
 * recycle detaches it, collapse tucks half of it past the left edge at half opacity, and a tap
 * restores it and asks the listener to open the user center.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

/**
 * 悬浮球: 加在游戏界面的 DecorView 上, 点击打开用户中心
 */
public class ToolBar extends FrameLayout implements View.OnClickListener {

    private Activity activity;
    /**
     * Ball diameter in pixels; collapse shifts the view by half of this value.
     */
    private int size;
    private View wsimTips;
    private View cpTips;
    private OnToolBarUserCenterListener onToolBarUserCenterListener;

    public ToolBar(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        size = MetricUtil.getDip(activity, 48);
        ImageView ball = new ImageView(activity);
        ball.setBackground(oval(Color.parseColor("#ff8a00")));
        ball.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(activity, "zenrotor_logo.png"));
        ball.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ball, new LayoutParams(size, size));
        wsimTips = dot(Gravity.TOP | Gravity.RIGHT);
        // The dots go top-right and bottom-right, and they draw over the ball because FrameLayout
        // draws later children on top.
        cpTips = dot(Gravity.BOTTOM | Gravity.RIGHT);
        setOnClickListener(this);
    }

    private GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    private View dot(int gravity) {
        View v = new View(getContext());
        v.setBackground(oval(Color.RED));
        v.setVisibility(GONE);
        int s = MetricUtil.getDip(getContext(), 8);
        addView(v, new LayoutParams(s, s, gravity));
        return v;
    }

    public void show() {
        // Skips adding when the view already has a parent, since a second addView would throw
        // IllegalStateException; a repeated show only makes it visible again.
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
        setVisibility(VISIBLE);
    }

    public void recycle() {
        // Detaches from whatever parent currently holds it; show can attach it again later.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 收起: 半隐藏在屏幕左边
     */
    public void collapse() {
        // For the 48dp ball, this moves it 24dp to the left, leaving half on screen.
        setTranslationX(-size / 2f);
        setAlpha(0.5f);
    }

    public void setWSIMTips(boolean show) {
        wsimTips.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCpTips(boolean show) {
        cpTips.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Any tap undoes collapse before notifying the listener.
        setTranslationX(0);
        setAlpha(1f);
        if (onToolBarUserCenterListener != null) {
            onToolBarUserCenterListener.onUserCenter();
        }
    }

    public void setOnToolBarUserCenterListener(OnToolBarUserCenterListener onToolBarUserCenterListener) {
        this.onToolBarUserCenterListener = onToolBarUserCenterListener;
    }

    public interface OnToolBarUserCenterListener {
        void onUserCenter();
    }
}
