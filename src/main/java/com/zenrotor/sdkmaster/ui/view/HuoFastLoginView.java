/*
 * Shows a fast-login panel for the last stored account, with a spinning loading icon and a
 * change-account link. setUid stores the uid and is also the only call that inflates the layout
 * and finds the child views, so it has to come before setVisibility(VISIBLE) uses them. Making the
 * view visible reads the last user from AccountStore and, if a username exists, greets it and
 * calls the login listener. The change-account link calls the logout listener instead.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.account.store.AccountStore;
import com.game.sdk.model.UserRecord;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;

/**
 * 快速登录布局
 */

public class HuoFastLoginView extends FrameLayout implements View.OnClickListener {

    private TextView huoTvFastUserName;
    private TextView huoTvFastChangeAccount;
    private ImageView huoIvFastLoading;
    private Handler handler = new Handler();
    /**
     * Picks which login callback runs: empty or null means credential login, otherwise auto-login
     * with this uid.
     */
    private String uid;

    public HuoFastLoginView(Context context) {
        this(context, null);
    }

    public HuoFastLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuoFastLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Animation rotateAnimation() {
        // Spins 0 to 355 degrees about the centre every 888 ms at a constant rate, restarting
        // without end.
        RotateAnimation rotate = new RotateAnimation(0F, 355F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(888);// 设置动画持续时间
        rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotate.setStartOffset(0);// 执行前的等待时间
        rotate.setRepeatMode(Animation.RESTART);
        return rotate;
    }

    private void setupUI() {
        // Each call inflates the layout into this view again; the layout and ids are looked up by
        // name through RUtils.
        LayoutInflater.from(getContext()).inflate(RUtils.layout(getContext(), "huo_sdk_include_fast_login"), this);

        huoIvFastLoading = findViewById(RUtils.id(getContext(), "huo_sdk_iv_fastLoading"));
        huoTvFastUserName = findViewById(RUtils.id(getContext(), "huo_sdk_tv_fastUserName"));
        huoTvFastChangeAccount = findViewById(RUtils.id(getContext(), "huo_sdk_tv_fastChangeAccount"));
        if (huoTvFastChangeAccount != null) {
            huoTvFastChangeAccount.setOnClickListener(this);
        }
        if (huoIvFastLoading != null) {
            huoIvFastLoading.setAnimation(rotateAnimation());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the change-account text has this view as its click listener.
        if (v == huoTvFastChangeAccount) {
            if (onHFLogoutListener != null) {
                onHFLogoutListener.onHFLogout();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private OnHFLoginListener onHFLoginListener;

    public void setOnHFLoginListener(OnHFLoginListener onHFLoginListener) {
        this.onHFLoginListener = onHFLoginListener;
    }

    private OnHFLogoutListener onHFLogoutListener;

    public void setOnHFLogoutListener(OnHFLogoutListener onHFLogoutListener) {
        this.onHFLogoutListener = onHFLogoutListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the first child's left and right margins to the same getDip(20) value; this does
        // nothing before setUid has inflated the layout.
        if (getChildCount() > 0) {
            LayoutParams layoutParams = (LayoutParams) getChildAt(0).getLayoutParams();
            layoutParams.leftMargin = layoutParams.rightMargin = MetricUtil.getDip(getContext(), 20);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE triggers a login, and only with a listener set; an empty username calls
        // nothing, though the view stays visible.
        if (visibility == View.VISIBLE) {
            if (onHFLoginListener != null) {
                UserRecord userData = AccountStore.getInstance(getContext()).getLastUser();
                if (!TextUtils.isEmpty(userData.username)) {
                    huoTvFastUserName.setText("欢迎您，" + userData.username);
                    // Empty uid gives a login with the stored username, password and token;
                    // otherwise onAutoLogin receives the uid alone.
                    if (TextUtils.isEmpty(uid)) {
                        onHFLoginListener.onHFLogin(userData.username, userData.password, userData.token);
                    } else {
                        onHFLoginListener.onAutoLogin(uid);
                    }
                }
            }
        }
    }

    public interface OnHFLoginListener {
        void onHFLogin(String user, String pwd, String token);

        void onAutoLogin(String uid);
    }

    public interface OnHFLogoutListener {
        void onHFLogout();
    }

    public void setUid(String uid) {
        this.uid = uid;
        setupUI();
    }
}
