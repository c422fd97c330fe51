package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MetricUtil {

    /**
     * Width in px of the last window sized by setWindowDisplayMode (0 before the first one).
     */
    static int dialogWidth;

    public static int getDip(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Sizes the activity's window as a centred dialog: the width is wRatio of the screen's shorter
     * side, the height is dp (in dp) but at most hRatio of the screen height; both stay inside the
     * screen. y moves the window down from the centre.
     */
    public static void setWindowDisplayMode(Activity activity, int dp, float wRatio, float hRatio, int y) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Math.min(sw, (int) (Math.min(sw, sh) * wRatio));
        lp.height = Math.min(sh, Math.min(getDip(activity, dp), (int) (sh * hRatio)));
        lp.gravity = Gravity.CENTER;
        lp.y = y;
        window.setAttributes(lp);
        dialogWidth = lp.width;
    }

    /**
     * Transparent status bar, the content drawn under it.
     */
    public static void translucentActivity(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
