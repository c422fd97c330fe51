/*
 * Payment methods the web bridge calls: goods requests and payment, then notice and result by
 * order id.
 */
package com.zenrotor.sdkweb.view;

/**
 * 网页支付相关回调(JsBridge 调用)
 */
public interface PayCallback {
    void callGood(String params);

    void huoGood(String params);

    void huoPay(String params);

    void payNotify(String orderId);

    void payResult(String orderId, String status, String cpStatus, String msg);
}
