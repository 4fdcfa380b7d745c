/*
 * Generic BaseActivity that declares a list and a PullToRefreshListView for subclasses; its
 * onCreate only defers to the base, so the push-agent call still runs.
 */
package com.lorverex.patient.van.base;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BaseListViewActivity<T> extends BaseActivity{



    List<T> mlist;
    PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initListView(){



    }
}
