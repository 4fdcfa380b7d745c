/*
 * Binds four header views of NewMedcineDetailActivity from its layout into the activity's fields,
 * and clears them on unbind. Each view is looked up as required, so a missing id fails inside bind
 * rather than later, and is then cast to the field's type.
 */
package com.lorverex.patient.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class NewMedcineDetailActivity$$ViewBinder<T extends NewMedcineDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_detail, "field 'topDetail'");
    target.topDetail = (TextView) finder.castView(view, R.id.top_detail, "field 'topDetail'");
    view = finder.findRequiredView(source, R.id.top_pj, "field 'topPj'");
    target.topPj = (TextView) finder.castView(view, R.id.top_pj, "field 'topPj'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = (ImageView) finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_pj, "field 'tvPj'");
    target.tvPj = (TextView) finder.castView(view, R.id.tv_pj, "field 'tvPj'");
  }

  /**
   * Nulling the fields lets the views be released once the activity no longer holds its layout.
   */
  @Override
  public void unbind(T target) {
    target.topDetail = null;
    target.topPj = null;
    target.btnBack = null;
    target.tvPj = null;
  }
}
