package com.cymelio.screenapp;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.plugins.IMDHotspot;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.asha.vrlib.plugins.MDHotspotPlugin;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.ui.activity.HomeActivity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;
import com.cymelio.screenapp.ui.activity.VRDownLoadActivity;
import com.cymelio.screenapp.ui.activity.VRVideoListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VRVideoListActivityTest {
    private VRVideoListActivity vr;
    private MDVRLibrary library;

    @Before
    public void setUp() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.runUntil(() -> home.findViewById(R.id.btn_glass).getVisibility() == View.VISIBLE, 10000);
        home.findViewById(R.id.btn_glass).performClick();
        vr = Robolectric.buildActivity(VRVideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        library = ReflectionHelpers.getField(vr, "mVRLibrary");
        Host.runUntil(() -> titles().containsAll(Arrays.asList("34", "44", "54", "64")), 10000);
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.release();
    }

    /** The bitmap that the plugin titled so shows. */
    private Bitmap bitmap(String title) {
        Bitmap[] shown = new Bitmap[1];
        for (MDAbsPlugin plugin : library.getPlugins()) {
            if (title.equals(((IMDHotspot) plugin).getTitle())) {
                ((MDHotspotPlugin) plugin).getBuilder().providers.get(0).onProvideBitmap(bitmap -> shown[0] = bitmap);
            }
        }
        return shown[0];
    }

    private List<String> titles() {
        return Host.titles(library);
    }

    /** Opens the VR list anew for the given items, through its start. */
    private void reopen(ArrayList<ScreenEntity> items) {
        VRVideoListActivity.start(vr, vr.getIntent().getData(), items);
        vr = Robolectric.buildActivity(VRVideoListActivity.class, shadowOf(vr).getNextStartedActivity()).setup().get();
        library = ReflectionHelpers.getField(vr, "mVRLibrary");
    }

    @Test
    public void pagesThumbnailsAndPlayByGaze() throws Exception {
        assertTrue(library.getTexture() != null);
        assertEquals(View.INVISIBLE, vr.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, vr.findViewById(R.id.ll_focus).getVisibility());
        assertTrue(titles().containsAll(Arrays.asList("scenic", "3", "34", "4", "44", "5", "54", "6", "64", "11", "2")));
        assertFalse(titles().contains("1"));
        assertEquals(bitmap("34").getWidth(), bitmap("3").getWidth());
        Host.gaze(library, "scenic", 100);
        assertEquals(1, (int) ReflectionHelpers.getField(vr, "currentPage"));

        Host.gaze(library, "2", 2300);
        assertEquals(2, (int) ReflectionHelpers.getField(vr, "currentPage"));
        Host.runUntil(() -> titles().contains("34"), 5000);
        assertTrue(titles().containsAll(Arrays.asList("scenic", "3", "34", "11", "1")));
        assertFalse(titles().contains("44") || titles().contains("2"));

        Host.gaze(library, "34", 100);
        assertTrue(titles().containsAll(Arrays.asList("35", "36")));
        assertFalse(titles().contains("3"));
        assertEquals("漓江", ReflectionHelpers.getField(vr, "mSight"));
        Host.gaze(library, null, 100);
        assertFalse(titles().contains("35") || titles().contains("36"));
        assertTrue(titles().contains("3"));

        Host.gaze(library, "34", 100);
        Host.gaze(library, "35", 2300);
        Intent player = shadowOf(vr).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("桂林", ((ScreenEntity) player.getParcelableExtra("Data")).getName());

        Host.gaze(library, "36", 2300);
        assertTrue(ShadowToast.showedToast(vr.getString(R.string.video_downloading)));
        Intent download = shadowOf(vr).getNextStartedActivity();
        assertEquals(VRDownLoadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("桂林", ((ScreenEntity) download.getParcelableExtra("Data")).getName());

        vr.onBackPressed();
        assertTrue(vr.isFinishing());
    }

    @Test
    public void emptyListShowsTheTitleAndCounterAlone() throws Exception {
        reopen(new ArrayList<>());
        Host.runUntil(() -> titles().contains("11"), 10000);
        Host.runFor(200);
        assertEquals(Arrays.asList("scenic", "11"), titles());
    }

    @Test
    public void thumbnailsThatFailOrComeLateKeepToTheirPage() throws Exception {
        boolean[] served = new boolean[1];
        HttpServer late = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        late.createContext("/", exchange -> {
            byte[] png = Files.readAllBytes(new File(Host.SAMPLE, "thumb2.png").toPath());
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
            served[0] = true;
        });
        late.start();
        ArrayList<ScreenEntity> videos = Host.videos();
        ReflectionHelpers.setField(videos.get(0), "thumb", Host.url("missing.png"));
        ReflectionHelpers.setField(videos.get(1), "thumb", "http://127.0.0.1:" + late.getAddress().getPort() + "/late.png");
        reopen(videos);
        Host.runUntil(() -> titles().containsAll(Arrays.asList("3", "54", "64")), 10000);
        assertFalse(titles().contains("34"));

        Host.gaze(library, "2", 2300);
        Host.runUntil(() -> served[0], 10000);
        Host.runFor(300);
        assertTrue(titles().contains("34"));
        assertFalse(titles().contains("4") || titles().contains("44"));
        late.stop(0);
    }

    @Test
    public void shortDwellDoesNothing() throws Exception {
        Host.gaze(library, "2", 1500);
        Host.gaze(library, null, 100);
        Host.gaze(library, "2", 1500);
        assertEquals(1, (int) ReflectionHelpers.getField(vr, "currentPage"));
    }

    @Test
    public void downloadButtonPlaysADownloadedVideo() throws Exception {
        ScreenEntity first = (ScreenEntity) vr.getIntent().getParcelableArrayListExtra(VRVideoListActivity.DATA).get(0);
        Host.download(first);
        Host.gaze(library, "34", 100);
        Host.gaze(library, "36", 2300);
        assertTrue(ShadowToast.showedToast(vr.getString(R.string.download_over)));
        Intent player = shadowOf(vr).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("西湖", ((ScreenEntity) player.getParcelableExtra("Data")).getName());
    }
}
