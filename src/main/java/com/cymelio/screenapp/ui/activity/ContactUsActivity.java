package com.cymelio.screenapp.ui.activity;

import com.cymelio.screenapp.R;

/**
 * Opened from the home drawer; the same plain screen as About, with the contact text.
 */
public class ContactUsActivity extends AboutActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }
}
