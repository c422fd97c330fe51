package com.zenrotor.gamesdk;

import com.zenrotor.sdkmaster.https.NetworkApi;

/**
 * Readies what init needs: the network layer picks up the settings again.
 */
public class SdkBootstrap {
    private static final SdkBootstrap instance = new SdkBootstrap();

    public static SdkBootstrap getInstance() {
        return instance;
    }

    public void prepare() {
        NetworkApi.getInstance().reset();
    }
}
