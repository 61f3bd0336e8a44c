package com.cymelio.screenapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;
import com.cymelio.screenapp.ui.activity.VRDownLoadActivity;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.view.CircleProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VRDownLoadActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        Host.release();
    }

    private static ActivityController<VRDownLoadActivity> open(ArrayList<ScreenEntity> list, ScreenEntity video) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VRDownLoadActivity.start(from, list, video);
        return Robolectric.buildActivity(VRDownLoadActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static int ring(Activity activity, int id) {
        return ((CircleProgressBar) activity.findViewById(id)).getProgress();
    }

    @Test
    public void downloadsThenOpensThePlayer() throws Exception {
        Host.serve(Host.SAMPLE);
        Application app = Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<ScreenEntity> videos = Host.videos();
        VRDownLoadActivity download = open(videos, videos.get(4)).get();
        Host.runUntil(download::isFinishing, 10000);
        assertEquals(100, ring(download, R.id.download_pb_left));
        assertEquals(100, ring(download, R.id.download_pb_right));
        String path = EnviromentUtils.getPathByUrl(videos.get(4).getDownload(), videos.get(4));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(path, scan.getData().getPath());
        assertTrue(ShadowToast.showedToast(download.getString(R.string.download_over)));
        Intent player = shadowOf(download).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("桂林", ((ScreenEntity) player.getParcelableExtra("Data")).getName());
        assertEquals(5, player.getParcelableArrayListExtra("listData").size());
        Host.runFor(300);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(download).getNextStartedActivity());
    }

    @Test
    public void gazeOnCancelClosesIt() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<ScreenEntity> videos = Host.videos();
        ScreenEntity slow = Host.slowVideo();
        ActivityController<VRDownLoadActivity> controller = open(videos, slow);
        VRDownLoadActivity download = controller.get();
        MDVRLibrary library = ReflectionHelpers.getField(download, "mdvrLibrary");
        Host.runUntil(() -> Host.titles(library).contains("1"), 5000);
        assertEquals(View.INVISIBLE, download.findViewById(R.id.view_bg).getVisibility());
        assertTrue(library.getTexture() != null);
        Host.gaze(library, "1", 1500);
        assertFalse(download.isFinishing());
        Host.gaze(library, "1", 800);
        assertTrue(download.isFinishing());
        controller.pause().stop().destroy();
        Host.runUntil(() -> Host.completed(slow), 10000);
        Host.runFor(100);
        assertEquals(null, shadowOf(download).getNextStartedActivity());
    }

    @Test
    public void withoutWritePermissionItToastsAndCloses() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device();
        ArrayList<ScreenEntity> videos = Host.videos();
        VRDownLoadActivity download = open(videos, videos.get(0)).get();
        assertTrue(ShadowToast.showedToast(download.getString(R.string.please_open_write_permission)));
        assertTrue(download.isFinishing());
    }
}
