/*
 * Butter Knife binder for NewMyAddressActivity that fills three TextView fields and attaches one
 * click listener per view. Each listener forwards the clicked view to the activity's single
 * onClick, which tells the views apart by id. Unbind only nulls the fields.
 */
package com.lorverex.patient.van.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorverex.patient.R;

public class NewMyAddressActivity$$ViewBinder<T extends com.lorverex.patient.van.activity.NewMyAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method so that a missing view reports what
    // depended on it.
    view = finder.findRequiredView(source, R.id.tv_sm, "field 'tvSm' and method 'onClick'");
    target.tvSm = finder.castView(view, R.id.tv_sm, "field 'tvSm'");
    // DebouncingOnClickListener passes the click to doClick only when no other debounced click has
    // just fired, so fast repeated taps do not open several screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yp, "field 'tvYp' and method 'onClick'");
    target.tvYp = finder.castView(view, R.id.tv_yp, "field 'tvYp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yy, "field 'tvYy' and method 'onClick'");
    target.tvYy = finder.castView(view, R.id.tv_yy, "field 'tvYy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listeners stay attached to the views after unbind; only the activity's field
   * references are cleared.
   */
  @Override public void unbind(T target) {
    target.tvSm = null;
    target.tvYp = null;
    target.tvYy = null;
  }
}
