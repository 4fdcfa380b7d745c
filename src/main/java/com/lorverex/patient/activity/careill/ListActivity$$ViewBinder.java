/*
 * Attaches the three views ListActivity binds with @Bind to their fields by id, and clears them
 * again on unbind. The views are looked up under the given source and cast to each field's type.
 */
package com.lorverex.patient.activity.careill;

import android.view.View;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class ListActivity$$ViewBinder<T extends ListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required, so a layout without one of these ids fails here with the quoted field
    // name.
    view = finder.findRequiredView(source, R.id.ed_ss, "field 'edSs'");
    target.edSs = finder.castView(view, R.id.ed_ss, "field 'edSs'");
    view = finder.findRequiredView(source, R.id.ss, "field 'ss'");
    target.ss = finder.castView(view, R.id.ss, "field 'ss'");
    view = finder.findRequiredView(source, R.id.templine1, "field 'templine1'");
    target.templine1 = finder.castView(view, R.id.templine1, "field 'templine1'");
  }

  @Override
  public void unbind(T target) {
    target.edSs = null;
    target.ss = null;
    target.templine1 = null;
  }
}
