/*
 * Fills the four count text views of the evaluation fragment. bind looks up each required view by
 * resource id in the given source and casts it into the target field, and unbind sets those fields
 * back to null.
 */
package com.lorverex.patient.van.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class fragment_yypingjia$$ViewBinder<T extends fragment_yypingjia> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // findRequiredView fails with the quoted field description when the layout lacks the id.
    target.tvAll = finder.castView((View) finder.findRequiredView(source, R.id.tv_all, "field 'tvAll'"), R.id.tv_all, "field 'tvAll'");

    target.tvGood = finder.castView((View) finder.findRequiredView(source, R.id.tv_good, "field 'tvGood'"), R.id.tv_good, "field 'tvGood'");

    target.tvMid = finder.castView((View) finder.findRequiredView(source, R.id.tv_mid, "field 'tvMid'"), R.id.tv_mid, "field 'tvMid'");

    target.tvBad = finder.castView((View) finder.findRequiredView(source, R.id.tv_bad, "field 'tvBad'"), R.id.tv_bad, "field 'tvBad'");

  }

  @Override
  public void unbind(T target) {
    target.tvAll = null;
    target.tvGood = null;
    target.tvMid = null;
    target.tvBad = null;
  }
}
