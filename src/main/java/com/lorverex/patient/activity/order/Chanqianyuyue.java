/*
 * Shows a paged, pull-to-refresh list of appointment orders that is fetched by POST from the
 * server. getData sends the current pageNo and pageSize along with the session values read through
 * SpUtil. Its callback parses the JSON "info" array into Chanqiandingdan items in the shared list,
 * caches the raw response and then posts a Handler message. Message 1 (refresh) builds a new
 * adapter over the list, and message 2 (append) only notifies the existing adapter. Pulling down
 * restarts at page 1, and pulling up advances pageNo only while it is below the pageCount of the
 * last response.
 */
package com.lorverex.patient.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.ChanqianAdapter;
import com.lorverex.patient.model.Chanqiandingdan;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chanqianyuyue extends MyActivity {
	private PullToRefreshListView appointList;
	private ImageView kong;
	private ChanqianAdapter orderListAdapter;
	private List<Chanqiandingdan> list;
	/**
	 * One-based page index sent as "page". onStart resets it to 1 whenever the screen becomes
	 * visible again.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * 1 means replace the list and 2 means append a page. It is passed to getData as its refresh
	 * argument.
	 */
	private int isRefresh;
	/**
	 * Set only from a parsed "pageCount". It starts at 0, so a pull-up before any successful
	 * response just ends the footer animation.
	 */
	private int pageCount;
	private ProgressDialog progressDialog;
	private ACache mCache;
	private int pendingCount;
	long lastUpdateTime;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The empty-state image is toggled from the shared list on every message, before the
			// adapter work, so it also shows after a refresh that returned no items.
			if (list.size() == 0) {
				kong.setVisibility(View.VISIBLE);
			} else {
				kong.setVisibility(View.GONE);
			}
			switch (msg.what) {

			case 1:
				// A refresh installs a fresh adapter over the same list object rather than reusing
				// the old one.
				orderListAdapter = new ChanqianAdapter(list, Chanqianyuyue.this);
				appointList.setAdapter(orderListAdapter);
				orderListAdapter.notifyDataSetChanged();
				// Call onRefreshComplete when the list has been refreshed.
				appointList.onRefreshComplete();
				break;
			case 2:
				// Relies on an adapter from an earlier case 1. Appends happen only once pageCount
				// has been set by a response, and the first load always uses refresh 1.
				orderListAdapter.notifyDataSetChanged();
				appointList.onRefreshComplete();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chanqianyuyue);
		PushAgent.getInstance(this).onAppStart();
		setCaption(Chanqianyuyue.this, "门诊预约");
		list = new ArrayList<Chanqiandingdan>();
		mCache = ACache.get(this);
		initView();
		// The dialog must exist before getData runs, because both the success and failure
		// callbacks dismiss progressDialog.
		showProgress();
		getData(1);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Going back to page 1 means the onStart reload replaces any pages that were appended
        // earlier.
        pageNo = 1;
        getData(1);
    }

    private void initView(){
		kong = (ImageView) findViewById(R.id.kong) ;
		appointList = (PullToRefreshListView) findViewById(R.id.chanqian_list);
		// BOTH enables the header pull (onPullDownToRefresh) and the footer pull
		// (onPullUpToRefresh).
		appointList.setMode(PullToRefreshBase.Mode.BOTH);
		appointList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel

				ILoadingLayout startLabels = appointList
						.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("正在刷新");// 刷新时
				startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

				String label = DateUtils.formatDateTime(
						Chanqianyuyue.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后刷新时间:" + label);

				// Waits 800 ms off the UI thread, then hops back with runOnUiThread, because
				// getData and the fields it uses are touched on the main thread.
				new Thread() {

					@Override
					public void run() {
						super.run();

						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// pageNo is reset before the call because getData reads the field,
								// not a parameter, for the "page" value.
								pageNo = 1;
								isRefresh = 1;
								getData(isRefresh);
							}
						});
					}
				}.start();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel

				ILoadingLayout endLabels = appointList
						.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载");// 加载时
				endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

				String label = DateUtils.formatDateTime(
						Chanqianyuyue.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + label);

				new Thread() {

					@Override
					public void run() {
						super.run();

						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Example: with pageCount 3 and pageNo 3 no request is sent, and
								// onRefreshComplete only stops the footer spinner.
								if (pageNo < pageCount) {
									pageNo++;
									isRefresh = 2;
									getData(isRefresh);
								} else {
									appointList.onRefreshComplete();
								}
							}
						});
					}
				}.start();
			}

		});
	}


	/**
	 * refresh 1 clears the list before the new items are added, and any other value appends them.
	 * The result reaches the UI only through the handler.
	 */
	private void getData(final int refresh) {

		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(Chanqianyuyue.this, "phoneNo",
			"");
		String clientId = SpUtil.getString(Chanqianyuyue.this, "clientId", "");
		String sessionKey = SpUtil.getString(Chanqianyuyue.this,
			"sessionKey", "");
		params.addBodyParameter("phoneNo",phoneNo);
		params.addBodyParameter("clientId",clientId);
		params.addBodyParameter("sessionKey",sessionKey);
		params.addBodyParameter("version","5.0");
		// patientId is sent with the same value as clientId.
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("page", "" + pageNo);
		params.addBodyParameter("rows", "" + pageSize);
		utils.configCurrentHttpCacheExpiry(1000 * 10);
		utils.send(HttpRequest.HttpMethod.POST,
			"https://service.example/app/patient/listProduct.do", params,
				new RequestCallBack<Object>() {


					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						progressDialog.dismiss();

						try {
							JSONObject object = new JSONObject(
								responseInfo.result.toString());
							// Stores the raw response under "prelistlist" for 60*60*2 = 7200
							// seconds, which is two hours.
							mCache.put("prelistlist", responseInfo.result.toString(), 60 * 60 * 2);
							Log.i("sssssyuyue", "list response received");
							responseInfo.result.toString();
							// The list is cleared before the code check. A refresh whose response
							// code is 0 therefore leaves the list empty, and a handler message is
							// still sent to redraw it.
							if (refresh == 1) {
								list.clear();
							}


							if (object.getInt("code") != 0) {

								JSONArray jsonArray = object.getJSONArray("info");
								pageCount = object.getInt("pageCount");
								// Any item missing one of these keys throws a JSONException, which
								// is caught below. No handler message is sent then, and items
								// added before the bad one stay in the list.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonInfo = (JSONObject)jsonArray.get(i);
									Chanqiandingdan order = new Chanqiandingdan();
									order.setPatientname(jsonInfo.getString("patientName"));
									order.setStatus(jsonInfo.getString("status"));
									order.setContactphone(jsonInfo.getString("contactPhone"));
									order.setAddress(jsonInfo.getString("address"));
									order.setAppointtime(jsonInfo.getLong("appointTime"));
									order.setCreatetime(jsonInfo.getLong("createTime"));
									order.setIlldesc(jsonInfo.getString("illDesc"));
									order.setPid(jsonInfo.getInt("pId"));
									list.add(order);
								}
								// Re-registered after every successful page. The listener reads
								// the shared list at click time, so it sees items appended later.
								appointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(Chanqianyuyue.this, Chanqianxiangqing.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										// The adapter's item id is used as the index into list.
										Chanqiandingdan order = list.get((int)id);
										intent.putExtra("danhao",order.getPid());
										intent.putExtra("xuqiu",order.getIlldesc());
										intent.putExtra("phone",order.getContactphone());
										intent.putExtra("shijian",order.getAppointtime());
										intent.putExtra("dizhi",order.getAddress());
										startActivity(intent);
									}
								});
								// The message type follows the refresh argument, so the handler
								// decides between a new adapter and a plain notify.
								Message message = new Message();
								if (refresh == 1) {

									message.what = 1;


								} else {
									message.what = 2;
								}
								handler.sendMessage(message);


							} else {
								Message message = new Message();
								message.what = refresh == 1 ? 1 : 2;
								handler.sendMessage(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						if (refresh != 1) {
							// Undoes the increment from the pull-up so a retry asks for the same
							// page. For example, pageNo goes 2→3, the request fails, and pageNo is
							// back to 2.
							pageNo--;
						}
						appointList.onRefreshComplete();
						ToastUtils.showToast(Chanqianyuyue.this, "请检查网络连接");
					}
				});
	}

	private void showProgress() {
		progressDialog = new ProgressDialog(Chanqianyuyue.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

}
