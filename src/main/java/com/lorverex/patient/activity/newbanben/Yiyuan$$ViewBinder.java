/*
 * Binds and releases the tvNearpeople view of a Yiyuan activity: bind looks up R.id.tv_nearpeople
 * as a required view, with the quoted field name used in the error if it is missing, and unbind
 * sets the field back to null.
 */
package com.lorverex.patient.activity.newbanben;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class Yiyuan$$ViewBinder<T extends Yiyuan> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_nearpeople, "field 'tvNearpeople'");
        target.tvNearpeople = finder.castView(view, R.id.tv_nearpeople, "field 'tvNearpeople'");
    }

    @Override
    public void unbind(T target) {
        target.tvNearpeople = null;
    }
}
