/*
 * Binds five count-badge TextView fields of SelectOrderActivity by looking each view up in the
 * given source with ButterKnife's Finder and casting it, then nulls the same fields on unbind.
 */
package com.lorverex.patient.activity.personCenter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class SelectOrderActivity$$ViewBinder<T extends SelectOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the source, and the description string names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.ptredpoint, "field 'ptredpoint'");
    target.ptredpoint = finder.castView(view, R.id.ptredpoint, "field 'ptredpoint'");
    view = finder.findRequiredView(source, R.id.yyredpoint, "field 'yyredpoint'");
    target.yyredpoint = finder.castView(view, R.id.yyredpoint, "field 'yyredpoint'");
    view = finder.findRequiredView(source, R.id.zyredpoint, "field 'zyredpoint'");
    target.zyredpoint = finder.castView(view, R.id.zyredpoint, "field 'zyredpoint'");
    view = finder.findRequiredView(source, R.id.xyredpoint, "field 'xyredpoint'");
    target.xyredpoint = finder.castView(view, R.id.xyredpoint, "field 'xyredpoint'");
    // The field schongdian is filled from the view with id scredpoint, so the field name and the
    // id differ.
    view = finder.findRequiredView(source, R.id.scredpoint, "field 'schongdian'");
    target.schongdian = finder.castView(view, R.id.scredpoint, "field 'schongdian'");
  }

  /**
   * Nulling the five fields drops the activity's references to the bound views; the unannotated
   * yyshu field is not touched here.
   */
  @Override public void unbind(T target) {
    target.ptredpoint = null;
    target.yyredpoint = null;
    target.zyredpoint = null;
    target.xyredpoint = null;
    target.schongdian = null;
  }
}
