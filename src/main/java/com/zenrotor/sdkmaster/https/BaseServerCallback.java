/*
 * Turns Retrofit callbacks for HttpResult bodies into onSuccess and onError. Success is decided by
 * the envelope's code, not by the HTTP status.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseServerCallback<T> implements Callback<HttpResult<T>> {

    public abstract void onSuccess(T data, String msg);

    protected void onError(int code, String msg) {
        Log.e("BaseServerCallback", "code=" + code + " msg=" + msg);
    }

    @Override
    public void onResponse(Call<HttpResult<T>> call, Response<HttpResult<T>> response) {
        HttpResult<T> result = response.body();
        // Retrofit gives a null body for a non-2xx reply, so an HTTP 500 reaches onError(500,
        // ...).
        if (result == null) {
            onError(response.code(), "服务器错误");
        } else if (result.code == 200) {
            onSuccess(result.data, result.msg);
        } else {
            // An HTTP 200 reply whose envelope code is 401 still ends here as onError(401, msg).
            onError(result.code, result.msg);
        }
    }

    @Override
    public void onFailure(Call<HttpResult<T>> call, Throwable t) {
        // Any transport or parsing failure is reported with code -1.
        onError(-1, "网络连接错误，请检查网络");
    }
}
