// Stand-in for the one-key phone login SDK's result listener (com.mobile.auth.gatewayauth), see PhoneNumberAuthHelper.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
