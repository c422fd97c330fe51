/*
 * Server callback that only logs, success at debug level and errors at error level, overriding the
 * base logging.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

public class LogServerCallback extends BaseServerCallback<Object> {

    @Override
    public void onSuccess(Object data, String msg) {
        Log.d("LogServerCallback", "success msg=" + msg);
    }

    @Override
    protected void onError(int code, String msg) {
        Log.e("LogServerCallback", "code=" + code + " msg=" + msg);
    }
}
