/*
 * Lists the user's finished orders in a pull-to-refresh list. Every refresh runs a ListOrder task,
 * which waits 800 ms and fetches the orders with NetWork.getWithToken off the main thread. Back on
 * the main thread, the task replaces the list's adapter and ends the refresh animation. A failed
 * fetch only ends the animation.
 */
package com.lorverex.patient.ui.orderHistory;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorverex.patient.R;
import com.lorverex.patient.adapter.OrderHistoryAdapter;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.OrderInfoModel;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;

import java.util.Arrays;
import java.util.List;

public class OrderHistoryActivity extends ActionBarActivity {

    /**
     * Set by ButterKnife.bind in onCreate through the generated binder, and null before that call.
     */
    @Bind(R.id.orderHistoryListView)
    PullToRefreshListView orderHistoryListView;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        ButterKnife.bind(this);
        SetActionBar.set(this, "服务记录");
        orderHistoryListView.autoRefresh();
        orderHistoryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The labels and mode are set again on every refresh. PULL_FROM_START limits
                // refreshing to pulling down from the top of the list.
                ILoadingLayout startLabels = orderHistoryListView.getLoadingLayoutProxy(true, false);
                startLabels.setPullLabel("下拉可以刷新");
                startLabels.setRefreshingLabel("正在刷新");
                startLabels.setReleaseLabel("松开立即刷新");
                orderHistoryListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                // Shows when this refresh started, as date and time with abbreviated names, in the
                // device's locale.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

                // A new task is needed each time, since an AsyncTask instance can be executed only
                // once.
                new ListOrder().execute();
            }
        });


    }

    private class ListOrder extends AsyncTask<String, Void, List<OrderInfoModel>> {
        @Override
        protected List<OrderInfoModel> doInBackground(String... strings) {
            try {
                // If the sleep is interrupted, the stack trace is printed and the request still
                // goes ahead.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            OrderInfoModel[] OrderInfoArr = NetWork.getWithToken(getApplicationContext(), UriPath.LIST_FINISH_ORDER, OrderInfoModel[].class, null);
            // A failed request gives no array: the rows shown stay.
            if (OrderInfoArr == null) {
                return null;
            }
            List<OrderInfoModel> re = Arrays.asList(OrderInfoArr);

            return re;
        }

        @Override
        protected void onPostExecute(List<OrderInfoModel> orderInfoList) {
            if (orderInfoList == null) {
                // onRefreshComplete is needed on this path too, or the list would keep showing its
                // refreshing state.
                orderHistoryListView.onRefreshComplete();
                return;
            }
            //填充数据

            OrderHistoryAdapter orderAdapter = new OrderHistoryAdapter(orderInfoList, getApplicationContext());
            orderHistoryListView.setAdapter(orderAdapter);
            orderAdapter.notifyDataSetChanged();
            orderHistoryListView.onRefreshComplete();
        }
    }
}
