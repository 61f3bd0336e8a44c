package com.cymelio.screenapp.base;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * The app's Application: kept for code that has no Context of its own, and the place where the
 * downloader is set up before any screen uses it.
 */
public class ScreenApplication extends Application {
    public static ScreenApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        FileDownloader.setupOnApplicationOnCreate(this);
    }
}
