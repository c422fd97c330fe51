// Stand-in for the Kuaishou ad-tracking SDK's OAID source (com.kwai.monitor.log), see TurboAgent.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
