/*
 * Butter Knife binder for AboutMoreActivity: bind looks up three views in source, casts each one
 * and assigns it to the matching field of target, and unbind sets the same three fields back to
 * null so the activity stops holding the views.
 */
package com.lorverex.patient.activity.aboutmore;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class AboutMoreActivity$$ViewBinder<T extends AboutMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.versionname, "field 'versionname'");
    target.versionname = finder.castView(view, R.id.versionname, "field 'versionname'");
    view = finder.findRequiredView(source, R.id.outlogin, "field 'outlogin'");
    target.outlogin = finder.castView(view, R.id.outlogin, "field 'outlogin'");
    view = finder.findRequiredView(source, R.id.cancle_register, "field 'cancle_register'");
    target.cancle_register = finder.castView(view, R.id.cancle_register, "field 'cancle_register'");
  }

  @Override public void unbind(T target) {
    target.versionname = null;
    target.outlogin = null;
    target.cancle_register = null;
  }
}
