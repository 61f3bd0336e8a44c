package com.cymelio.screenapp.ui.activity;

import com.cymelio.screenapp.base.BaseActivity;

/**
 * Base of the screens that render through the VR library.
 */
public class BaseVrActivity extends BaseActivity {
}
