/*
 * Binds the evaluation screen's views by resource id: bind looks up each required view in the
 * source through the Butter Knife finder, casts it and stores it in the matching field of the
 * target. unbind nulls those same four fields so the target no longer holds the views.
 */
package com.lorverex.patient.activity.newbanben;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.van.view.XCFlowLayout;

public class JingjirenPingjia$$ViewBinder<T extends JingjirenPingjia> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the finder reports if the id is missing from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.ed_info, "field 'edInfo'");
    target.edInfo = finder.castView(view, R.id.ed_info, "field 'edInfo'");
    view = finder.findRequiredView(source, R.id.post, "field 'post'");
    target.post = finder.castView(view, R.id.post, "field 'post'");
    view = finder.findRequiredView(source, R.id.tv_my, "field 'tvMy'");
    target.tvMy = finder.castView(view, R.id.tv_my, "field 'tvMy'");
    view = finder.findRequiredView(source, R.id.vg, "field 'vg'");
    target.vg = finder.castView(view, R.id.vg, "field 'vg'");
  }

  @Override public void unbind(T target) {
    target.edInfo = null;
    target.post = null;
    target.tvMy = null;
    target.vg = null;
  }
}
