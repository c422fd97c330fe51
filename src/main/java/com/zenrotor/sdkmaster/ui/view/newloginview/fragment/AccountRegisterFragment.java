/*
 * One fragment serves both account login and registration, chosen by the isLogin flag given to
 * getInstance. build lays out the account and password fields, a main button and three links; in
 * login mode it also fills the fields from the last stored user. onClick sends every action to one
 * AccountRegisterGlobalListener and does nothing until one is set.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.account.store.AccountStore;
import com.game.sdk.model.UserRecord;

/**
 * 账号登录/注册页；登录时预填上次登录的账号
 */
public class AccountRegisterFragment extends BaseLoginFragment {

    private EditText accountEdit, pwdEdit;
    private Button mainButton;
    private TextView forgetLink, quickLink, agreeLink;
    private UserRecord lastUser;
    private AccountRegisterGlobalListener listener;

    public static AccountRegisterFragment getInstance(boolean isLogin) {
        return withLogin(new AccountRegisterFragment(), isLogin);
    }

    public void setAccountRegisterListener(AccountRegisterGlobalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void build(Context context) {
        accountEdit = edit("请输入账号", TEXT);
        pwdEdit = edit("请输入密码", PASSWORD);
        if (isLogin) {
            // lastUser is used at once, so in login mode getLastUser must return a record, not
            // null.
            lastUser = AccountStore.getInstance(context).getLastUser();
            accountEdit.setText(lastUser.username);
            pwdEdit.setText(lastUser.password);
        }
        mainButton = button(root, isLogin ? "登录" : "注册", false);
        LinearLayout links = row();
        forgetLink = link(links, "忘记密码");
        quickLink = link(links, "快捷登录");
        agreeLink = link(links, "用户协议");
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        String account = text(accountEdit);
        String pwd = pwdEdit.getText().toString();
        // In register mode, the main button always registers, with no token.
        if (v == mainButton && !isLogin) {
            listener.onRegAccountListener(account, pwd);
        } else if (v == mainButton) {
            // A token is looked up only when there is a last user with a non-empty username;
            // otherwise it stays null and the two-argument login runs. Both typed values must
            // equal the stored ones exactly, so changing only the password, for example, drops the
            // token.
            String token = lastUser == null || TextUtils.isEmpty(lastUser.username) ? null
                    : AccountStore.getInstance(getContext()).getFastLoginToken(lastUser.username);
            // 未改动的上次账号用保存的快速登录 token 登录
            if (!TextUtils.isEmpty(token) && account.equals(lastUser.username) && pwd.equals(lastUser.password)) {
                listener.onLoginAccountListener(account, pwd, token);
            } else {
                listener.onLoginAccountListener(account, pwd);
            }
        } else if (v == forgetLink) {
            listener.onAccountForgetPwdListener();
        } else if (v == quickLink) {
            listener.onAccountQuickListener();
        } else if (v == agreeLink) {
            listener.onAccountAgreementListener();
        }
    }

    /**
     * The two login overloads differ only in whether a saved fast-login token is passed along.
     */
    public interface AccountRegisterGlobalListener {
        public void onLoginAccountListener(String account, String password);

        public void onLoginAccountListener(String account, String password, String token);

        public void onRegAccountListener(String account, String password);

        public void onAccountForgetPwdListener();

        public void onAccountQuickListener();

        public void onAccountAgreementListener();
    }
}
