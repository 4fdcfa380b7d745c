/*
 * Binds three text views of a PatientInfoAdapter target to views found by ID under the source, and
 * clears them again. bind sets all three fields and unbind sets each back to null, so the target
 * stops holding the views once unbind has run.
 */
package com.lorverex.patient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

/**
 * Class PatientInfoAdapter$$ViewBinder<T extends PatientInfoAdapter>
 *
 * @param <T> the generic type
 * @see ButterKnife.ViewBinder
 */
public class PatientInfoAdapter$$ViewBinder<T extends PatientInfoAdapter> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the ID is not found, so
    // a layout missing any of the three views stops binding at that view.
    view = finder.findRequiredView(source, R.id.patientNameView, "field 'patientNameView'");
    target.patientNameView = finder.castView(view, R.id.patientNameView, "field 'patientNameView'");

    view = finder.findRequiredView(source, R.id.contactPhoneView, "field 'contactPhoneView'");
    target.contactPhoneView = finder.castView(view, R.id.contactPhoneView, "field 'contactPhoneView'");

    view = finder.findRequiredView(source, R.id.addressView, "field 'addressView'");
    target.addressView = finder.castView(view, R.id.addressView, "field 'addressView'");
  }

  @Override
  public void unbind(final T target) {
    target.patientNameView = null;
    target.contactPhoneView = null;
    target.addressView = null;
  }
}
