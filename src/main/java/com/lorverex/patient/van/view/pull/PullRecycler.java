/*
 * A FrameLayout that holds a SwipeRefreshLayout wrapping a RecyclerView, with a centred image on
 * top that stays hidden until the owner asks for it. mCurrentState keeps the two kinds of load
 * apart: a pull or setRefreshing sets it to 1, a load-more needs it idle, sets it to 2, disables
 * pulling and shows the adapter's footer, and onRefreshCompleted undoes whichever load is active
 * and returns it to idle. The listener, the layout manager and the adapter must be set before the
 * user scrolls or pulls, because these paths call them directly.
 */
package com.lorverex.patient.van.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorverex.patient.R;
import com.lorverex.patient.van.view.pull.layoutmanager.ILayoutManager;

/**
 * A list that reloads when pulled down and loads more when scrolled to its end; both report to the
 * listener, which ends them with onRefreshCompleted. An image can stand in for an empty list.
 */
public class PullRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The values passed to the listener's onRefresh are 1 and 2; 0 is only the internal idle
     * state.
     */
    private static final int ACTION_IDLE = 0;
    private static final int ACTION_PULL_TO_REFRESH = 1;
    private static final int ACTION_LOAD_MORE_REFRESH = 2;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ImageView mNoDataImageView;
    private OnRecyclerRefreshListener listener;
    private ILayoutManager mLayoutManager;
    private BaseListAdapter adapter;
    private int mCurrentState = ACTION_IDLE;
    private boolean isLoadMoreEnabled;
    private boolean isPullToRefreshEnabled = true;

    public interface OnRecyclerRefreshListener {
        /**
         * @param action 1: load from the first page (pull down), 2: load the next page
         */
        void onRefresh(int action);
    }

    public PullRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSwipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mNoDataImageView = new ImageView(context);
        mNoDataImageView.setImageResource(R.drawable.nodata);
        mNoDataImageView.setVisibility(GONE);
        addView(mNoDataImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll by the user towards the end starts loading more.
                if (mCurrentState == ACTION_IDLE && isLoadMoreEnabled && dy > 0
                        && mLayoutManager.findLastVisiblePosition() >= adapter.getItemCount() - 1) {
                    // The state changes at once, so the scroll events that follow fail the idle
                    // test and do not start a second load. E.g. with 20 rows, a downward scroll
                    // that shows position 19 starts loading. Pulling is turned off so that a pull
                    // cannot overlap the load.
                    mCurrentState = ACTION_LOAD_MORE_REFRESH;
                    mSwipeRefreshLayout.setEnabled(false);
                    // The footer change and the listener call are posted, so the adapter is not
                    // notified from inside the RecyclerView's scroll callback, which RecyclerView
                    // does not allow.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.onLoadMoreStateChanged(true);
                            listener.onRefresh(ACTION_LOAD_MORE_REFRESH);
                        }
                    });
                }
            }
        });
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(ILayoutManager manager) {
        mLayoutManager = manager;
        mRecyclerView.setLayoutManager(manager.getLayoutManager());
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void enableLoadMore(boolean enable) {
        isLoadMoreEnabled = enable;
    }

    public void enablePullToRefresh(boolean enable) {
        isPullToRefreshEnabled = enable;
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Shows the spinner and loads from the first page, as a pull down does.
     */
    public void setRefreshing() {
        // Posting makes the spinner and the load run after the current call returns, e.g. after an
        // Activity's onCreate has finished. The spinner is switched on before the listener hears
        // about the load.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    /**
     * Loads from the first page; called by the pull down, and by the owner for the first load.
     */
    @Override
    public void onRefresh() {
        // The state is set before the listener is called, so a listener that finishes at once and
        // calls onRefreshCompleted still leaves the state idle.
        mCurrentState = ACTION_PULL_TO_REFRESH;
        listener.onRefresh(ACTION_PULL_TO_REFRESH);
    }

    public void onRefreshCompleted() {
        // The spinner is turned off for either kind of load, but the footer and pulling are
        // restored only after a load-more. isPullToRefreshEnabled is used so that pulling stays
        // off if the owner disabled it.
        mSwipeRefreshLayout.setRefreshing(false);
        if (mCurrentState == ACTION_LOAD_MORE_REFRESH) {
            adapter.onLoadMoreStateChanged(false);
            mSwipeRefreshLayout.setEnabled(isPullToRefreshEnabled);
        }
        mCurrentState = ACTION_IDLE;
    }

    /**
     * This only changes the image's visibility; the list stays beneath it with whatever rows it
     * has.
     */
    public void IsShowNoDataImageView(boolean show) {
        mNoDataImageView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * This replaces the default nodata drawable set in the constructor.
     */
    public void setNoDataImageView(int drawableRes) {
        mNoDataImageView.setImageResource(drawableRes);
    }
}
