/*
 * Drives the player screen's glass mode and normal mode, and checks which source plays for served
 * and downloaded videos. The test runs under Robolectric with RealSleepSystemClock as a shadow.
 * setUp registers each served video's URL and local download path as a one-minute source with
 * ShadowMediaPlayer, and adds an accelerometer and a magnetometer. Each test starts the player
 * from a plain activity through PlayerActivity.start and builds it from the captured intent. It
 * then reaches the media player and VR library through private fields by reflection. Head tilt is
 * faked with sensor events, and gaze is faked through the library's gazeAt.
 */
package com.cymelio.screenapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;
import com.cymelio.screenapp.utils.EnviromentUtils;
import com.cymelio.screenapp.vr.MediaPlayerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class PlayerActivityTest {
    private ArrayList<ScreenEntity> videos;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetometer;

    @Before
    public void setUp() throws Exception {
        Host.serve(Host.SAMPLE);
        Context app = Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        videos = Host.videos();
        for (ScreenEntity video : videos) {
            playable(video.getDownload());
            // Both the remote URL and the downloaded path are registered, so the player prepares
            // whichever one it picks.
            playable(EnviromentUtils.getPathByUrl(video.getDownload(), video));
        }
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The controller must be set by open in every test; it is paused, stopped and destroyed
        // before the service is unbound.
        controller.pause().stop().destroy();
        Host.release();
    }

    /** The host's player can play this source: a minute long, prepared at once. */
    private static void playable(String source) {
        // MediaInfo(60000, 0): a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void open(Activity from) throws InterruptedException {
        // Consumes the intent that from last started, so PlayerActivity.start must be called on
        // from first.
        controller = Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        player = controller.get();
        // 100 ms of looper time lets the player prepare and start.
        Host.runFor(100);
    }

    private Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MediaPlayer mediaPlayer() {
        // Two reflective hops through private fields; renaming either field breaks these helpers.
        MediaPlayerWrapper wrapper = ReflectionHelpers.getField(player, "mMediaPlayerWrapper");
        return ReflectionHelpers.getField(wrapper.getPlayer(), "player");
    }

    private boolean plays(String source) {
        // Compares the shadow player's current data source with the given URL or path.
        return DataSource.toDataSource(source).equals(shadowOf(mediaPlayer()).getDataSource());
    }

    /** The player reports the video's size, as it does once the first frame is decoded. */
    private void videoSize() {
        // Calls the listener the activity registered on the media player, reporting a 2:1 frame of
        // 1920×960.
        MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(mediaPlayer(), "mOnVideoSizeChangedListener");
        listener.onVideoSizeChanged(mediaPlayer(), 1920, 960);
    }

    private MDVRLibrary library() {
        return ReflectionHelpers.getField(player, "mVRLibrary");
    }

    private List<String> titles() {
        return Host.titles(library());
    }

    /**
     * The wearer holds the head at the given roll, in degrees, until the condition holds; returns
     * the device time that took.
     */
    private long head(double roll, Callable<Boolean> until) throws Exception {
        // Gravity for a roll: at -45° both x and z come to about 6.93 m/s²; at 0° it is (0, 0,
        // 9.8), the device held level.
        float[] gravity = {(float) (-9.8 * Math.sin(Math.toRadians(roll))), 0, (float) (9.8 * Math.cos(Math.toRadians(roll)))};
        long start = SystemClock.uptimeMillis();
        // Both sensor events are sent again on every loop pass, about every 20 ms, until the
        // condition holds or 10 s pass.
        Host.runUntil(() -> {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[]{0, 30, -30}).build());
            return until.call();
        }, 10000);
        // Elapsed device time, measured as the difference in SystemClock.uptimeMillis.
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void glassModeControlBarByLookingDown() throws Exception {
        Activity from = from();
        PlayerActivity.start(from, videos, videos.get(3));
        open(from);
        assertTrue(plays(videos.get(3).getDownload()));
        assertTrue(mediaPlayer().isPlaying());
        videoSize();
        assertEquals(View.GONE, player.findViewById(R.id.seekbar).getVisibility());

        // Looking down brings up the five hotspots "0" to "4", but only after at least 1000 ms.
        assertTrue(head(-45, () -> titles().containsAll(Arrays.asList("0", "1", "2", "3", "4"))) >= 1000);
        // Gazing at "2" for 2.3 s moves from video 3 to video 4, and the "2" hotspot goes away.
        Host.gaze(library(), "2", 2300);
        assertTrue(plays(videos.get(4).getDownload()));
        assertFalse(titles().contains("2"));

        head(-45, () -> titles().contains("2"));
        Host.gaze(library(), "2", 2300);
        // At the last video, "2" only toasts and playback stays on video 4.
        assertTrue(ShadowToast.showedToast(player.getString(R.string.current_video_isLast)));
        assertTrue(plays(videos.get(4).getDownload()));
        Host.gaze(library(), "1", 2300);
        // Gazing at "1" toasts pause and stops playback.
        assertTrue(ShadowToast.showedToast(player.getString(R.string.pause)));
        assertFalse(mediaPlayer().isPlaying());

        // Holding the head level hides "3" after at least 1000 ms. Looking down again and gazing
        // at "3" finishes the activity.
        assertTrue(head(0, () -> !titles().contains("3")) >= 1000);
        head(-45, () -> titles().contains("3"));
        Host.gaze(library(), "3", 2300);
        assertTrue(player.isFinishing());
    }

    @Test
    public void normalModeFollowsPlaybackAndPlaysOn() throws Exception {
        Activity from = from();
        PlayerActivity.start(from, videos, videos.get(0));
        open(from);
        videoSize();
        View back = player.findViewById(R.id.btn_back);
        // A touch shows the back button, which then hides on its own within 10 s.
        library().touch(null);
        Host.runFor(50);
        assertEquals(View.VISIBLE, back.getVisibility());
        Host.runUntil(() -> back.getVisibility() == View.GONE, 10000);
        library().touch(null);
        Host.runFor(50);
        // A second touch shows the controls again before btn_glass switches to normal display mode
        // and hides ll_focus.
        player.findViewById(R.id.btn_glass).performClick();
        assertEquals(MDVRLibrary.DISPLAY_MODE_NORMAL, library().getDisplayMode());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ll_focus).getVisibility());

        SeekBar seekbar = (SeekBar) player.findViewById(R.id.seekbar);
        TextView time = (TextView) player.findViewById(R.id.tv_time);
        assertEquals(View.VISIBLE, seekbar.getVisibility());
        // The seekbar's max follows the media's 60000 ms duration.
        assertEquals(60000, seekbar.getMax());
        Host.runUntil(() -> seekbar.getProgress() >= 1000, 10000);
        // Simulates a user drag to 30000, so the player must seek to within 500 ms of it.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 30000, true);
        Host.runFor(50);
        assertEquals(30000, mediaPlayer().getCurrentPosition(), 500);
        // The time text must reach the 30-to-39-second range after the seek.
        Host.runUntil(() -> time.getText().toString().startsWith("00:3"), 5000);

        // Each tap on trans_View toggles between pause and play.
        player.findViewById(R.id.trans_View).performClick();
        assertFalse(mediaPlayer().isPlaying());
        player.findViewById(R.id.trans_View).performClick();
        assertTrue(mediaPlayer().isPlaying());

        shadowOf(mediaPlayer()).invokeErrorListener(-10000, 0);
        assertTrue(ShadowToast.showedToast(player.getString(R.string.msg_network_invalid)));
        // Video 1 is registered as 600000 ms before completion, so the next video's new duration
        // shows in the seekbar.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos.get(1).getDownload()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Completion toasts and advances from video 0 to video 1.
        shadowOf(mediaPlayer()).invokeCompletionListener();
        assertTrue(ShadowToast.showedToast(player.getString(R.string.video_completed)));
        assertTrue(plays(videos.get(1).getDownload()));
        videoSize();
        assertEquals(600000, seekbar.getMax());
    }

    @Test
    public void localFilesPlayFromTheirPaths() throws Exception {
        ScreenEntity first = videos.get(0);
        String path = EnviromentUtils.getPathByUrl(first.getDownload(), first);
        // Downloads video 0 through the app's DownloadManager first, so the player must choose the
        // local path over the URL.
        Host.download(first);
        Activity from = from();
        PlayerActivity.start(from, videos, first);
        open(from);
        assertTrue(plays(path));
        controller.pause().stop().destroy();

        // The second start passes plain paths rather than entities; only the given path is
        // registered as playable, and that path must be the one that plays.
        PlayerActivity.start(from, new ArrayList<>(Arrays.asList(path, "/sdcard/other.mp4")), path);
        open(from);
        assertTrue(plays(path));
    }
}
