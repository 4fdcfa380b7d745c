/*
 * ButterKnife binder that stores the tex9 view in the activity's field and sends its clicks to
 * onViewClicked; unbind clears the field again.
 */
package com.lorverex.patient.activity.startPage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorverex.patient.R;

@SuppressWarnings("unchecked")
public class StartPageActivity$$ViewBinder<T extends StartPageActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Throws with this description if the layout lacks the id, instead of returning null.
    view = finder.findRequiredView(source, R.id.tex9, "field 'tex9' and method 'onViewClicked'");
    target.tex9 = finder.castView(view, R.id.tex9, "field 'tex9'");
    // Debounced, so rapid repeat taps run onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tex9 = null;
  }
}
