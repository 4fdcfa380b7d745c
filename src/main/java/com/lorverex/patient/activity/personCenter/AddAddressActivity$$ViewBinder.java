/*
 * Binds the activity's `sex` text view and `idcard` edit text by id from the source view, failing
 * if either view is absent, and clears both fields on unbind.
 */
package com.lorverex.patient.activity.personCenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class AddAddressActivity$$ViewBinder<T extends AddAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.idcard, "field 'idcard'");
    target.idcard = finder.castView(view, R.id.idcard, "field 'idcard'");
  }

  /**
   * After these assignments the activity must not touch `sex` or `idcard` until `bind` runs again.
   */
  @Override public void unbind(T target) {
    target.sex = null;
    target.idcard = null;
  }
}
