/*
 * Checks that the home list adapter binds served videos into rows, and that a row's download
 * button drives that row's progress bar, download and play views. The rows sit in a RecyclerView
 * on a plain Robolectric activity. setUp serves the sample folder, grants storage, binds the
 * download service and waits for it to connect before it builds the list. The tests click inside
 * rows and then run the main looper until the row's views change. tearDown gives queued downloader
 * messages 200 ms to reach the main thread, then unbinds.
 */
package com.cymelio.screenapp;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cymelio.screenapp.adapter.listAdapter.HomeMainListAdapter;
import com.cymelio.screenapp.model.ScreenEntity;
import com.cymelio.screenapp.view.CircleProgressBar;
import com.liulishuo.filedownloader.FileDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeMainListAdapterTest {
    private ArrayList<ScreenEntity> videos;
    private HomeMainListAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileDownloader.getImpl().bindService();
        // Fails with an AssertionError if the service has not connected within 5 s.
        Host.runUntil(() -> FileDownloader.getImpl().isServiceConnected(), 5000);
        videos = Host.videos();
        // The slow video goes first, at position 0. Its 64 pieces of 1 KB arrive 100 ms apart, so
        // the download takes about 6.4 s, long enough to see the in-progress state.
        videos.add(0, Host.slowVideo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HomeMainListAdapter(activity, videos);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the looper for 100 ms so the RecyclerView lays out and binds rows;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        Host.runFor(100);
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.release();
    }

    private View row(int position) {
        // Throws NullPointerException if the position has no bound holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsBindAndTheirDownloadDrivesTheRow() throws Exception {
        // Six rows: the videos the sample server lists, plus the slow one added at index 0.
        assertEquals(6, adapter.getItemCount());
        // Position 1 holds the first served video, because the slow one was inserted ahead of it.
        View first = row(1);
        assertEquals("湖光山色，四季皆宜。", ((TextView) first.findViewById(R.id.tv_introduce)).getText().toString());
        assertEquals("2016-05-01 / 断桥残雪", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

        View row = row(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_play).getVisibility());
        row.findViewById(R.id.iv_download).performClick();
        // While downloading, the progress bar shows and the download button is disabled.
        Host.runUntil(() -> row.findViewById(R.id.circle_progressbar).getVisibility() == View.VISIBLE, 5000);
        assertFalse(row.findViewById(R.id.iv_download).isEnabled());
        // The 10 s limit covers the roughly 6.4 s transfer. On completion, play shows and both
        // download and progress hide.
        Host.runUntil(() -> row.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, row.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.circle_progressbar).getVisibility());
        assertTrue(Host.completed(videos.get(0)));
    }

    @Test
    public void aRowReboundToAnotherVideoIgnoresTheOldTask() throws Exception {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(R.id.iv_download).performClick();
        // Rebinds the same holder to position 3 while video 0's download is still running.
        adapter.onBindViewHolder((HomeMainListAdapter.HomeMainHolder) holder, 3);
        Host.runUntil(() -> Host.completed(videos.get(0)), 10000);
        // Extra looper time lets the finished task's messages arrive. The row must still show
        // position 3's fresh state: download visible, play hidden, progress 0.
        Host.runFor(200);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_play).getVisibility());
        assertEquals(0, ((CircleProgressBar) holder.itemView.findViewById(R.id.circle_progressbar)).getProgress());
    }
}
