/*
 * AccountCallback under another name; it adds no methods.
 */
package com.zenrotor.sdkweb.view;

public interface IWebUserHandler extends AccountCallback {
}
