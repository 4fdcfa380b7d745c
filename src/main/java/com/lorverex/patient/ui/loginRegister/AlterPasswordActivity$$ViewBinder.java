/*
 * Binds the old, new and confirm password fields of the password change screen to their views by
 * id, and clears them on unbind; each lookup is required and fails with the quoted field
 * description if the view is missing.
 */
package com.lorverex.patient.ui.loginRegister;

import android.view.View;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class AlterPasswordActivity$$ViewBinder<T extends com.lorverex.patient.ui.loginRegister.AlterPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oldPasswordView, "field 'oldPasswordView'");
    target.oldPasswordView = finder.castView(view, R.id.oldPasswordView, "field 'oldPasswordView'");
    view = finder.findRequiredView(source, R.id.newPasswordView, "field 'newPasswordView'");
    target.newPasswordView = finder.castView(view, R.id.newPasswordView, "field 'newPasswordView'");
    view = finder.findRequiredView(source, R.id.verifyPasswordView, "field 'verifyPasswordView'");
    target.verifyPasswordView = finder.castView(view, R.id.verifyPasswordView, "field 'verifyPasswordView'");
  }

  /**
   * Clearing the three fields lets the activity drop its references to these views.
   */
  @Override public void unbind(T target) {
    target.oldPasswordView = null;
    target.newPasswordView = null;
    target.verifyPasswordView = null;
  }
}
