package com.cymelio.screenapp.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's flat screens; AppCompat, since the drawer and navigation view need it.
 */
public class BaseActivity extends AppCompatActivity {
}
