package com.cymelio.screenapp;

import android.app.Activity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cymelio.screenapp.ui.activity.AboutActivity;
import com.cymelio.screenapp.view.Topbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopbarTest {

    @Test
    public void addsTheThemesLeftAndRightButtons() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Topbar topbar = new Topbar(activity, null);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.topbar_button_size);
        assertEquals(2, topbar.getChildCount());
        Button left = (Button) topbar.getChildAt(0);
        Button right = (Button) topbar.getChildAt(1);
        assertEquals(R.mipmap.vr_control_button_back_nor, shadowOf(left.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.nav_icon_glasses, shadowOf(right.getBackground()).getCreatedFromResId());
        assertEquals(size, left.getLayoutParams().width);
        assertEquals(size, left.getLayoutParams().height);
        assertEquals(size, right.getLayoutParams().width);
        assertEquals(size, right.getLayoutParams().height);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) right.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        Topbar inflated = new Topbar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftWidth, "10px").addAttribute(R.attr.rightDrawable, "@mipmap/nav_fullscreen").build());
        assertEquals(10, inflated.getChildAt(0).getLayoutParams().width);
        assertEquals(size, inflated.getChildAt(0).getLayoutParams().height);
        assertEquals(R.mipmap.nav_fullscreen, shadowOf(inflated.getChildAt(1).getBackground()).getCreatedFromResId());
    }
}
