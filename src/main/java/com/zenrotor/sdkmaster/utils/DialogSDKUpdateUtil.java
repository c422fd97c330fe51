/*
 * Holds at most one update dialog in static fields, so download code elsewhere can push progress
 * into it through setProgress and close it with dismissDialog. showDialog replaces any earlier
 * dialog, and setProgress does nothing once the dialog is gone. The user cannot cancel the dialog,
 * so it closes through dismissDialog.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The update prompt: the message and a "立即更新" button, which starts the download and is
 * replaced by the download's progress bar.
 */
public class DialogSDKUpdateUtil {

    private static Dialog dialog;
    private static ProgressBar progressBar;

    public interface OnDownListener {
        void down();
    }

    public static void showDialog(Activity activity, String msg, final OnDownListener listener) {
        // Closing the old dialog first keeps the static fields pointing at the dialog on screen.
        dismissDialog();
        int pad = MetricUtil.getDip(activity, 20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextSize(16);
        root.addView(text);

        final Button button = new Button(activity);
        button.setText("立即更新");
        root.addView(button);

        final ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The bar runs from 0 to 100, so setProgress takes a percentage.
        bar.setMax(100);
        bar.setVisibility(View.GONE);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        progressBar = bar;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // down() runs on the click itself, before the bar appears; progress sent before
                // then already lands on the hidden bar.
                listener.down();
                button.setVisibility(View.GONE);
                bar.setVisibility(View.VISIBLE);
            }
        });

        dialog = new Dialog(activity);
        dialog.setTitle("发现新版本");
        dialog.setCancelable(false);
        dialog.setContentView(root);
        dialog.show();
    }

    public static void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Both fields are cleared even when the dialog was not showing, so stale references don't
        // outlive it.
        dialog = null;
        progressBar = null;
    }
}
