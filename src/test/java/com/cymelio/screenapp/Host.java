package com.cymelio.screenapp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.cymelio.screenapp.api.ApiHelper;
import com.cymelio.screenapp.utils.Constants;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android and the device play it: the API server stand-in on loopback, storage,
 * permissions, the download service bound, and the main looper run while requests and downloads go.
 */
public final class Host {
    public static final File SAMPLE = new File("stubs/sample");
    private static ApiServer server;

    private Host() {
    }

    /** Serves folder on loopback and points the app's API at it, as the app's first request would find it. */
    public static void serve(File folder) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new ApiServer(0, folder);
        server.start();
        Constants.base_url = server.baseUrl();
        ReflectionHelpers.setStaticField(ApiHelper.class, "instance", null);
    }

    public static String url(String file) {
        return server.baseUrl() + file;
    }

    /** A device with storage mounted, the given permissions granted and the download service bindable. */
    public static Application device(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app).grantPermissions(permissions);
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        return app;
    }

    /** Ends the test's service connection, as Android does when the app's process goes. */
    public static void release() {
        FileDownloader.getImpl().unBindService();
    }

    /** Runs the main looper until condition holds, failing after timeoutMillis. */
    public static void runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        runUntil(null, condition, timeoutMillis);
    }

    /** The same, drawing the frames of the shown activity's window as the display does. */
    public static void runUntil(Activity shown, Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            frame(shown);
        }
    }

    /** Runs the main looper for the given wall-clock time, as a user waits. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame(null);
        }
    }

    private static void frame(Activity shown) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        if (shown != null) {
            View decor = shown.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888)));
        }
        Thread.sleep(10);
    }
}
