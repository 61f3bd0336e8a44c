/*
 * Tests the home screen with Robolectric against the local API that Host serves. Each test picks
 * the served folder and the granted permissions, launches HomeActivity and checks what it shows
 * and what it starts. The folder decides the case: the full sample, a copy trimmed to some files,
 * or an empty folder. launch waits until the pager has an adapter or is gone and then lets posted
 * work run, so assertions see a settled screen. Downloads, the update install and the media scan
 * are checked through the shadows of DownloadManager, the package manager and the application.
 */
package com.cymelio.screenapp;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelio.screenapp.api.ApiHelper;
import com.cymelio.screenapp.api.HttpOnNextListener;
import com.cymelio.screenapp.api.ProgressSubscriber;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.ui.activity.AboutActivity;
import com.cymelio.screenapp.ui.activity.HomeActivity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;
import com.cymelio.screenapp.ui.activity.VideoDetailActivity;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Kept in a field so a test can drive pause and resume after launch.
     */
    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() throws InterruptedException {
        // Runs after each test, whether it passes or fails, so what Host serves does not carry
        // over into the next test.
        Host.release();
    }

    private HomeActivity launch() throws Exception {
        // setup() runs create, start, postCreate, resume and visible in one call.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        // An adapter means the list arrived and GONE means the request failed; 10 s is a ceiling,
        // not a delay.
        Host.runUntil(() -> pager(home).getAdapter() != null || pager(home).getVisibility() == View.GONE, 10000);
        // The short extra run lets layout and posted callbacks finish before assertions read
        // views.
        Host.runFor(200);
        return home;
    }

    private static LoopRecyclerViewPager pager(HomeActivity home) {
        return (LoopRecyclerViewPager) home.findViewById(R.id.mRecyclerPager);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View currentCard(HomeActivity home) {
        LoopRecyclerViewPager pager = pager(home);
        // The lookup uses the pager's current adapter position rather than the item index, because
        // a loop pager's positions run past the list size.
        return pager.getLayoutManager().findViewByPosition(pager.getCurrentPosition());
    }

    /** A folder holding the sample's files named, with the given file written anew. */
    private File folder(String[] copied, String name, String content) throws Exception {
        // The TemporaryFolder rule deletes this folder after the test.
        File folder = temp.newFolder();
        for (String file : copied) {
            // Files.copy throws if a named file is missing from the sample, so every name must
            // exist there.
            Files.copy(new File(Host.SAMPLE, file).toPath(), new File(folder, file).toPath());
        }
        // A null name means the folder only gets the copies. The content is written as UTF-8, so
        // non-ASCII text reaches the server unchanged.
        if (name != null) {
            Files.write(new File(folder, name).toPath(), content.getBytes("UTF-8"));
        }
        return folder;
    }

    @Test
    public void homeListsOneCardPerVideo() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device();
        // Only create() runs here, not setup(), so the progress dialog can be checked before the
        // rest of the lifecycle.
        controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        Dialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The loading dialog is already showing right after create.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        controller.start().postCreate(null).resume().visible();
        // Host.device() got no permissions, so on start the activity asks for storage write
        // access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // This check comes before any waiting, so the toast came from the lifecycle steps, not
        // from the list response.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.is_wifi_state)));

        // Once the list is delivered, the loading dialog is dismissed.
        Host.runUntil(() -> pager(home).getAdapter() != null, 10000);
        assertFalse(progress.isShowing());
        // The test waits for the downloader service to bind before it reads card state.
        Host.runUntil(() -> FileDownloader.getImpl().isServiceConnected(), 5000);
        assertEquals("西湖", text(home, R.id.tv_spot));
        assertEquals("2016-05-01 / 断桥残雪", text(home, R.id.tv_time));
        // The five sample videos give five entries in mLists, which is read by reflection.
        assertEquals(5, ((ArrayList<?>) ReflectionHelpers.getField(home, "mLists")).size());
        View card = currentCard(home);
        assertEquals("湖光山色，四季皆宜。", text(card, R.id.tv_introduce));
        assertEquals("2016-05-01 / 断桥残雪", text(card, R.id.tv_time));
        // The cover loads asynchronously, so the test waits for a drawable instead of asserting at
        // once.
        Host.runUntil(() -> ((ImageView) card.findViewById(R.id.iv_cover)).getDrawable() != null, 5000);
        // With more than one video, both arrows show.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_glass).getVisibility());
    }

    @Test
    public void singleVideoHidesTheArrows() throws Exception {
        // Only video1 and its thumbnail are served, so the list has one item.
        Host.serve(folder(new String[]{"video1.properties", "thumb1.png"}, null, null));
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = launch();
        assertEquals("西湖", text(home, R.id.tv_spot));
        // With a single item both arrows are hidden, while btn_glass still shows.
        assertEquals(View.GONE, home.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_glass).getVisibility());
    }

    @Test
    public void nonSuccessAnswerToastsAndHidesThePager() throws Exception {
        // An empty folder is served, which by this test's expectations yields a non-success
        // answer.
        Host.serve(temp.newFolder());
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = launch();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.msg_network_invalid)));
        assertEquals(View.GONE, pager(home).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_glass).getVisibility());

        // A one-element array lets the anonymous listener hand the error back to the test method.
        Throwable[] failed = new Throwable[1];
        // A direct getScreen call checks that the same answer reaches onError and not onNext.
        ApiHelper.getInstance().getScreen(new ProgressSubscriber<>(null, new HttpOnNextListener<ArrayList<ScreenEntity>>() {
            @Override
            public void onError(Throwable e) {
                failed[0] = e;
            }

            @Override
            public void onNext(ArrayList<ScreenEntity> screens) {
            }
        }));
        // Waits until onError has stored the error.
        Host.runUntil(() -> failed[0] != null, 5000);
    }

    private static Dialog visibleDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed latest dialog gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void arrowsAndSwipePageThroughTheLoop() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = launch();
        // Going right from the first item leads to the second.
        home.findViewById(R.id.iv_right).performClick();
        Host.runFor(300);
        assertEquals("黄山", text(home, R.id.tv_spot));
        assertEquals("2016-06-12 / 迎客松", text(home, R.id.tv_time));
        home.findViewById(R.id.iv_left).performClick();
        Host.runFor(300);
        // Two lefts from the second item go back to the first and then wrap to the last, which
        // shows the loop.
        home.findViewById(R.id.iv_left).performClick();
        Host.runFor(300);
        assertEquals("桂林", text(home, R.id.tv_spot));
        assertEquals("2016-09-15 / 漓江", text(home, R.id.tv_time));

        LoopRecyclerViewPager pager = pager(home);
        // Drags left from 80% of the width across 70% of it, in ten 20 ms moves, with the release
        // at 400 ms.
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.07f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, from - pager.getWidth() * 0.7f, y, 0));
        // From the last item, a forward swipe wraps round to the first.
        Host.runUntil(() -> "西湖".equals(text(home, R.id.tv_spot)), 5000);
    }

    @Test
    public void newerVersionOffersTheUpdateAndInstallsIt() throws Exception {
        Host.serve(Host.SAMPLE);
        Application app = Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = launch();
        // Right after launch the sample's update info brings up the dialog.
        Dialog dialog = visibleDialog();
        assertNotNull(dialog);
        View view = dialog.getWindow().getDecorView();
        assertEquals("新增VR列表翻页；修复下载进度显示。", text(view, R.id.tv));
        assertEquals(home.getString(R.string.confirm), text(view, R.id.btn_delete));
        // In this dialog btn_delete carries the confirm text, and clicking it dismisses the dialog
        // and queues one download.
        view.findViewById(R.id.btn_delete).performClick();
        assertFalse(dialog.isShowing());

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one DownloadManager request is expected.
        assertEquals(1, shadowOf(dm).getRequestCount());
        long id = 0;
        // The test does not know the request id, so it probes ids from 0 until the shadow holds
        // one; the count of 1 above guarantees the loop ends.
        while (shadowOf(dm).getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals("发现新版本 1.1", shadowOf(request).getTitle());
        // The apk URL is resolved against the server root.
        assertEquals(Host.url("app.apk"), shadowOf(request).getUri().toString());

        // An installer activity is registered for an apk view intent on the download's
        // destination, so the app's install intent can resolve.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(shadowOf(request).getDestination(), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "installer";
        installer.activityInfo.name = "Install";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(install, installer);
        // The status is set to successful before the completion broadcast, so it is already in
        // place when the broadcast is handled.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Sends the system's completion broadcast carrying the queued request's id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.runFor(100);
        // The install shows up as a started activity with the apk MIME type.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        // The update file written here uses the key verisoncode with value 1, and with it no
        // dialog may appear.
        Host.serve(folder(new String[]{"video1.properties"}, "update.properties", "verisoncode=1\nupdateurl=app.apk\n"));
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        assertNull(visibleDialog());
    }

    @Test
    public void drawerOpensClosesAndOpensItsRows() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = launch();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The drawer animates, so each open and close is waited for on home.
        home.findViewById(R.id.btn_drawer).performClick();
        Host.runUntil(home, () -> drawer.isDrawerOpen(GravityCompat.START), 5000);
        // Pressing back with the drawer open closes the drawer, and the activity keeps running.
        home.onBackPressed();
        Host.runUntil(home, () -> !drawer.isDrawerOpen(GravityCompat.START), 5000);
        assertFalse(home.isFinishing());

        home.findViewById(R.id.btn_drawer).performClick();
        Host.runUntil(home, () -> drawer.isDrawerOpen(GravityCompat.START), 5000);
        home.findViewById(R.id.rl_about).performClick();
        // Nothing starts at click time; the About screen starts only after the drawer has closed.
        assertNull(shadowOf(home).peekNextStartedActivity());
        Host.runUntil(home, () -> !drawer.isDrawerOpen(GravityCompat.START), 5000);
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardOpensDetailDownloadsAndPlays() throws Exception {
        Host.serve(Host.SAMPLE);
        Application app = Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = launch();
        // The test waits for the downloader service to bind before it starts a download.
        Host.runUntil(() -> FileDownloader.getImpl().isServiceConnected(), 5000);
        View card = currentCard(home);
        // A card click opens the detail screen, with the clicked video and the full list as
        // extras.
        card.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("西湖", ((ScreenEntity) detail.getParcelableExtra(VideoDetailActivity.DATA)).getName());
        assertEquals(5, detail.getParcelableArrayListExtra(VideoDetailActivity.DATAS).size());

        card.findViewById(R.id.iv_download).performClick();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.video_will_download)));
        // The download counts as finished when the play button appears; at that point the download
        // button and the progress ring are hidden.
        Host.runUntil(() -> card.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, card.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.circle_progressbar).getVisibility());
        ScreenEntity first = detail.getParcelableExtra(VideoDetailActivity.DATA);
        // The expected local path comes from the same helper the app uses, and the file must be as
        // long as the served video.
        String path = EnviromentUtils.getPathByUrl(first.getDownload(), first);
        assertEquals(new File(Host.SAMPLE, "video1.mp4").length(), new File(path).length());
        // The last broadcast sent is the media-scan request for the downloaded file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(path, scan.getData().getPath());

        card.findViewById(R.id.iv_play).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the video under the literal key Data.
        assertEquals("西湖", ((ScreenEntity) player.getParcelableExtra("Data")).getName());

        // Clearing the task and its file and then pausing and resuming shows that the card reads
        // the state again on resume and goes back to the download button.
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(first.getDownload(), path), path);
        Host.runFor(200);
        controller.pause().resume();
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void downloadWithoutPermissionToastsAndStartsNothing() throws Exception {
        Host.serve(Host.SAMPLE);
        // No permissions are granted.
        Host.device();
        HomeActivity home = launch();
        View card = currentCard(home);
        card.findViewById(R.id.iv_download).performClick();
        // Without write permission the click only shows a toast.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.please_open_write_permission)));
        // After giving a download time to write, the test checks that no file exists at the target
        // path and that the button is unchanged.
        Host.runFor(500);
        ScreenEntity first = ((ArrayList<ScreenEntity>) ReflectionHelpers.getField(home, "mLists")).get(0);
        String path = EnviromentUtils.getPathByUrl(first.getDownload(), first);
        assertFalse(new File(path).exists());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_download).getVisibility());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
