/*
 * Connects FeedbackActivity's two text-field references to views in its layout, and clears them
 * again. bind looks up each view by id and casts it; if a view is absent, the lookup fails with
 * the named field in its message. unbind sets both references back to null.
 */
package com.lorverex.patient.ui.aboutMore;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.adviceContentView, "field 'adviceContentView'");
        target.adviceContentView = finder.castView(view, R.id.adviceContentView, "field 'adviceContentView'");
        view = finder.findRequiredView(source, R.id.contactWayView, "field 'contactWayView'");
        target.contactWayView = finder.castView(view, R.id.contactWayView, "field 'contactWayView'");
    }

    @Override
    public void unbind(T target) {
        target.adviceContentView = null;
        target.contactWayView = null;
    }
}
