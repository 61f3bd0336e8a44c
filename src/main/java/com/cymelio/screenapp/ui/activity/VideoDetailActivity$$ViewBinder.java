/*
 * Looks up each of the activity's sixteen views by resource id, casts it to its field's type and
 * stores it in that field, then returns an unbinder that later sets the same sixteen fields back
 * to null. bind fills every field in one pass over the source. InnerUnbinder keeps the target
 * until unbind is first called and then drops it, so a second call is rejected.
 */
package com.cymelio.screenapp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cymelio.screenapp.R;

public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup and captures the target now, so the object
    // returned at the end can clear exactly these fields later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // ButterKnife's findRequiredView throws IllegalStateException if the id is absent from the
    // source, so every one of these views must exist in the layout. The quoted description only
    // names the field in that error message.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_Back'");
    // castView casts to the field's declared type, so a layout view of another class fails here
    // with an exception instead of a ClassCastException later.
    target.btn_Back = finder.castView(view, R.id.btn_back, "field 'btn_Back'");
    view = finder.findRequiredView(source, R.id.btn_glass, "field 'btn_Glass'");
    target.btn_Glass = finder.castView(view, R.id.btn_glass, "field 'btn_Glass'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_Name'");
    target.tv_Name = finder.castView(view, R.id.tv_name, "field 'tv_Name'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_Desc'");
    target.tv_Desc = finder.castView(view, R.id.tv_desc, "field 'tv_Desc'");
    view = finder.findRequiredView(source, R.id.btn_download, "field 'btn_Download'");
    target.btn_Download = finder.castView(view, R.id.btn_download, "field 'btn_Download'");
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'iv_bg'");
    target.iv_bg = finder.castView(view, R.id.iv_bg, "field 'iv_bg'");
    view = finder.findRequiredView(source, R.id.tv_load, "field 'tv_Load'");
    target.tv_Load = finder.castView(view, R.id.tv_load, "field 'tv_Load'");
    view = finder.findRequiredView(source, R.id.pb_load, "field 'pb_Load'");
    target.pb_Load = finder.castView(view, R.id.pb_load, "field 'pb_Load'");
    view = finder.findRequiredView(source, R.id.rl_progressbar, "field 'rl_Progressbar'");
    target.rl_Progressbar = finder.castView(view, R.id.rl_progressbar, "field 'rl_Progressbar'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btn_Play'");
    target.btn_Play = finder.castView(view, R.id.btn_play, "field 'btn_Play'");
    // The layout id rl_over is stored in the field rl_Downloaded; the description names the field,
    // not the id.
    view = finder.findRequiredView(source, R.id.rl_over, "field 'rl_Downloaded'");
    target.rl_Downloaded = finder.castView(view, R.id.rl_over, "field 'rl_Downloaded'");
    view = finder.findRequiredView(source, R.id.btn_pause, "field 'btn_Pause'");
    target.btn_Pause = finder.castView(view, R.id.btn_pause, "field 'btn_Pause'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_Cancel'");
    target.btn_Cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_Cancel'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_Delete'");
    target.btn_Delete = finder.castView(view, R.id.btn_delete, "field 'btn_Delete'");
    view = finder.findRequiredView(source, R.id.rl_bg, "field 'rl_Bg'");
    target.rl_Bg = finder.castView(view, R.id.rl_bg, "field 'rl_Bg'");
    view = finder.findRequiredView(source, R.id.btn_play_online, "field 'btn_PlayOnline'");
    target.btn_PlayOnline = finder.castView(view, R.id.btn_play_online, "field 'btn_PlayOnline'");
    return unbinder;
  }

  /**
   * The method is protected so a subclass binder can return its own InnerUnbinder subclass that
   * clears further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends VideoDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is cleared only after the fields are nulled; this is what makes the check above
      // catch a repeated call.
      target = null;
    }

    /**
     * This hook nulls the same sixteen fields that bind assigned, so a subclass that binds more
     * fields can override it and call super.
     */
    protected void unbind(T target) {
      target.btn_Back = null;
      target.btn_Glass = null;
      target.tv_Name = null;
      target.tv_Desc = null;
      target.btn_Download = null;
      target.iv_bg = null;
      target.tv_Load = null;
      target.pb_Load = null;
      target.rl_Progressbar = null;
      target.btn_Play = null;
      target.rl_Downloaded = null;
      target.btn_Pause = null;
      target.btn_Cancel = null;
      target.btn_Delete = null;
      target.rl_Bg = null;
      target.btn_PlayOnline = null;
    }
  }
}
