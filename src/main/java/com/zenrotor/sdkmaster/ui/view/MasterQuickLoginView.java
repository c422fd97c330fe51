/*
 * Phone-number and SMS-code login form built in code: a phone field, a code field beside a
 * send-code button, a login button, and a row of three text links. The send-code button calls
 * InnerSdkManager itself and reports the result with toasts. Every other action is handed to one
 * of four optional listeners set through setters, so a host wires only the ones it needs. A single
 * onClick serves all five clickable views and tells them apart by reference.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 手机验证码登录界面
 */
public class MasterQuickLoginView extends LinearLayout implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private Button btnCode;
    private Button btnLogin;
    private TextView tvAgree;
    private TextView tvOther;
    private TextView tvTry;

    /**
     * Any of the four listeners may stay null; onClick checks each one before calling it, so an
     * unset listener leaves its control doing nothing.
     */
    private OnMQLoginListener onMQLoginListener;
    private OnMQagreeListener onMQagreeListener;
    private OnMQOtherLoginListener onMQOtherLoginListener;
    private OnMQTryPlayListener onMQTryPlayListener;

    public MasterQuickLoginView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 20dp on every side, converted to pixels for this device.
        int pad = MetricUtil.getDip(context, 20);
        setPadding(pad, pad, pad, pad);

        etPhone = new EditText(context);
        etPhone.setHint("请输入手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(etPhone, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout codeRow = new LinearLayout(context);
        etCode = new EditText(context);
        etCode.setHint("请输入验证码");
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 makes the code field take all the width the button leaves in the
        // row.
        codeRow.addView(etCode, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnCode = new Button(context);
        btnCode.setText("获取验证码");
        btnCode.setOnClickListener(this);
        codeRow.addView(btnCode);
        addView(codeRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        btnLogin = new Button(context);
        btnLogin.setText("登录");
        btnLogin.setOnClickListener(this);
        addView(btnLogin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout links = new LinearLayout(context);
        links.setGravity(Gravity.CENTER);
        tvAgree = link(links, "用户协议");
        tvOther = link(links, "其他方式登录");
        tvTry = link(links, "试玩");
        addView(links, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one orange text link with 10dp padding, adds it to parent, and routes its clicks to
     * this view's onClick.
     */
    private TextView link(LinearLayout parent, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#ff8a00"));
        int pad = MetricUtil.getDip(getContext(), 10);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(this);
        parent.addView(tv);
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before branching because both the send-code and login paths use it.
        String phone = etPhone.getText().toString().trim();
        if (v == btnCode) {
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            Sms sms = new Sms();
            // Only type and mobile are set; the code field of the request stays null.
            sms.type = 2;
            sms.mobile = phone;
            // This path uses no listener: it calls the SDK manager directly, then shows either a
            // confirmation toast or the message passed to onError. The button is not disabled
            // while waiting, so each tap sends another request.
            InnerSdkManager.getInstance().sendSms(sms, new BaseServerCallback<Object>() {
                @Override
                public void onSuccess(Object data, String msg) {
                    Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onError(int code, String msg) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == btnLogin) {
            String code = etCode.getText().toString().trim();
            // Both fields must be non-empty after trimming; nothing else about them is checked
            // here. If no login listener is set, a filled-in form does nothing.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            } else if (onMQLoginListener != null) {
                onMQLoginListener.onMQLogin(phone, code);
            }
        } else if (v == tvAgree && onMQagreeListener != null) {
            onMQagreeListener.onMQagree();
        } else if (v == tvOther && onMQOtherLoginListener != null) {
            onMQOtherLoginListener.onMQotherLogin();
        } else if (v == tvTry && onMQTryPlayListener != null) {
            onMQTryPlayListener.onMQTryPlay();
        }
    }

    public void setOnMQLoginListener(OnMQLoginListener onMQLoginListener) {
        this.onMQLoginListener = onMQLoginListener;
    }

    public void setOnMQagreeListener(OnMQagreeListener onMQagreeListener) {
        this.onMQagreeListener = onMQagreeListener;
    }

    public void setOnMQOtherLoginListener(OnMQOtherLoginListener onMQOtherLoginListener) {
        this.onMQOtherLoginListener = onMQOtherLoginListener;
    }

    public void setOnMQTryPlayListener(OnMQTryPlayListener onMQTryPlayListener) {
        this.onMQTryPlayListener = onMQTryPlayListener;
    }

    public interface OnMQLoginListener {
        void onMQLogin(String phoneNumber, String code);
    }

    public interface OnMQagreeListener {
        void onMQagree();
    }

    public interface OnMQOtherLoginListener {
        void onMQotherLogin();
    }

    public interface OnMQTryPlayListener {
        void onMQTryPlay();
    }
}
