/*
 * Wires VRDownLoadActivity's nine views to its fields and clears them again; the views run from
 * the GL surface and hotspot markers to the four progress rings and the background cover. bind
 * finds each required id in source, casts it to the field's type and assigns it, then returns an
 * unbinder holding target. That unbinder's unbind nulls all nine fields once and then releases
 * target, so a second call throws.
 */
package com.cymelio.screenapp.ui.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.view.CircleProgressBar;

public class VRDownLoadActivity$$ViewBinder<T extends com.cymelio.screenapp.ui.activity.VRDownLoadActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is built before any lookup; if a lookup throws, it is never returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.gl_view, "field 'gl_View'");
    target.gl_View = finder.castView(view, R.id.gl_view, "field 'gl_View'");
    view = finder.findRequiredView(source, R.id.hotspot_point1, "field 'ivHotSpot_left'");
    target.ivHotSpot_left = finder.castView(view, R.id.hotspot_point1, "field 'ivHotSpot_left'");
    view = finder.findRequiredView(source, R.id.pb_left, "field 'pb_Left'");
    target.pb_Left = finder.castView(view, R.id.pb_left, "field 'pb_Left'");
    view = finder.findRequiredView(source, R.id.hotspot_point2, "field 'ivHotSpot_right'");
    target.ivHotSpot_right = finder.castView(view, R.id.hotspot_point2, "field 'ivHotSpot_right'");
    view = finder.findRequiredView(source, R.id.pb_right, "field 'pb_Right'");
    target.pb_Right = finder.castView(view, R.id.pb_right, "field 'pb_Right'");
    view = finder.findRequiredView(source, R.id.ll_focus, "field 'll_Focus'");
    target.ll_Focus = finder.castView(view, R.id.ll_focus, "field 'll_Focus'");
    view = finder.findRequiredView(source, R.id.download_pb_left, "field 'download_PbLeft'");
    target.download_PbLeft = finder.castView(view, R.id.download_pb_left, "field 'download_PbLeft'");
    view = finder.findRequiredView(source, R.id.download_pb_right, "field 'download_PbRight'");
    target.download_PbRight = finder.castView(view, R.id.download_pb_right, "field 'download_PbRight'");
    view = finder.findRequiredView(source, R.id.view_bg, "field 'view_Bg'");
    // view_Bg is declared as a plain View, so the found view is stored as is, with no cast.
    target.view_Bg = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder( T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.cymelio.screenapp.ui.activity.VRDownLoadActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran on this object, so repeated calls fail loudly
      // rather than silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same nine fields bind set, in the same order; a field added to bind needs a
     * matching line here.
     */
    protected void unbind(T target) {
      target.gl_View = null;
      target.ivHotSpot_left = null;
      target.pb_Left = null;
      target.ivHotSpot_right = null;
      target.pb_Right = null;
      target.ll_Focus = null;
      target.download_PbLeft = null;
      target.download_PbRight = null;
      target.view_Bg = null;
    }
  }
}
