/*
 * Holds one OkHttpClient, built once with a SignInterceptor added, which NetworkApi's Retrofit
 * service uses for every request.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.sdkmaster.model.SignInterceptor;

import okhttp3.OkHttpClient;

public class HttpClientUtils {

    private static final HttpClientUtils instance = new HttpClientUtils();

    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SignInterceptor()).build();

    public static HttpClientUtils getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 上报界面操作，不关心结果
     */
    public void getHuosuActions(String action, String type) {
        // Enqueued without a callback from the caller; LogServerCallback only logs the result.
        NetworkApi.getInstance().action(action, type).enqueue(new LogServerCallback());
    }
}
