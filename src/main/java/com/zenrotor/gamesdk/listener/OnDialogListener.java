package com.zenrotor.gamesdk.listener;

/**
 * The answer of SdkHelper.showDialog: true for 确定, false for 取消.
 */
public interface OnDialogListener {
    void onDialogResult(boolean ok);
}
