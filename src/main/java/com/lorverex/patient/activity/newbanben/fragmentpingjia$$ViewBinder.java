/*
 * Copies four count TextViews from an inflated layout into fragmentpingjia's fields, and clears
 * them again on unbind.
 */
package com.lorverex.patient.activity.newbanben;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class fragmentpingjia$$ViewBinder<T extends fragmentpingjia> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of the four ids fails here, and the quoted
   * field name appears in the message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_all, "field 'tvAll'");
    target.tvAll = finder.castView(view, R.id.tv_all, "field 'tvAll'");
    view = finder.findRequiredView(source, R.id.tv_good, "field 'tvGood'");
    target.tvGood = finder.castView(view, R.id.tv_good, "field 'tvGood'");
    view = finder.findRequiredView(source, R.id.tv_mid, "field 'tvMid'");
    target.tvMid = finder.castView(view, R.id.tv_mid, "field 'tvMid'");
    view = finder.findRequiredView(source, R.id.tv_bad, "field 'tvBad'");
    target.tvBad = finder.castView(view, R.id.tv_bad, "field 'tvBad'");
  }

  /**
   * The fragment's response handlers test tvAll against this null before they touch any views.
   */
  @Override public void unbind(T target) {
    target.tvAll = null;
    target.tvGood = null;
    target.tvMid = null;
    target.tvBad = null;
  }
}
