/*
 * Connects fragment_medcinepingjia to its layout. bind looks up the four required count TextViews
 * by id and casts them into the target's fields, and unbind clears those same fields so the
 * fragment stops holding views once its layout is gone.
 */
package com.lorverex.patient.van.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class fragment_medcinepingjia$$ViewBinder<T extends fragment_medcinepingjia> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails on a missing id and uses the field description in its error
        // message.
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

    @Override
    public void unbind(T target) {
        target.tvAll = null;
        target.tvGood = null;
        target.tvMid = null;
        target.tvBad = null;
    }
}
