/*
 * Binds each view field of HomeActivity to the layout view with the matching id and returns an
 * unbinder that clears those fields again. bind looks up every id with findRequiredView, which
 * fails with the quoted field description if the view is absent, then casts it to the field's
 * type. The inner unbinder keeps the activity until unbind is called; clearing twice throws.
 */
package com.cymelio.screenapp.ui.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cymelio.screenapp.R;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  /**
   * The unbinder is created before any lookup, so the returned object always refers to the same
   * target; each view is found and then cast, and the string names the field in the error message.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.btn_drawer, "field 'btn_Drawer'");
    target.btn_Drawer = finder.castView(view, R.id.btn_drawer, "field 'btn_Drawer'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_Left'");
    target.iv_Left = finder.castView(view, R.id.iv_left, "field 'iv_Left'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'iv_Right'");
    target.iv_Right = finder.castView(view, R.id.iv_right, "field 'iv_Right'");
    view = finder.findRequiredView(source, R.id.tv_spot, "field 'tv_Spot'");
    target.tv_Spot = finder.castView(view, R.id.tv_spot, "field 'tv_Spot'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_Time'");
    target.tv_Time = finder.castView(view, R.id.tv_time, "field 'tv_Time'");
    view = finder.findRequiredView(source, R.id.mRecyclerPager, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mRecyclerPager, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_glass, "field 'btn_Glass'");
    target.btn_Glass = finder.castView(view, R.id.btn_glass, "field 'btn_Glass'");
    return unbinder;
  }

  /**
   * Protected and overridable, so a subclass can return its own InnerUnbinder that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HomeActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A null target marks bindings as cleared, so the second call throws instead of touching the
     * activity again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the same nine fields that bind assigns; a field added to bind must be cleared here
     * too.
     */
    protected void unbind(T target) {
      target.navigationView = null;
      target.drawer = null;
      target.btn_Drawer = null;
      target.iv_Left = null;
      target.iv_Right = null;
      target.tv_Spot = null;
      target.tv_Time = null;
      target.mRecyclerView = null;
      target.btn_Glass = null;
    }
  }
}
