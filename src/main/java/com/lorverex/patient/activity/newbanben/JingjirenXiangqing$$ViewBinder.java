/*
 * Wires the four @Bind-annotated views of JingjirenXiangqing: bind resolves each id from the given
 * source, casts it and stores it in the matching field, and unbind clears those same fields.
 */
package com.lorverex.patient.activity.newbanben;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;

public class JingjirenXiangqing$$ViewBinder<T extends JingjirenXiangqing> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife puts the quoted description into the error it raises when a required view is
        // absent, so each description names the field it fills.
        view = finder.findRequiredView(source, R.id.top_detail, "field 'topDetail'");
        target.topDetail = finder.castView(view, R.id.top_detail, "field 'topDetail'");
        view = finder.findRequiredView(source, R.id.top_pj, "field 'topPj'");
        target.topPj = finder.castView(view, R.id.top_pj, "field 'topPj'");
        view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.tv_pj, "field 'tvPj'");
        target.tvPj = finder.castView(view, R.id.tv_pj, "field 'tvPj'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views, so they must not be
        // used after this until bind runs again.
        target.topDetail = null;
        target.topPj = null;
        target.btnBack = null;
        target.tvPj = null;
    }
}
