// Stand-in for the payment channels SDK (com.zenrotor.sdkpay: native wallet and plugin payments).
// No money moves here: every payment answers unpaid (payFail with queryOrder true, so the caller asks
// the server), unless a test called setNextPaid(true) for the next payment. Answers come on the main thread.
package com.zenrotor.sdkpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrotor.sdkmaster.model.PayResultBean;
import com.zenrotor.sdkpay.pay.IPayListener;

public class HuoPayApi {
    private static final HuoPayApi instance = new HuoPayApi();
    private boolean nextPaid;

    public static HuoPayApi getInstance() {
        return instance;
    }

    /** Test hook: the next payment (one only) answers paySuccess. */
    public void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public void startPay(Activity activity, IPayListener listener, float money, PayResultBean bean) {
        answer(listener, money, new Gson().toJsonTree(bean).getAsJsonObject());
    }

    public void startPluginPay(Activity activity, IPayListener listener, float money, String json) {
        answer(listener, money, new Gson().fromJson(json, JsonObject.class));
    }

    private void answer(final IPayListener listener, final float money, JsonObject order) {
        JsonElement id = order == null ? null : order.get("order_id");
        final String orderId = id == null || id.isJsonNull() ? "" : id.getAsString();
        final boolean paid = nextPaid;
        nextPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.paySuccess(orderId, money);
                } else {
                    listener.payFail(orderId, money, true, "支付未完成");
                }
            }
        });
    }
}
