/*
 * Connects the screen's two annotated view fields to the layout. bind finds each required id in
 * the source and casts it into the target's field, and unbind sets both back to null.
 */
package com.lorverex.patient.ui.personalCenter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.view.CircularImage;

public class PersonCenterActivity$$ViewBinder<T extends com.lorverex.patient.ui.personalCenter.PersonCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userNameTop, "field 'userNameTopView'");
    target.userNameTopView = (TextView) finder.castView(view, R.id.userNameTop, "field 'userNameTopView'");
    view = finder.findRequiredView(source, R.id.headIcon, "field 'headIconView'");
    target.headIconView = (CircularImage) finder.castView(view, R.id.headIcon, "field 'headIconView'");
  }

  /**
   * Clears the same two fields bind filled, so the target stops holding its views.
   */
  @Override public void unbind(T target) {
    target.userNameTopView = null;
    target.headIconView = null;
  }
}
