/*
 * Binds the fragment's four count TextViews (tv_all, tv_good, tv_mid, tv_bad) when
 * ButterKnife.bind runs, and clears them again on unbind. Each lookup is required, so a layout
 * that lacks one of these ids fails at bind time instead of leaving a field null.
 */
package com.lorverex.patient.van.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class fragment_doctorpingjia$$ViewBinder<T extends fragment_doctorpingjia> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvAll = finder.castView((View) finder.findRequiredView(source, R.id.tv_all, "field 'tvAll'"), R.id.tv_all, "field 'tvAll'");
    target.tvGood = finder.castView((View) finder.findRequiredView(source, R.id.tv_good, "field 'tvGood'"), R.id.tv_good, "field 'tvGood'");
    target.tvMid = finder.castView((View) finder.findRequiredView(source, R.id.tv_mid, "field 'tvMid'"), R.id.tv_mid, "field 'tvMid'");
    target.tvBad = finder.castView((View) finder.findRequiredView(source, R.id.tv_bad, "field 'tvBad'"), R.id.tv_bad, "field 'tvBad'");
  }

  /**
   * Runs from ButterKnife.unbind in onDestroyView; the nulled tvAll is what the fragment's reply
   * handlers test to drop late replies.
   */
  @Override public void unbind(T target) {
    target.tvAll = null;
    target.tvGood = null;
    target.tvMid = null;
    target.tvBad = null;
  }
}
