/*
 * A Butter Knife binder for AdditemInfoAcitity. bind finds each of the five views by id in source
 * and casts it into the matching field of target. unbind sets the same five fields back to null.
 */
package com.lorverex.patient.activity.careill;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class AdditemInfoAcitity$$ViewBinder<T extends AdditemInfoAcitity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if an id is missing from the layout,
   * so the layout must contain all five ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_illname1, "field 'edIllname1'");
    target.edIllname1 = finder.castView(view, R.id.ed_illname1, "field 'edIllname1'");
    view = finder.findRequiredView(source, R.id.ed_illtime1, "field 'edIlltime1'");
    target.edIlltime1 = finder.castView(view, R.id.ed_illtime1, "field 'edIlltime1'");
    view = finder.findRequiredView(source, R.id.ed_illintro1, "field 'edIllintro1'");
    target.edIllintro1 = finder.castView(view, R.id.ed_illintro1, "field 'edIllintro1'");
    view = finder.findRequiredView(source, R.id.tv_basetitle, "field 'tvBasetitle'");
    target.tvBasetitle = finder.castView(view, R.id.tv_basetitle, "field 'tvBasetitle'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
  }

  /**
   * Clears exactly the fields set in bind, so the target holds no views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.edIllname1 = null;
    target.edIlltime1 = null;
    target.edIllintro1 = null;
    target.tvBasetitle = null;
    target.btnSave = null;
  }
}
