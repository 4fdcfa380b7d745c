/*
 * Butter Knife binder for OrderHistoryActivity: bind finds the required pull-to-refresh list by id
 * in the given source and casts it into the activity's field, and unbind sets that field back to
 * null.
 */
package com.lorverex.patient.ui.orderHistory;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorverex.patient.R;

public class OrderHistoryActivity$$ViewBinder<T extends OrderHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.orderHistoryListView, "field 'orderHistoryListView'");
        target.orderHistoryListView = finder.<PullToRefreshListView>castView(view, R.id.orderHistoryListView, "field 'orderHistoryListView'");
    }

    @Override
    public void unbind(T target) {
        target.orderHistoryListView = null;
    }
}
