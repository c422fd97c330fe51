/*
 * Base Activity that keeps itself in that once onCreate runs; setBackFinish closes the activity
 * only when passed true.
 */
package com.zenrotor.dl.dl;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 网页界面的基类
 */
public class DLBasePluginActivity extends Activity {

    protected Activity that;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
    }

    public void setBackFinish(boolean finish) {
        if (finish) {
            finish();
        }
    }
}
