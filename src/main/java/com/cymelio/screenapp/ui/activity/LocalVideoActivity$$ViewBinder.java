/*
 * Wires LocalVideoActivity's four views to its fields and undoes that again. bind looks up each id
 * in source with findRequiredView, which fails at once if the layout lacks that id. It then casts
 * the view to the field's type, stores it on target and returns an unbinder that holds target.
 * Calling unbind on that object nulls the same four fields and then drops target, so a second call
 * throws instead of clearing twice.
 */
package com.cymelio.screenapp.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cymelio.screenapp.R;

public class LocalVideoActivity$$ViewBinder<T extends com.cymelio.screenapp.ui.activity.LocalVideoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btn_Back'");
    target.btn_Back = finder.castView(view, R.id.btn_back, "field 'btn_Back'");
    view = finder.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rl_Empty'");
    target.rl_Empty = finder.castView(view, R.id.rl_empty, "field 'rl_Empty'");
    view = finder.findRequiredView(source, R.id.iv_empty, "field 'iv_Empty'");
    target.iv_Empty = finder.castView(view, R.id.iv_empty, "field 'iv_Empty'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder( T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.cymelio.screenapp.ui.activity.LocalVideoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclasses may override this to clear more fields; unbind() calls it once with the held
     * target before forgetting it.
     */
    protected void unbind(T target) {
      target.btn_Back = null;
      target.mRecyclerView = null;
      target.rl_Empty = null;
      target.iv_Empty = null;
    }
  }
}
