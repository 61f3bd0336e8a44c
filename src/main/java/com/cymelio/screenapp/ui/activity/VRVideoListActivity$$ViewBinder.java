/*
 * Connects the eight views of the VR list layout to the matching fields of a VRVideoListActivity
 * and later clears them. bind looks up each id through the Finder, casts the view to the field's
 * type and assigns it on the target, then returns an InnerUnbinder that holds that target. Calling
 * unbind on it sets the same eight fields back to null, and it can do so only once.
 */
package com.cymelio.screenapp.ui.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.view.CircleProgressBar;

public class VRVideoListActivity$$ViewBinder<T extends VRVideoListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder comes from the protected createUnbinder, so a subclass can return its own
    // InnerUnbinder. The one view variable is reused for each lookup. The quoted field name goes
    // to the Finder with every id.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_Back'");
    target.btn_Back = finder.castView(view, R.id.btn_back, "field 'btn_Back'");
    view = finder.findRequiredView(source, R.id.gl_view, "field 'gl_View'");
    target.gl_View = finder.castView(view, R.id.gl_view, "field 'gl_View'");
    view = finder.findRequiredView(source, R.id.ll_focus, "field 'll_Focus'");
    target.ll_Focus = finder.castView(view, R.id.ll_focus, "field 'll_Focus'");
    view = finder.findRequiredView(source, R.id.progress, "field 'load_Progress'");
    target.load_Progress = finder.castView(view, R.id.progress, "field 'load_Progress'");
    view = finder.findRequiredView(source, R.id.pb_left, "field 'pb_Left'");
    target.pb_Left = finder.castView(view, R.id.pb_left, "field 'pb_Left'");
    view = finder.findRequiredView(source, R.id.pb_right, "field 'pb_Right'");
    target.pb_Right = finder.castView(view, R.id.pb_right, "field 'pb_Right'");
    view = finder.findRequiredView(source, R.id.hotspot_point1, "field 'ivHotSpot_left'");
    target.ivHotSpot_left = finder.castView(view, R.id.hotspot_point1, "field 'ivHotSpot_left'");
    view = finder.findRequiredView(source, R.id.hotspot_point2, "field 'ivHotSpot_right'");
    target.ivHotSpot_right = finder.castView(view, R.id.hotspot_point2, "field 'ivHotSpot_right'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the bound activity until unbind runs. The null target afterwards marks the bindings as
   * cleared.
   */
  protected static class InnerUnbinder<T extends VRVideoListActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call sets target to null after clearing the
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the eight fields that bind assigns. Adding a binding to bind needs a matching
     * line here.
     */
    protected void unbind(T target) {
      target.btn_Back = null;
      target.gl_View = null;
      target.ll_Focus = null;
      target.load_Progress = null;
      target.pb_Left = null;
      target.pb_Right = null;
      target.ivHotSpot_left = null;
      target.ivHotSpot_right = null;
    }
  }
}
