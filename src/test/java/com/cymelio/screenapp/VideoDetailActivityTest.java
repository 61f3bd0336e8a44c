package com.cymelio.screenapp;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;
import com.cymelio.screenapp.ui.activity.VRVideoListActivity;
import com.cymelio.screenapp.ui.activity.VideoDetailActivity;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    private Application app;
    private ArrayList<ScreenEntity> videos;

    @Before
    public void setUp() throws Exception {
        Host.serve(Host.SAMPLE);
        app = Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        videos = Host.videos();
        FileDownloader.getImpl().bindService();
        Host.runUntil(() -> FileDownloader.getImpl().isServiceConnected(), 5000);
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.release();
    }

    /** Opens the detail screen as a home card does. */
    private VideoDetailActivity open(ScreenEntity entity) {
        return controller(entity).get();
    }

    private ActivityController<VideoDetailActivity> controller(ScreenEntity entity) {
        Intent intent = new Intent(app, VideoDetailActivity.class);
        intent.putExtra(VideoDetailActivity.DATA, entity);
        intent.putParcelableArrayListExtra(VideoDetailActivity.DATAS, videos);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
    }

    private static int visibility(VideoDetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    private static String path(ScreenEntity entity) {
        return EnviromentUtils.getPathByUrl(entity.getDownload(), entity);
    }

    @Test
    public void detailShowsTheVideoDownloadsItAndPlays() throws Exception {
        VideoDetailActivity detail = open(videos.get(1));
        assertEquals("黄山 | 迎客松", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("黄山迎客松前的全景视频，清晨云海翻涌。", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
        Host.runUntil(() -> ((ImageView) detail.findViewById(R.id.iv_bg)).getDrawable() != null, 5000);
        assertEquals(View.VISIBLE, visibility(detail, R.id.btn_download));
        assertEquals(View.VISIBLE, visibility(detail, R.id.btn_play_online));
        assertEquals(View.GONE, visibility(detail, R.id.rl_progressbar));
        assertEquals(View.GONE, visibility(detail, R.id.rl_over));

        detail.findViewById(R.id.btn_download).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.video_will_download)));
        assertEquals(View.VISIBLE, visibility(detail, R.id.rl_progressbar));
        assertEquals(View.GONE, visibility(detail, R.id.btn_download));
        assertEquals("已下载0MB / 完整 0 MB", ((TextView) detail.findViewById(R.id.tv_load)).getText().toString());
        Host.runUntil(() -> visibility(detail, R.id.rl_over) == View.VISIBLE, 10000);
        assertEquals(View.GONE, visibility(detail, R.id.rl_progressbar));
        assertEquals(new File(Host.SAMPLE, "video2.mp4").length(), new File(path(videos.get(1))).length());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                .equals(i.getAction()) && path(videos.get(1)).equals(i.getData().getPath())));

        detail.findViewById(R.id.btn_play).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("黄山", ((ScreenEntity) player.getParcelableExtra("Data")).getName());
        assertEquals(5, player.getParcelableArrayListExtra("listData").size());
        detail.findViewById(R.id.btn_glass).performClick();
        Intent vr = shadowOf(detail).getNextStartedActivity();
        assertEquals(VRVideoListActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals(5, vr.getParcelableArrayListExtra(VRVideoListActivity.DATA).size());
    }

    @Test
    public void downloadedVideoOpensFinishedAndDeletes() throws Exception {
        ScreenEntity entity = videos.get(2);
        Host.download(entity);
        VideoDetailActivity detail = open(entity);
        assertEquals(View.VISIBLE, visibility(detail, R.id.rl_over));
        assertEquals(View.GONE, visibility(detail, R.id.btn_download));
        assertEquals(View.GONE, visibility(detail, R.id.btn_play_online));

        detail.findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewById(R.id.btn_delete).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.delete_success)));
        assertFalse(new File(path(entity)).exists());
        assertEquals(View.VISIBLE, visibility(detail, R.id.btn_download));
        assertEquals(View.GONE, visibility(detail, R.id.rl_over));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void closedScreenNoLongerFollowsTheDownload() throws Exception {
        ScreenEntity entity = videos.get(4);
        ActivityController<VideoDetailActivity> controller = controller(entity);
        controller.pause().stop().destroy();
        Host.download(entity);
        Host.runFor(200);
        assertEquals(View.GONE, visibility(controller.get(), R.id.rl_over));
    }

    @Test
    public void deleteThatFailsSaysSo() throws Exception {
        ScreenEntity entity = videos.get(3);
        Host.download(entity);
        VideoDetailActivity detail = open(entity);
        detail.findViewById(R.id.btn_delete).performClick();
        Host.release();
        Host.runFor(100);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_delete).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.delete_error)));
        assertEquals(View.VISIBLE, visibility(detail, R.id.rl_over));
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        ScreenEntity slow = Host.slowVideo();
        VideoDetailActivity detail = open(slow);
        detail.findViewById(R.id.btn_download).performClick();
        Host.runUntil(() -> pauseIcon(detail) == R.mipmap.living_icon_pause
                && FileDownloader.getImpl().getSoFar(id(slow)) > 0, 5000);
        detail.findViewById(R.id.btn_pause).performClick();
        Host.runUntil(() -> FileDownloader.getImpl().getStatus(id(slow), path(slow)) == FileDownloadStatus.paused, 5000);
        long paused = FileDownloader.getImpl().getSoFar(id(slow));
        assertTrue(paused < 64 * 1024);
        assertEquals(View.VISIBLE, visibility(detail, R.id.rl_progressbar));
        Host.runUntil(() -> pauseIcon(detail) == R.mipmap.living_icon_resume, 5000);

        detail.findViewById(R.id.btn_pause).performClick();
        Host.runUntil(() -> FileDownloader.getImpl().getSoFar(id(slow)) > paused, 5000);
        detail.findViewById(R.id.btn_cancel).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.delete_success)));
        assertEquals(View.VISIBLE, visibility(detail, R.id.btn_download));
        assertEquals(View.GONE, visibility(detail, R.id.rl_progressbar));
        Host.runFor(300);
        assertEquals(0, FileDownloader.getImpl().getSoFar(id(slow)));
    }

    private static int pauseIcon(VideoDetailActivity detail) {
        return shadowOf(detail.findViewById(R.id.btn_pause).getBackground()).getCreatedFromResId();
    }

    private static int id(ScreenEntity entity) {
        return com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(entity.getDownload(), path(entity));
    }
}
