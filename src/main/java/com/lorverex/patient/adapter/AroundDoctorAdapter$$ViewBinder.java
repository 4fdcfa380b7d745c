/*
 * Binds the adapter's doctorInfoView field to the view with id doctorInfoView in the given source,
 * failing if that view is missing; unbind sets the field back to null.
 */
package com.lorverex.patient.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class AroundDoctorAdapter$$ViewBinder<T extends com.lorverex.patient.adapter.AroundDoctorAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctorInfoView, "field 'doctorInfoView'");
    target.doctorInfoView = finder.castView(view, R.id.doctorInfoView, "field 'doctorInfoView'");
  }

  @Override public void unbind(T target) {
    target.doctorInfoView = null;
  }
}
