/*
 * Wrapper for the coupon list returned by the coupon/list call.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

public class JuanList {
    private List<JuanDetails> list;

    public List<JuanDetails> getList() {
        return list;
    }
}
