package com.cymelio.screenapp.utils;

import android.util.Log;

/**
 * The app's one log tag.
 */
public class LogUtil {
    private static final String TAG = "ScreenApp";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
