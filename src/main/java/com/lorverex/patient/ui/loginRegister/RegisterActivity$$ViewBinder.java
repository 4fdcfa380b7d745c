/*
 * ButterKnife binder that looks up the getValidateCode view in the source, assigns it to
 * RegisterActivity's getValidateCodeButton field, and clears that field on unbind.
 */
package com.lorverex.patient.ui.loginRegister;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class RegisterActivity$$ViewBinder<T extends com.lorverex.patient.ui.loginRegister.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent from source.
    view = finder.findRequiredView(source, R.id.getValidateCode, "field 'getValidateCodeButton'");
    target.getValidateCodeButton = finder.<Button>castView(view, R.id.getValidateCode, "field 'getValidateCodeButton'");
  }

  @Override public void unbind(T target) {
    target.getValidateCodeButton = null;
  }
}
