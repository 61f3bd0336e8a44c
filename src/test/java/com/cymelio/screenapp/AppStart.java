/*
 * Drives HomeActivity through Robolectric's full lifecycle against a local copy of the API. It
 * waits for the list request to finish or for the pager to be hidden, then pages through every
 * card with the right arrow and prints the header and card texts at each step. It also prints the
 * toasts shown so far and any update dialog still up, so the output is a text picture of the home
 * screen.
 */
package com.cymelio.screenapp;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelio.screenapp.adapter.listAdapter.HomeListAdapter;
import com.cymelio.screenapp.ui.activity.HomeActivity;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: serves stubs/sample on loopback, opens the launcher as Android would
 * and prints what the home screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.serve(Host.SAMPLE);
        System.out.println("API server: " + Host.url(""));
        // Permissions are handed to Host.device before the activity is built, so they are already
        // in place when HomeActivity starts.
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoopRecyclerViewPager pager = (LoopRecyclerViewPager) home.findViewById(R.id.mRecyclerPager);
        // The wait ends when an adapter is set, meaning the list arrived, or when the pager is
        // hidden; 15 s is only the ceiling. The extra 500 ms lets posted layout and image work
        // run.
        Host.runUntil(() -> pager.getAdapter() != null || pager.getVisibility() != View.VISIBLE, 15000);
        Host.runFor(500);
        for (Toast toast : shadowOf(home.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        // A hidden pager means there is no list, so there are no cards to print.
        if (pager.getVisibility() != View.VISIBLE) {
            return;
        }
        HomeListAdapter cards = ReflectionHelpers.getField(home, "mListsAdapter");
        // One right-arrow click per item takes the loop once around the list.
        for (int i = 0; i < cards.getItemCount(); i++) {
            System.out.println("tv_spot: " + text(home, R.id.tv_spot) + "    tv_time: " + text(home, R.id.tv_time));
            // A loop pager's adapter position runs past the item count, so the view is found by
            // position, and getActualCurrentPosition gives the item index, printed 1-based.
            View card = pager.getLayoutManager().findViewByPosition(pager.getCurrentPosition());
            System.out.println("  card " + (pager.getActualCurrentPosition() + 1) + ": "
                    + text(card, R.id.tv_introduce) + " | " + text(card, R.id.tv_time));
            home.findViewById(R.id.iv_right).performClick();
            Host.runFor(300);
        }
        // Only the latest dialog is printed, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + text(dialog.getWindow().getDecorView(), R.id.tv));
        }
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        // findViewByPosition returns null for a card that is not laid out, so a marker is printed
        // instead of throwing.
        return parent == null ? "(not laid out)" : ((TextView) parent.findViewById(id)).getText().toString();
    }
}
