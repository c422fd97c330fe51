// Stand-in for the payment channels SDK's result listener (com.zenrotor.sdkpay), see HuoPayApi.
package com.zenrotor.sdkpay.pay;

public interface IPayListener {
    void payFail(String orderId, float money, boolean queryOrder, String msg);

    void paySuccess(String orderId, float money);
}
