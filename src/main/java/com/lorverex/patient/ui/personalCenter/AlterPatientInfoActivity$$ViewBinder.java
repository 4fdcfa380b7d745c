/*
 * Binds the six form views of the patient edit screen into the target activity's fields, and
 * clears them again. bind looks up each resource id in source through the finder, which reports
 * the quoted field description if the view is absent, then casts the view to the field's declared
 * type. unbind nulls exactly the fields that bind assigned. The fields written here must match the
 * @Bind fields of AlterPatientInfoActivity, so a field added there needs a line in both methods.
 */
package com.lorverex.patient.ui.personalCenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AlterPatientInfoActivity$$ViewBinder<T extends com.lorverex.patient.ui.personalCenter.AlterPatientInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up and then cast, so a missing id or a view of the wrong type fails here,
   * during binding, rather than later when the field is used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.infoNameView, "field 'infoNameView'");
    target.infoNameView = finder.castView(view, R.id.infoNameView, "field 'infoNameView'");
    view = finder.findRequiredView(source, R.id.patientNameView, "field 'patientNameView'");
    target.patientNameView = finder.castView(view, R.id.patientNameView, "field 'patientNameView'");
    view = finder.findRequiredView(source, R.id.isManRadio, "field 'isManRadio'");
    target.isManRadio = finder.castView(view, R.id.isManRadio, "field 'isManRadio'");
    view = finder.findRequiredView(source, R.id.birthdayView, "field 'birthdayView'");
    target.birthdayView = finder.castView(view, R.id.birthdayView, "field 'birthdayView'");
    view = finder.findRequiredView(source, R.id.contactPhoneView, "field 'contactPhoneView'");
    target.contactPhoneView = finder.castView(view, R.id.contactPhoneView, "field 'contactPhoneView'");
    view = finder.findRequiredView(source, R.id.addressView, "field 'addressView'");
    target.addressView = finder.castView(view, R.id.addressView, "field 'addressView'");
  }

  /**
   * Releases the activity's references to the views so the views can be collected after the screen
   * goes away.
   */
  @Override public void unbind(T target) {
    target.infoNameView = null;
    target.patientNameView = null;
    target.isManRadio = null;
    target.birthdayView = null;
    target.contactPhoneView = null;
    target.addressView = null;
  }
}
