/*
 * Connects four views of the detail screen to the activity's fields: bind looks each id up in the
 * source and casts it into its field, and unbind clears the same four fields so the views are not
 * kept.
 */
package com.lorverex.patient.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class InjectDetailActivity$$ViewBinder<T extends InjectDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so each of the four ids must exist in the
    // layout being bound.
    view = finder.findRequiredView(source, R.id.top_detail, "field 'topDetail'");
    target.topDetail = finder.castView(view, R.id.top_detail, "field 'topDetail'");
    view = finder.findRequiredView(source, R.id.top_pj, "field 'topPj'");
    target.topPj = finder.castView(view, R.id.top_pj, "field 'topPj'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.tv_pj, "field 'tvPj'");
    target.tvPj = finder.castView(view, R.id.tv_pj, "field 'tvPj'");
  }

  @Override public void unbind(T target) {
    target.topDetail = null;
    target.topPj = null;
    target.btnBack = null;
    target.tvPj = null;
  }
}
