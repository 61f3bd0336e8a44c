/*
 * Tests the local-video screen against a media store kept in an in-memory SQLite table. The table
 * is registered under the MediaStore authority and filled by mediaStore, which also creates an
 * empty file on external storage for each name. The first test reaches the screen from the home
 * drawer. It checks each row's artist and formatted duration, that a tap opens the player with the
 * tapped path and the full path list, and that a long-press delete removes the file and its
 * media-store row. Further tests cover an empty store, refused read permission and a file deleted
 * after listing. Each test sets up its own device permissions; tearDown unbinds the download
 * service.
 */
package com.cymelio.screenapp;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cymelio.screenapp.ui.activity.HomeActivity;
import com.cymelio.screenapp.ui.activity.LocalVideoActivity;
import com.cymelio.screenapp.ui.activity.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    @After
    public void tearDown() throws InterruptedException {
        Host.release();
    }

    /**
     * The host's media store: its video table, answering queries and deletes by selection as the
     * device's media provider does (other collections hold nothing here).
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Made by SQLiteDatabase.create(null), so it lives in memory. Each provider instance
         * starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match MediaStore.Video.Media's, so the app's projections and selections
            // resolve against this table.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, album TEXT, artist TEXT,"
                    + " _display_name TEXT, mime_type TEXT, _data TEXT, duration INTEGER, _size INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query reads the video table whatever the uri. Projection, selection and order
            // pass straight to SQLite, so asking for a column the table lacks throws.
            return db.query("video", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri. SQLiteDatabase.insert returns -1 on failure,
            // which would give an id of -1.
            return ContentUris.withAppendedId(uri, db.insert("video", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes only when the uri has a "video" path segment, as
            // Video.Media.EXTERNAL_CONTENT_URI does; any other uri deletes nothing and returns 0.
            return uri.getPathSegments().contains("video") ? db.delete("video", selection, args) : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("video", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/video";
        }
    }

    /** Video files on the device, as the media scanner records them in the media store. */
    private static File[] mediaStore(Application app, String... names) throws Exception {
        // Registers a new provider on each call, so every test starts from an empty table even
        // when names is empty.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(Environment.getExternalStorageDirectory(), names[i]);
            // Empty files: they exist on disk, while the size column claims 1024 bytes regardless.
            files[i].createNewFile();
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.TITLE, names[i]);
            row.put(MediaStore.Video.Media.ALBUM, "album");
            // Rows get "artist 1", "artist 2" and so on in order; the list shows these in tv_name.
            row.put(MediaStore.Video.Media.ARTIST, "artist " + (i + 1));
            row.put(MediaStore.Video.Media.DISPLAY_NAME, names[i]);
            row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            row.put(MediaStore.Video.Media.DATA, files[i].getPath());
            // 3725000 ms is 1 h 2 min 5 s, shown as "01:02:05"; 125000 ms is 2 min 5 s, shown as
            // "02:05" with no hour part.
            row.put(MediaStore.Video.Media.DURATION, i == 0 ? 3725000 : 125000);
            row.put(MediaStore.Video.Media.SIZE, 1024L);
            app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        return files;
    }

    private static int rows(Application app) {
        // Try-with-resources closes the cursor after counting.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerRowListsPlaysAndDeletesLocalVideos() throws Exception {
        Host.serve(Host.SAMPLE);
        Application app = Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File[] files = mediaStore(app, "long.mp4", "short.mp4");
        File hour = files[0];
        File minutes = files[1];

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.btn_drawer).performClick();
        // Passing the activity makes runUntil draw its window each frame while the drawer opens.
        Host.runUntil(home, () -> drawer.isDrawerOpen(GravityCompat.START), 5000);
        home.findViewById(R.id.rl_video).performClick();
        // The drawer's video row starts an activity; its intent is then used to build
        // LocalVideoActivity, as navigation would.
        Host.runUntil(home, () -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) local.findViewById(R.id.mRecyclerView);
        // Waits until both media-store rows are bound in the list.
        Host.runUntil(() -> list.getChildCount() == 2, 5000);
        assertEquals(View.VISIBLE, list.getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("artist 1", text(first, R.id.tv_name));
        assertEquals("01:02:05", text(first, R.id.tv_time));
        assertEquals("artist 2", text(second, R.id.tv_name));
        assertEquals("02:05", text(second, R.id.tv_time));

        second.performClick();
        // Tapping the second row starts PlayerActivity with "path" set to that file. "listPath"
        // holds every listed path in list order.
        Intent player = shadowOf(local).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(minutes.getPath(), player.getStringExtra("path"));
        assertEquals(Arrays.asList(hour.getPath(), minutes.getPath()), player.getStringArrayListExtra("listPath"));

        // A long press opens a dialog whose delete button acts on the first row's file.
        first.performLongClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_delete).performClick();
        assertFalse(hour.exists());
        // After deletion the original path is gone, a file named with ".temp" appended exists, and
        // the store drops to one row.
        assertTrue(new File(hour.getPath() + ".temp").exists());
        assertEquals(1, rows(app));
        // The newest broadcast must be a media-scanner scan whose data path is the deleted file's.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(hour.getPath(), scan.getData().getPath());
        // The list rebinds to the one remaining row, artist 2.
        Host.runUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals("artist 2", text(list.getChildAt(0), R.id.tv_name));

        local.findViewById(R.id.btn_back).performClick();
        assertTrue(local.isFinishing());
    }

    @Test
    public void noVideosShowTheEmptyImage() throws Exception {
        // Read permission only; the empty mediaStore call registers a provider with no rows.
        Application app = Host.device(Manifest.permission.READ_EXTERNAL_STORAGE);
        mediaStore(app);
        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        Host.runUntil(() -> local.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE, 5000);
        // The list is hidden with INVISIBLE, not GONE, while the empty image shows.
        assertEquals(View.INVISIBLE, local.findViewById(R.id.mRecyclerView).getVisibility());
    }

    @Test
    public void refusedPermissionToasts() throws Exception {
        // No permissions granted, so the activity requests READ_EXTERNAL_STORAGE on setup.
        Host.device();
        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        String[] asked = shadowOf(local).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // The denial is delivered by hand, reusing the recorded request code so the activity
        // matches it to its own request.
        local.onRequestPermissionsResult(shadowOf(local).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast(local.getString(R.string.no_operate_get_sd)));
        // After 200 ms of looper time, no rows have been bound.
        Host.runFor(200);
        assertEquals(0, ((RecyclerView) local.findViewById(R.id.mRecyclerView)).getChildCount());
    }

    @Test
    public void tappedFileGoneSinceToasts() throws Exception {
        Application app = Host.device(Manifest.permission.READ_EXTERNAL_STORAGE);
        File gone = mediaStore(app, "gone.mp4")[0];
        LocalVideoActivity local = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        RecyclerView list = (RecyclerView) local.findViewById(R.id.mRecyclerView);
        Host.runUntil(() -> list.getChildCount() == 1, 5000);
        // The store still lists the file after it is deleted from disk, so the row stays. The tap
        // must toast and start no activity.
        gone.delete();
        list.getChildAt(0).performClick();
        assertTrue(ShadowToast.showedToast(local.getString(R.string.file_no_exist)));
        assertEquals(null, shadowOf(local).getNextStartedActivity());
    }
}
