/*
 * ButterKnife binder for DoctorListFragment: bind finds the required doctorListView in the
 * inflated view and casts it to ListView, failing with the field name if the id is absent; unbind
 * clears the field.
 */
package com.lorverex.patient.ui.findDoctor;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class DoctorListFragment$$ViewBinder<T extends DoctorListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctorListView, "field 'doctorListView'");
    target.doctorListView = finder.castView(view, R.id.doctorListView, "field 'doctorListView'");
  }

  @Override
  public void unbind(T target) {
    target.doctorListView = null;
  }
}
