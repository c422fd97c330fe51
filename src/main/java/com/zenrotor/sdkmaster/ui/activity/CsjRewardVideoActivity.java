/*
 * Stand-in: the rewarded-video screen belongs to an ad network's SDK (CSJ / Pangolin) and is not
 * rebuilt here. This plain screen only shows the "extra" it was started with and closes when tapped.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CsjRewardVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getIntent().getStringExtra("extra"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tv);
    }
}
