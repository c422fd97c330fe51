/*
 * Shows one non-cancellable confirm dialog at a time and reports the choice to an
 * OnDialogListener: true for 确定, false for 取消. The dialog is kept in a static field so release can
 * close it from anywhere.
 */
package common.core.util.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenrotor.gamesdk.listener.OnDialogListener;

public class SdkHelper {
    private static AlertDialog dialog;

    public static void showDialog(Activity activity, String msg, final OnDialogListener listener) {
        // Any dialog still showing is closed first, without calling its listener.
        release();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The button already closes the dialog; clearing the field keeps release
                        // from touching a closed one.
                        dialog = null;
                        if (listener != null) {
                            listener.onDialogResult(true);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog = null;
                        if (listener != null) {
                            listener.onDialogResult(false);
                        }
                    }
                })
                .show();
    }

    /**
     * A dialog closed here never reports to its listener.
     */
    public static void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
