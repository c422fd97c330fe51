// Stand-in for the one-key phone login SDK's answer (com.mobile.auth.gatewayauth): the JSON
// {"code":..,"msg":..,"token":..} that PhoneNumberAuthHelper hands to its listener.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
