/*
 * Binds a pull-to-refresh list to an activity. A subclass supplies row holders through
 * getViewHolder, fills mDataList, and calls setUpData after its layout is set so that the
 * pullrecycler view can be found. The activity registers itself as the recycler's refresh
 * listener. The inner ListAdapter reads mDataList on every count, so a list that is replaced or
 * grows shows up at the adapter's next refresh.
 */
package com.lorverex.patient.van.base;

import android.view.ViewGroup;

import com.lorverex.patient.R;
import com.lorverex.patient.van.view.pull.BaseListAdapter;
import com.lorverex.patient.van.view.pull.BaseViewHolder;
import com.lorverex.patient.van.view.pull.DividerItemDecoration;
import com.lorverex.patient.van.view.pull.PullRecycler;
import com.lorverex.patient.van.view.pull.layoutmanager.MyLinearLayoutManager;

import java.util.List;

/**
 * Activity showing mDataList in the layout's pullrecycler view, like BaseListFragment.
 */
public abstract class BaseListActivity<T> extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener {

    protected PullRecycler recycler;
    protected BaseListAdapter adapter;
    /**
     * May stay null; the list then shows no rows.
     */
    protected List<T> mDataList;
    /**
     * Whether setUpData draws divider lines between the rows.
     */
    protected boolean isAddXian;

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * Call after setContentView: binds the recycler with pull-to-refresh and load-more on.
     */
    public void setUpData() {
        recycler = (PullRecycler) findViewById(R.id.pullrecycler);
        adapter = new ListAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(new MyLinearLayoutManager(this));
        // isAddXian is read only here, so it must be set before setUpData; changing it later adds
        // or removes no divider.
        if (isAddXian) {
            recycler.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider));
        }
        // The adapter is attached only after the layout manager and any divider are in place.
        recycler.setAdapter(adapter);
        recycler.enableLoadMore(true);
        recycler.enablePullToRefresh(true);
    }

    public class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            return getViewHolder(parent, viewType);
        }

        @Override
        protected int getDataCount() {
            // A null list counts as zero rows instead of throwing.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        protected int getDataViewType(int position) {
            // Every data row has view type 0 and none is a section header, so a subclass needs
            // only one kind of row holder.
            return 0;
        }

        @Override
        public boolean isSectionHeader(int position) {
            return false;
        }
    }
}
