/*
 * Binds the patient list screen's single list view into patientInfoListView by resource id,
 * reporting the field description if the view is missing. unbind clears that field again.
 */
package com.lorverex.patient.ui.personalCenter;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class PatientInfoActivity$$ViewBinder<T extends com.lorverex.patient.ui.personalCenter.PatientInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.PatientInfoListView, "field 'patientInfoListView'");
    target.patientInfoListView = finder.castView(view, R.id.PatientInfoListView, "field 'patientInfoListView'");
  }

  @Override public void unbind(T target) {
    target.patientInfoListView = null;
  }
}
