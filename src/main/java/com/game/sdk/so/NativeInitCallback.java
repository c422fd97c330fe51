/*
 * Receives SdkNativeApi.init's result: success, or an error code with a message.
 */
package com.game.sdk.so;

public interface NativeInitCallback {
    void onInitSuccess();

    void onInitError(int code, String msg);
}
