/*
 * Shows a two-level medicine category picker. One POST fetches every top category together with
 * its subcategories. The top names go into a pull-to-refresh list, and each name's subcategories
 * are kept in mDatasMap. After parsing fills firstDatas and the map, a Handler message (1 for
 * refresh, 2 for load more) binds or notifies the list adapter and ends the refresh spinner.
 * Tapping a top name shows its subcategories in the grid, and tapping a subcategory returns its
 * mtId with result code 22 and closes the activity.
 */
package com.lorverex.patient.activity.medicine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.DrugClassAdapter;
import com.lorverex.patient.model.KVModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：药品分类
 */
public class DrugClassActivity extends MyActivity {

	/**
	 * Top-level category names; pulling down refreshes and pulling up asks for another page.
	 */
	private PullToRefreshListView firstList;
	/**
	 * Subcategory grid, made visible by the first top-level tap and rebound by updateCity on each
	 * tap.
	 */
	private GridView secondList;
	private ArrayAdapter adapter;
	private String fistData;
	/**
	 * Top-level names in server order, rebuilt on each successful response and used as the
	 * adapter's backing array when the handler gets message 1.
	 */
	private String[] firstDatas;
	private ProgressDialog progressDialog;
	/**
	 * Holds the subcategory list being built; it is replaced with a fresh list for each top
	 * category, so after parsing it points at the last category's entries.
	 */
	private List<KVModel> list;
	private int isRefresh; // 判断是刷新(1) 还是 加载更多(2)
	/**
	 * Paging state: pull-up only calls getData while pageNo is below pageCount, and pull-down
	 * resets pageNo to 1.
	 */
	int pageNo = 1;
	int pageCount;
	int pageSize = 10;
	/**
	 * Maps a top category name to its subcategories; the name is the lookup key both when binding
	 * the grid and when handling a grid tap.
	 */
	private Map<String, List<KVModel>> mDatasMap = new HashMap<String, List<KVModel>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_class);
		setCaption(this, "药品分类");
		list = new ArrayList<KVModel>();
		initView();
		// The dialog is created before the request because onSuccess and onFailure both dismiss
		// it.
		showProgress();
		getData(1);
	}

	/**
	 * 描述：获取数据
	 * 
	 * @param refresh 1：刷新；非1：加载更多
	 */
	private void getData(final int refresh) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// Sets the HTTP cache expiry for this instance to 1000 * 10 = 10,000 ms, that is 10
		// seconds.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		String url = "https://api.example/service/patient/getMedicineCategory.do";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result.toString());
					// On refresh (1) the previous list is cleared; load more (2) leaves it as it
					// is.
					if(refresh == 1){
						list.clear();
					}
					int code = object.getInt("code");
					// Category data is parsed only when code is non-zero; a zero code only
					// dismisses the refresh spinner.
					if (code != 0) {
						JSONArray array = object.getJSONArray("info");
						// Sized to the number of top categories, e.g. an info array of 3 entries
						// gives names at indexes 0 to 2.
						firstDatas = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String typeName = jsonObject.getString("typeName");
							firstDatas[i] = typeName;
							// A new list per top category, so each map value holds only its own
							// subcategories; reusing one list would put every category's children
							// under each key.
							list = new ArrayList<KVModel>();
							JSONArray array2 = jsonObject.getJSONArray("cTypes");
							for (int j = 0; j < array2.length(); j++) {
								JSONObject jsonObject2 = array2
										.getJSONObject(j);
								
								 KVModel k_v =new KVModel();
								 k_v.setBody(jsonObject2 .getString("typeName"));
								 k_v.setId(jsonObject2 .getInt("mtId"));
								 k_v.setIcon(jsonObject2 .getString("icon"));
								 list.add(k_v);
							}
							// A repeated typeName replaces the earlier entry, so only the last
							// category with that name keeps its subcategories.
							mDatasMap.put(typeName, list);
						}
						// The message tells the handler whether to rebuild the adapter (1) or only
						// notify it (2).
						Message message = new Message();
						if(refresh == 1){
							message.what = 1;
						}else {
							message.what = 2;
						}
						handler.sendMessage(message);
					} else {
						firstList.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				firstList.onRefreshComplete();
				ToastUtils.showToast(DrugClassActivity.this, "请检查网络连接");
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 刷新
				adapter = new ArrayAdapter<String>(DrugClassActivity.this, R.layout.listitem_city, firstDatas);
				firstList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				firstList.onRefreshComplete();
				break;
			case 2: // 更多
				adapter.notifyDataSetChanged();
				firstList.onRefreshComplete();
				break;
			}
		};
	};

	private void initListener() {
		firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				secondList.setVisibility(View.VISIBLE);
				// The tapped row's text is the key into mDatasMap, so the name, not the position,
				// picks the subcategories.
				TextView tView = (TextView) view.findViewById(R.id.body);
				fistData = tView.getText().toString();
				updateCity(fistData);
			}
		});
		secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// fistData is set by a first-list tap, which is also what makes the grid visible;
				// position indexes that category's subcategory list.
				KVModel model= mDatasMap.get(fistData).get(position);
				 // Returns the subcategory id to the caller under extra mtId with result code 22.
				 setResult(22, new Intent().putExtra("mtId", model .getId()));
				 finish();
				 Log.e("data",""+model .getId());
			}
		});
	}

	private void updateCity(String data) {
		// Builds a fresh adapter for the chosen category on every tap instead of swapping data
		// into an existing one.
		List<KVModel> data2 = mDatasMap.get(data);
		DrugClassAdapter adapter = new DrugClassAdapter(data2, DrugClassActivity.this);
		secondList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		firstList = (PullToRefreshListView) findViewById(R.id.first_list);
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		firstList.setMode(PullToRefreshBase.Mode.BOTH);
		secondList = (GridView) findViewById(R.id.second_list);
		//下拉刷新上拉加载更多
		firstList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout proxy = firstList.getLoadingLayoutProxy(true, false);
				proxy.setPullLabel("下拉可以刷新");
				proxy.setRefreshingLabel("正在刷新");
				proxy.setReleaseLabel("松开立即刷新");
				
				String label = DateUtils.formatDateTime(DrugClassActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后刷新时间:" + label);
				// Waits 800 ms off the main thread, then returns to it with runOnUiThread before
				// changing paging fields and calling getData.
				new Thread() {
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
								// A pull-down restarts from the first page and marks the request
								// as a refresh, so getData clears the list.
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
				ILoadingLayout proxy = firstList.getLoadingLayoutProxy(false, true);
				proxy.setPullLabel("上拉可以加载");
				proxy.setRefreshingLabel("正在加载");
				proxy.setReleaseLabel("松开立即加载");
				
				String label = DateUtils.formatDateTime(DrugClassActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + label);
				new Thread() {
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
								// With pageNo 1 and pageCount 3, two pull-ups request more data
								// (pageNo becomes 2, then 3); a third shows the no-more-data toast
								// and ends the spinner.
								if(pageNo < pageCount){
									pageNo ++;
									isRefresh = 2;
									getData(isRefresh);									
								} else {
									ToastUtils.showToast(DrugClassActivity.this, "没有更多数据了");
									firstList.onRefreshComplete();
								}
							}
						});
					}
				}.start();
			}

		});
		initListener();
	}

	private void showProgress() {
		// Creates a new dialog on each call; touches outside it do not close it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在读取数据..");
		progressDialog.show();
	}
}
