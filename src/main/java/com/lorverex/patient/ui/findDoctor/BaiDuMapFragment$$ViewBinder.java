/*
 * Binds the four view fields of a BaiDuMapFragment from its layout and clears them again. Each
 * view is looked up by id as a required view and then cast to the field's declared type. The
 * quoted field name goes with each lookup so that a missing or wrongly typed view can be reported
 * by field.
 */
package com.lorverex.patient.ui.findDoctor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

/**
 * The type bound limits target to BaiDuMapFragment or its subclasses, whose package-visible fields
 * are written directly.
 */
public class BaiDuMapFragment$$ViewBinder<T extends BaiDuMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.locationToCurrentView, "field 'locationToCurrentView'");
    target.locationToCurrentView = (ImageView) finder.castView(view, R.id.locationToCurrentView, "field 'locationToCurrentView'");
    view = finder.findRequiredView(source, R.id.geoViewGroup, "field 'geoViewGroup'");
    target.geoViewGroup = (ViewGroup) finder.castView(view, R.id.geoViewGroup, "field 'geoViewGroup'");
    view = finder.findRequiredView(source, R.id.inputAddressView, "field 'inputAddressView'");
    target.inputAddressView = (EditText) finder.castView(view, R.id.inputAddressView, "field 'inputAddressView'");
    view = finder.findRequiredView(source, R.id.information_activity, "field 'information_activity'");
    target.information_activity = (ImageView) finder.castView(view, R.id.information_activity, "field 'information_activity'");
  }

  /**
   * Nulls the same four fields that bind set, so the fragment stops holding those views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.locationToCurrentView = null;
    target.geoViewGroup = null;
    target.inputAddressView = null;
    target.information_activity = null;
  }
}
