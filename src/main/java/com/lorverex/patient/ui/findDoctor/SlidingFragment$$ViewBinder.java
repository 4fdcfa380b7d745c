/*
 * Binds each of the eight annotated view fields of the sliding menu fragment to its view in a
 * given source, and clears them again on unbind; the fragment triggers bind through ButterKnife
 * after inflating its layout.
 */
package com.lorverex.patient.ui.findDoctor;

import android.view.View;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class SlidingFragment$$ViewBinder<T extends com.lorverex.patient.ui.findDoctor.SlidingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair looks up a required view by id, which fails with the quoted field description if the
   * id is absent, then casts it to the field's declared type; the name field is filled from the
   * doctorNameView id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headIconView, "field 'headIconView'");
    target.headIconView = finder.castView(view, R.id.headIconView, "field 'headIconView'");
    view = finder.findRequiredView(source, R.id.doctorNameView, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.doctorNameView, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.findDoctorView, "field 'findDoctorView'");
    target.findDoctorView = finder.castView(view, R.id.findDoctorView, "field 'findDoctorView'");
    view = finder.findRequiredView(source, R.id.myWalletView, "field 'myWalletView'");
    target.myWalletView = finder.castView(view, R.id.myWalletView, "field 'myWalletView'");
    view = finder.findRequiredView(source, R.id.currentOrderView, "field 'currentOrderView'");
    target.currentOrderView = finder.castView(view, R.id.currentOrderView, "field 'currentOrderView'");
    view = finder.findRequiredView(source, R.id.orderHistoryView, "field 'orderHistoryView'");
    target.orderHistoryView = finder.castView(view, R.id.orderHistoryView, "field 'orderHistoryView'");
    view = finder.findRequiredView(source, R.id.serviceDescView, "field 'serviceDescView'");
    target.serviceDescView = finder.castView(view, R.id.serviceDescView, "field 'serviceDescView'");
    view = finder.findRequiredView(source, R.id.aboutMoreView, "field 'aboutMoreView'");
    target.aboutMoreView = finder.castView(view, R.id.aboutMoreView, "field 'aboutMoreView'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding references to the views of a
   * discarded layout.
   */
  @Override public void unbind(T target) {
    target.headIconView = null;
    target.userNameView = null;
    target.findDoctorView = null;
    target.myWalletView = null;
    target.currentOrderView = null;
    target.orderHistoryView = null;
    target.serviceDescView = null;
    target.aboutMoreView = null;
  }
}
