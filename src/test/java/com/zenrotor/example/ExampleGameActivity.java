/*
 * In onCreate, the login and logout listeners are set before initSdk is called, and pause and
 * resume are forwarded to the SDK. The public methods login, pay, submitRole and logout are what a
 * test drives. None of them returns a result: each outcome arrives later through a listener. The
 * order of entries in events is the order in which those callbacks ran.
 */
package com.zenrotor.example;

import android.app.Activity;
import android.os.Bundle;

import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: does the host's part and no more. It sets the SDK's listeners, calls initSdk,
 * and logs in, pays, submits its role and logs out as a game would; every answer the SDK gives is
 * printed and kept in {@link #events}.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Public so test code can read what the SDK answered, in order of arrival.
     */
    public final List<String> events = new ArrayList<>();

    private void record(String event) {
        System.out.println("game <- " + event);
        events.add(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InnerSdkManager sdk = InnerSdkManager.getInstance();
        sdk.setLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                // Keeps only mem_id and the authentication flag from the login answer.
                record("loginSuccess mem_id=" + back.mem_id + " auth=" + back.authInfo.isAuthentication);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                record("loginError " + msg.code + " " + msg.msg);
            }
        });
        sdk.setLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                record("logoutSuccess " + type + " " + code + " " + msg);
            }

            @Override
            public void logoutError(int type, String code, String msg) {
                record("logoutError " + type + " " + code + " " + msg);
            }
        });
        // Initialisation takes this activity; whether it worked comes back only through this
        // listener.
        sdk.initSdk(this, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) {
                record("initSuccess " + code + " " + msg);
            }

            @Override
            public void initError(String code, String msg) {
                record("initError " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK is told of pause and resume after the activity's own handling.
        InnerSdkManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InnerSdkManager.getInstance().onResume();
    }

    public void login() {
        // Only opens the SDK's login screen; the result reaches the listener set in onCreate.
        InnerSdkManager.getInstance().openMasterActivity();
    }

    public void pay(String cpOrderId, float price, String productName, RoleInfo role) {
        CustomPayParam param = new CustomPayParam();
        param.setCp_order_id(cpOrderId);
        param.setProduct_price(price);
        // Every payment uses the fixed product id p1; the price is passed as a float.
        param.setProduct_id("p1");
        param.setProduct_name(productName);
        // The role is set directly on the public field.
        param.role = role;
        // Each payment takes its own listener, so its result is recorded apart from the login and
        // logout ones.
        InnerSdkManager.getInstance().startPayment(param, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                record("paymentSuccess " + info.msg + " " + info.amount);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                record("paymentError " + msg.code + " " + msg.msg + " " + msg.amount);
            }
        });
    }

    public void submitRole(RoleInfo role) {
        // Reports success, or the failure message, through this call's own callback.
        InnerSdkManager.getInstance().submitRoleInfo(role, new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {
                record("submitSuccess");
            }

            @Override
            public void submitFail(String msg) {
                record("submitFail " + msg);
            }
        });
    }

    public void logout() {
        // Logout answers come through the OnLogoutListener set in onCreate, as type, code and
        // message.
        InnerSdkManager.getInstance().handleLogout();
    }
}
