/*
 * Butter Knife binder that looks up three required views in the source and casts them into
 * NewInfoActivity's fields. Unbind clears the same three fields. The activity must already hold
 * its layout when bind runs, because findRequiredView fails when an id is missing.
 */
package com.lorverex.patient.van.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class NewInfoActivity$$ViewBinder<T extends com.lorverex.patient.van.activity.NewInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error raised when the view is not found.
    view = finder.findRequiredView(source, R.id.line_liaotiao, "field 'lineLiaotiao'");
    target.lineLiaotiao = finder.castView(view, R.id.line_liaotiao, "field 'lineLiaotiao'");
    view = finder.findRequiredView(source, R.id.line_xt, "field 'lineXt'");
    target.lineXt = finder.castView(view, R.id.line_xt, "field 'lineXt'");
    view = finder.findRequiredView(source, R.id.text11, "field 'text11'");
    target.text11 = finder.castView(view, R.id.text11, "field 'text11'");
  }

  /**
   * Nulling the fields drops the activity's references to views after unbinding; the views
   * themselves are untouched.
   */
  @Override public void unbind(T target) {
    target.lineLiaotiao = null;
    target.lineXt = null;
    target.text11 = null;
  }
}
