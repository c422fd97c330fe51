// Stand-in for the one-key phone login SDK's page look (com.mobile.auth.gatewayauth): the builder
// keeps each value under its setter's name (without "set") in the public map values.
package com.mobile.auth.gatewayauth;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    public final Map<String, Object> values = new HashMap<>();

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        private Builder put(String key, Object... v) {
            config.values.put(key, v.length == 1 ? v[0] : Arrays.asList(v));
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", name, url); }
        public Builder setAppPrivacyColor(int base, int color) { return put("AppPrivacyColor", base, color); }
        public Builder setPrivacyState(boolean b) { return put("PrivacyState", b); }
        public Builder setCheckboxHidden(boolean b) { return put("CheckboxHidden", b); }
        public Builder setNavHidden(boolean b) { return put("NavHidden", b); }
        public Builder setSwitchAccHidden(boolean b) { return put("SwitchAccHidden", b); }
        public Builder setNavReturnHidden(boolean b) { return put("NavReturnHidden", b); }
        public Builder setDialogBottom(boolean b) { return put("DialogBottom", b); }
        public Builder setNavColor(int c) { return put("NavColor", c); }
        public Builder setWebNavColor(int c) { return put("WebNavColor", c); }
        public Builder setLogoOffsetY(int v) { return put("LogoOffsetY", v); }
        public Builder setLogoWidth(int v) { return put("LogoWidth", v); }
        public Builder setLogoHeight(int v) { return put("LogoHeight", v); }
        public Builder setLogoImgPath(String s) { return put("LogoImgPath", s); }
        public Builder setNumFieldOffsetY(int v) { return put("NumFieldOffsetY", v); }
        public Builder setNumberSize(int v) { return put("NumberSize", v); }
        public Builder setLogBtnWidth(int v) { return put("LogBtnWidth", v); }
        public Builder setLogBtnMarginLeftAndRight(int v) { return put("LogBtnMarginLeftAndRight", v); }
        public Builder setLogBtnHeight(int v) { return put("LogBtnHeight", v); }
        public Builder setLogBtnTextSize(int v) { return put("LogBtnTextSize", v); }
        public Builder setLogBtnBackgroundPath(String s) { return put("LogBtnBackgroundPath", s); }
        public Builder setLogBtnOffsetY(int v) { return put("LogBtnOffsetY", v); }
        public Builder setSloganText(String s) { return put("SloganText", s); }
        public Builder setSloganOffsetY(int v) { return put("SloganOffsetY", v); }
        public Builder setSloganTextSize(int v) { return put("SloganTextSize", v); }
        public Builder setPageBackgroundPath(String s) { return put("PageBackgroundPath", s); }
        public Builder setAuthPageActIn(String in, String out) { return put("AuthPageActIn", in, out); }
        public Builder setAuthPageActOut(String in, String out) { return put("AuthPageActOut", in, out); }
        public Builder setVendorPrivacyPrefix(String s) { return put("VendorPrivacyPrefix", s); }
        public Builder setVendorPrivacySuffix(String s) { return put("VendorPrivacySuffix", s); }
        public Builder setDialogWidth(int v) { return put("DialogWidth", v); }
        public Builder setDialogHeight(int v) { return put("DialogHeight", v); }
        public Builder setScreenOrientation(int v) { return put("ScreenOrientation", v); }

        public AuthUIConfig create() {
            return config;
        }
    }
}
