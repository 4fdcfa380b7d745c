/*
 * Butter Knife binder that finds the four required views of PingjiayyActivity and casts them into
 * its fields, then nulls them again on unbind. The cast target comes from each field's declared
 * type, so the layout views must match those types.
 */
package com.lorverex.patient.van.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class PingjiayyActivity$$ViewBinder<T extends com.lorverex.patient.van.activity.PingjiayyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_info, "field 'edInfo'");
    target.edInfo = finder.castView(view, R.id.ed_info, "field 'edInfo'");
    view = finder.findRequiredView(source, R.id.post, "field 'post'");
    target.post = finder.castView(view, R.id.post, "field 'post'");
    view = finder.findRequiredView(source, R.id.tv_my, "field 'tvMy'");
    target.tvMy = finder.castView(view, R.id.tv_my, "field 'tvMy'");
    // vg is cast to the activity's XCFlowLayout field, so the view under R.id.vg must be of that
    // type.
    view = finder.findRequiredView(source, R.id.vg, "field 'vg'");
    target.vg = finder.castView(view, R.id.vg, "field 'vg'");
  }

  /**
   * Clears the four references in the same order they were bound; listeners set by the activity
   * are not touched here.
   */
  @Override public void unbind(T target) {
    target.edInfo = null;
    target.post = null;
    target.tvMy = null;
    target.vg = null;
  }
}
