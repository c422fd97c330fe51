// Stand-in for the one-key phone login SDK's log switch (com.mobile.auth.gatewayauth).
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
