/*
 * Lets the web page close its view and reach the title bar.
 */
package com.zenrotor.sdkweb.view;

public interface UiCallback {
    void onClose();

    TitleView getTitleView();
}
