/*
 * Trial-play screen that shows an account and password assigned by InnerSdkManager, with an enter
 * button and a 用户协议 link that each forward to an optional listener. The credentials are read once,
 * in the constructor, so this view keeps showing the pair it was built with.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 试玩界面: 显示分配的账号和密码
 */
public class MasterTryView extends LinearLayout implements View.OnClickListener {

    private String name;
    private String pwd;
    private Button btnEnter;
    private TextView tvAgree;

    private OnMTLoginListener onMTLoginListener;
    private OnMTagreeListener onMTagreeListener;

    public MasterTryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = MetricUtil.getDip(context, 20);
        setPadding(pad, pad, pad, pad);

        // Splits "name,password" at the first comma. For "guest01,abc,1", name is "guest01" and
        // pwd is "abc,1"; with no comma, the whole string is the name and pwd is empty. The
        // credentials string must not be null, or indexOf throws.
        String credentials = InnerSdkManager.getInstance().getAccountCredentials();
        int i = credentials.indexOf(',');
        name = i < 0 ? credentials : credentials.substring(0, i);
        pwd = i < 0 ? "" : credentials.substring(i + 1);

        TextView tvName = new TextView(context);
        tvName.setText("账号：" + name);
        addView(tvName);
        TextView tvPwd = new TextView(context);
        tvPwd.setText("密码：" + pwd);
        addView(tvPwd);

        btnEnter = new Button(context);
        btnEnter.setText("进入游戏");
        btnEnter.setOnClickListener(this);
        addView(btnEnter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tvAgree = new TextView(context);
        tvAgree.setText("用户协议");
        tvAgree.setTextColor(Color.parseColor("#ff8a00"));
        tvAgree.setGravity(Gravity.CENTER);
        // Half the outer padding, so 10dp around the link's text.
        tvAgree.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        tvAgree.setOnClickListener(this);
        addView(tvAgree, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // Passes on the pair parsed at construction, not a fresh one.
        if (v == btnEnter && onMTLoginListener != null) {
            onMTLoginListener.onMTLogin(name, pwd);
        } else if (v == tvAgree && onMTagreeListener != null) {
            onMTagreeListener.onMTagree();
        }
    }

    public void setOnMTLoginListener(OnMTLoginListener onMTLoginListener) {
        this.onMTLoginListener = onMTLoginListener;
    }

    public void setOnMTagreeListener(OnMTagreeListener onMTagreeListener) {
        this.onMTagreeListener = onMTagreeListener;
    }

    public interface OnMTLoginListener {
        void onMTLogin(String account, String pwd);
    }

    public interface OnMTagreeListener {
        void onMTagree();
    }
}
