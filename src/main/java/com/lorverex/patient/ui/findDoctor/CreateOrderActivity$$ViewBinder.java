/*
 * Copies three required views from the source into the matching fields of a CreateOrderActivity,
 * and clears those fields again on unbind.
 */
package com.lorverex.patient.ui.findDoctor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class CreateOrderActivity$$ViewBinder<T extends CreateOrderActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is looked up as a required view and cast to the field's declared type; the quoted
    // text names the field in ButterKnife's error message.
    view = finder.findRequiredView(source, R.id.patientInfoDropList, "field 'patientInfoDropListView'");
    target.patientInfoDropListView = finder.castView(view, R.id.patientInfoDropList, "field 'patientInfoDropListView'");
    view = finder.findRequiredView(source, R.id.serviceTimeButton, "field 'serviceTimeButton'");
    target.serviceTimeButton = finder.castView(view, R.id.serviceTimeButton, "field 'serviceTimeButton'");
    view = finder.findRequiredView(source, R.id.illnessDescView, "field 'illnessDescView'");
    target.illnessDescView = finder.castView(view, R.id.illnessDescView, "field 'illnessDescView'");
  }

  /**
   * Nulls the same three fields, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.patientInfoDropListView = null;
    target.serviceTimeButton = null;
    target.illnessDescView = null;
  }
}
