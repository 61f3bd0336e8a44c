/*
 * Shows a fixed info screen whose layout comes from the overridable getLayoutId, so a subclass can
 * swap the content and keep the back button wiring.
 */
package com.cymelio.screenapp.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.base.BaseActivity;

/**
 * Opened from the home drawer; the back button closes it.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any layout returned here must contain btn_back, or the findViewById call in onCreate returns
     * null and throws.
     */
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
