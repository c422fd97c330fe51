/*
 * Shows the quick-register screen: account and password fields, an enter button and two links,
 * with clicks forwarded to the QuickRegisterGlobalListener. While building, it asks
 * InnerSdkManager to recover an account and fills both fields from the answer. The fields stay
 * empty until that answer arrives, and stay empty if it fails or holds no user. With no listener
 * set, every click is ignored.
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
import com.zenrotor.sdkmaster.model.User;

/**
 * 快速注册页：显示服务器分配的新账号和密码
 */
public class QuickRegisterFragment extends BaseLoginFragment {

    private EditText nameEdit, pwdEdit;
    private Button enterButton;
    private TextView quickLink, agreeLink;
    private QuickRegisterGlobalListener listener;

    public static QuickRegisterFragment getInstance(boolean isLogin) {
        return withLogin(new QuickRegisterFragment(), isLogin);
    }

    public void setQuickRegisterGlobalListener(QuickRegisterGlobalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void build(Context context) {
        nameEdit = edit("请输入账号", TEXT);
        pwdEdit = edit("请输入密码", TEXT);
        enterButton = button(root, "进入游戏", false);
        LinearLayout links = row();
        quickLink = link(links, "快捷登录");
        agreeLink = link(links, "用户协议");
        // The request is asynchronous; only success is handled here, and failures fall to the
        // BaseServerCallback defaults.
        InnerSdkManager.getInstance().recoverAccount(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                if (user != null) {
                    nameEdit.setText(user.username);
                    pwdEdit.setText(user.password);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == enterButton) {
            // The name goes through text() while the password is read straight from getText(), so
            // whatever text() does to input is not applied to the password.
            listener.onLoginQuickRegisterListener(text(nameEdit), pwdEdit.getText().toString());
        } else if (v == quickLink) {
            listener.onQuickLoginListener();
        } else if (v == agreeLink) {
            listener.onLoginAgreementRegisterListener();
        }
    }

    public interface QuickRegisterGlobalListener {
        public void onLoginQuickRegisterListener(String name, String password);

        public void onQuickLoginListener();

        public void onLoginAgreementRegisterListener();
    }
}
