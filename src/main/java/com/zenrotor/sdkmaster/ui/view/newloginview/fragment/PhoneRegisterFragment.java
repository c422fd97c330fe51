/*
 * Builds the phone-number screen used both to log in and to register, with the main button
 * labelled 登录 or 注册 from isLogin, and routes its clicks. Tapping the code button asks the server
 * for an SMS code through InnerSdkManager and shows the outcome as a toast. Every click, that one
 * included, is then forwarded to the OnMasterGlobalListener when one is set. Without a listener,
 * taps on the main button and the three links do nothing.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.Sms;

/**
 * 手机号登录/注册页
 */
public class PhoneRegisterFragment extends BaseLoginFragment {

    private EditText phoneEdit, codeEdit;
    private Button codeButton, mainButton;
    private TextView quickLink, voiceLink, agreeLink;
    private OnMasterGlobalListener listener;

    public static PhoneRegisterFragment getInstance(boolean isLogin) {
        return withLogin(new PhoneRegisterFragment(), isLogin);
    }

    public void setOnMasterGlobalListener(OnMasterGlobalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void build(Context context) {
        phoneEdit = edit("请输入手机号", PHONE);
        LinearLayout codeRow = row();
        codeEdit = edit(codeRow, "请输入验证码", NUMBER);
        codeButton = button(codeRow, "获取验证码", true);
        mainButton = button(root, isLogin ? "登录" : "注册", false);
        LinearLayout links = row();
        quickLink = link(links, "快捷登录");
        voiceLink = link(links, "语音验证码");
        agreeLink = link(links, "用户协议");
    }

    @Override
    public void onClick(View v) {
        // The SMS request goes out before the listener check, so the code is sent even when no
        // listener has been set.
        if (v == codeButton) {
            sendCode();
        }
        if (listener == null) {
            return;
        }
        if (v == codeButton) {
            listener.onGetCodeListener();
        } else if (v == mainButton) {
            // Hands over the phone and code as read at tap time; nothing here checks that either
            // is filled in.
            listener.onMasterRegisterNumberListener(text(phoneEdit), text(codeEdit));
        } else if (v == quickLink) {
            listener.onMasterQuickLoginListener();
        } else if (v == voiceLink) {
            listener.onGetVoiceCodeListener();
        } else if (v == agreeLink) {
            listener.onCheckProtocolListener();
        }
    }

    private void sendCode() {
        Sms sms = new Sms();
        sms.type = 2;
        sms.mobile = text(phoneEdit);
        InnerSdkManager.getInstance().sendSms(sms, new BaseServerCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                toast("验证码已发送");
            }

            @Override
            protected void onError(int code, String msg) {
                // The base handling runs first, then the server's message is shown as it came.
                super.onError(code, msg);
                toast(msg);
            }
        });
    }

    public interface OnMasterGlobalListener {
        public void onMasterRegisterNumberListener(String phone, String code);

        public void onMasterQuickLoginListener();

        public void onGetVoiceCodeListener();

        public void onGetCodeListener();

        public void onCheckProtocolListener();
    }
}
