package com.cymelio.screenapp;

import android.Manifest;
import android.widget.TextView;

import com.cymelio.screenapp.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Host.serve(Host.SAMPLE);
        Host.device(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.runUntil(() -> ((TextView) a.findViewById(R.id.tv_spot)).getText().length() > 0, 10000);
        System.out.println("SPOT " + ((TextView) a.findViewById(R.id.tv_spot)).getText());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
