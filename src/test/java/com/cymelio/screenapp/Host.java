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

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.plugins.IMDHotspot;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.cymelio.screenapp.api.ApiHelper;
import com.cymelio.screenapp.model.BaseResponseEntity;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.utils.Constants;
import com.cymelio.screenapp.utils.DownloadManager;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android and the device play it: the API server stand-in on loopback, storage,
 * permissions, the download service bound, and the main looper run while requests and downloads go.
 */
public final class Host {
    public static final File SAMPLE = new File("stubs/sample");
    private static ApiServer server;
    /** The download service's process lives as long as the device, across the tests run in it. */
    private static IBinder downloadService;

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
        if (downloadService == null) {
            Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
            downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                    .create().get().onBind(intent);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadService);
        return app;
    }

    /** The videos the API server lists, as the app reads them. */
    public static ArrayList<ScreenEntity> videos() throws IOException {
        try (Reader reader = new InputStreamReader(new URL(url("getVideos")).openStream(), "UTF-8")) {
            BaseResponseEntity<ArrayList<ScreenEntity>> answer = new Gson().fromJson(reader,
                    new TypeToken<BaseResponseEntity<ArrayList<ScreenEntity>>>() { }.getType());
            return answer.getResponsedata();
        }
    }

    /**
     * A video whose file arrives slowly, as over a poor network: 64 KB in 1 KB pieces, 100 ms apart,
     * honouring Range so that a paused download resumes.
     */
    public static ScreenEntity slowVideo() throws IOException {
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            int size = 64 * 1024;
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, size - start);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = start; sent < size; sent += 1024) {
                    out.write(new byte[Math.min(1024, size - sent)]);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // the app paused or dropped the download
            }
        });
        slow.start();
        String json = "{\"name\":\"慢速\",\"sight\":\"测试\",\"wholeview\":\"" + url("wholeview.png")
                + "\",\"download\":\"http://127.0.0.1:"
                + slow.getAddress().getPort() + "/slow.mp4\"}";
        return new Gson().fromJson(json, ScreenEntity.class);
    }

    /** Whether the downloader holds the entity's file whole. */
    public static boolean completed(ScreenEntity entity) {
        return FileDownloader.getImpl().getStatus(entity.getDownload(),
                EnviromentUtils.getPathByUrl(entity.getDownload(), entity)) == FileDownloadStatus.completed;
    }

    /** Downloads the entity's video as the app does, and waits for it. */
    public static void download(ScreenEntity entity) throws Exception {
        DownloadManager.getImpl().startDownload(entity);
        runUntil(() -> completed(entity), 10000);
    }

    /**
     * Ends the test's service connection, as Android does when the app's process goes, once the
     * downloader's queued messages have reached the main thread.
     */
    public static void release() throws InterruptedException {
        runFor(200);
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

    /** The titles of the plugins that the VR library shows. */
    public static List<String> titles(MDVRLibrary library) {
        List<String> titles = new ArrayList<>();
        for (MDAbsPlugin plugin : library.getPlugins()) {
            titles.add(((IMDHotspot) plugin).getTitle());
        }
        return titles;
    }

    /** The wearer's head held on the VR plugin titled so (null: on nothing) for the given time. */
    public static void gaze(MDVRLibrary library, String title, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            library.gazeAt(title);
            frame(null);
        } while (System.currentTimeMillis() < end);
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
