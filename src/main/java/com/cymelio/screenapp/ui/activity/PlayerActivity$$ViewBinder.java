/*
 * Binds each widget field of PlayerActivity to its view in the layout by resource id, and returns
 * an Unbinder that later sets those fields back to null. bind finds each id as a required view,
 * casts it to the field's type and assigns it. The field name is passed along as the description
 * ButterKnife reports if the view is missing or of the wrong type. createUnbinder supplies the
 * Unbinder. InnerUnbinder holds the target until its single allowed unbind call, which clears the
 * same twelve fields that bind set.
 */
package com.cymelio.screenapp.ui.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cymelio.screenapp.R;
import com.cymelio.screenapp.view.CircleProgressBar;

public class PlayerActivity$$ViewBinder<T extends com.cymelio.screenapp.ui.activity.PlayerActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. If a required view is missing, the lookup throws
    // and no unbinder is returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_Back'");
    target.btn_Back = (Button) finder.castView(view, R.id.btn_back, "field 'btn_Back'");
    view = finder.findRequiredView(source, R.id.btn_glass, "field 'btn_Glass'");
    target.btn_Glass = (Button) finder.castView(view, R.id.btn_glass, "field 'btn_Glass'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mSeekbar'");
    target.mSeekbar = (SeekBar) finder.castView(view, R.id.seekbar, "field 'mSeekbar'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_Time'");
    target.tv_Time = (TextView) finder.castView(view, R.id.tv_time, "field 'tv_Time'");
    // trans_View is declared as a plain View, so the found view is assigned directly without
    // castView. view_Mutual below is handled the same way.
    view = finder.findRequiredView(source, R.id.trans_View, "field 'trans_View'");
    target.trans_View = view;
    view = finder.findRequiredView(source, R.id.pb_right, "field 'pb_Right'");
    target.pb_Right = (CircleProgressBar) finder.castView(view, R.id.pb_right, "field 'pb_Right'");
    view = finder.findRequiredView(source, R.id.ll_focus, "field 'll_Focus'");
    target.ll_Focus = (LinearLayout) finder.castView(view, R.id.ll_focus, "field 'll_Focus'");
    view = finder.findRequiredView(source, R.id.pb_left, "field 'pb_Left'");
    target.pb_Left = (CircleProgressBar) finder.castView(view, R.id.pb_left, "field 'pb_Left'");
    view = finder.findRequiredView(source, R.id.view_mutual, "field 'view_Mutual'");
    target.view_Mutual = view;
    view = finder.findRequiredView(source, R.id.gl_view, "field 'glView'");
    target.glView = (GLSurfaceView) finder.castView(view, R.id.gl_view, "field 'glView'");
    view = finder.findRequiredView(source, R.id.hotspot_point1, "field 'iv_hotSpotLeft'");
    target.iv_hotSpotLeft = (ImageView) finder.castView(view, R.id.hotspot_point1, "field 'iv_hotSpotLeft'");
    view = finder.findRequiredView(source, R.id.hotspot_point2, "field 'iv_hotSpotRight'");
    target.iv_hotSpotRight = (ImageView) finder.castView(view, R.id.hotspot_point2, "field 'iv_hotSpotRight'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an InnerUnbinder subclass whose unbind(T) also clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.cymelio.screenapp.ui.activity.PlayerActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target reference is dropped after the first call, so a second unbind throws
      // IllegalStateException instead of running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind assigned, so the activity stops holding references to its views.
     */
    protected void unbind(T target) {
      target.btn_Back = null;
      target.btn_Glass = null;
      target.mSeekbar = null;
      target.tv_Time = null;
      target.trans_View = null;
      target.pb_Right = null;
      target.ll_Focus = null;
      target.pb_Left = null;
      target.view_Mutual = null;
      target.glView = null;
      target.iv_hotSpotLeft = null;
      target.iv_hotSpotRight = null;
    }
  }
}
