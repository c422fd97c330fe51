/*
 * PayCallback under another name; it adds no methods.
 */
package com.zenrotor.sdkweb.view;

public interface HuoPayCallback extends PayCallback {
}
