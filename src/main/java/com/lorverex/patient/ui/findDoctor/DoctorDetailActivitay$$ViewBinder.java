/*
 * Binds and unbinds the view fields of DoctorDetailActivitay for ButterKnife. bind looks up each
 * view by its resource id in the given source, casts it to the field's declared type and stores it
 * on the target. findRequiredView is the required form, so an id that is absent from the layout
 * fails the bind with the quoted field name in the message instead of leaving the field null.
 * unbind sets the same fourteen fields back to null so the target stops holding its views. bind
 * must run before any code reads these fields, which DoctorDetailActivitay.onCreate ensures
 * through ButterKnife.bind.
 */
package com.lorverex.patient.ui.findDoctor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.view.CircularImage;

public class DoctorDetailActivitay$$ViewBinder<T extends DoctorDetailActivitay> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable holds each looked-up view only until it is cast and stored, so the
    // lookups are independent of each other.
    View view;
    view = finder.findRequiredView(source, R.id.doctorNameView, "field 'doctorNameView'");
    // castView converts to the field's type, TextView here; if the view at this id has another
    // type, the bind fails at this point and names the field.
    target.doctorNameView = finder.castView(view, R.id.doctorNameView, "field 'doctorNameView'");
    view = finder.findRequiredView(source, R.id.doctorNoView, "field 'doctorNoView'");
    target.doctorNoView = finder.castView(view, R.id.doctorNoView, "field 'doctorNoView'");
    view = finder.findRequiredView(source, R.id.doctor, "field 'doctor'");
    target.doctor = finder.castView(view, R.id.doctor, "field 'doctor'");
    view = finder.findRequiredView(source, R.id.certification, "field 'certification'");
    target.certification = finder.castView(view, R.id.certification, "field 'certification'");
    view = finder.findRequiredView(source, R.id.doctorSexView, "field 'doctorSexView'");
    target.doctorSexView = finder.castView(view, R.id.doctorSexView, "field 'doctorSexView'");
    view = finder.findRequiredView(source, R.id.departmentView, "field 'departmentView'");
    target.departmentView = finder.castView(view, R.id.departmentView, "field 'departmentView'");
    view = finder.findRequiredView(source, R.id.hospitalView, "field 'hospitalView'");
    target.hospitalView = finder.castView(view, R.id.hospitalView, "field 'hospitalView'");
    view = finder.findRequiredView(source, R.id.qualificationNoView, "field 'qualificationNoView'");
    target.qualificationNoView = finder.castView(view, R.id.qualificationNoView, "field 'qualificationNoView'");
    view = finder.findRequiredView(source, R.id.qualificationView, "field 'qualificationView'");
    target.qualificationView = finder.castView(view, R.id.qualificationView, "field 'qualificationView'");
    view = finder.findRequiredView(source, R.id.serviceCountView, "field 'serviceCountView'");
    target.serviceCountView = finder.castView(view, R.id.serviceCountView, "field 'serviceCountView'");
    view = finder.findRequiredView(source, R.id.specialtyView, "field 'specialtyView'");
    target.specialtyView = finder.castView(view, R.id.specialtyView, "field 'specialtyView'");
    // This view is cast to CircularImage rather than TextView, and the two that follow are cast to
    // Button, each matching its field in the activity.
    view = finder.findRequiredView(source, R.id.doctorHeadIconView, "field 'doctorHeadIconView'");
    target.doctorHeadIconView = finder.castView(view, R.id.doctorHeadIconView, "field 'doctorHeadIconView'");
    view = finder.findRequiredView(source, R.id.getReturn, "field 'getReturn'");
    target.getReturn = finder.castView(view, R.id.getReturn, "field 'getReturn'");
    view = finder.findRequiredView(source, R.id.phone_orders, "field 'phone_orders'");
    target.phone_orders = finder.castView(view, R.id.phone_orders, "field 'phone_orders'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields that bind set, so after unbind the activity keeps no reference to
    // its layout's views.
    target.doctorNameView = null;
    target.doctorNoView = null;
    target.doctor = null;
    target.certification = null;
    target.doctorSexView = null;
    target.departmentView = null;
    target.hospitalView = null;
    target.qualificationNoView = null;
    target.qualificationView = null;
    target.serviceCountView = null;
    target.specialtyView = null;
    target.doctorHeadIconView = null;
    target.getReturn = null;
    target.phone_orders = null;
  }
}
