/*
 * Lists nearby service providers of one chosen category in a pull-to-refresh list and opens a
 * detail screen for the tapped one. Every load goes through getData, which posts the stored
 * session values, the passed-in coordinates, the page and the category to the server, parses the
 * reply into the shared list and hands off to the handler to update the adapter. The fields
 * pageNo, pageCount, doctorTypeName and temptypeid are shared state: the pull gestures and the
 * category dialog change them, and the request reads them. A full refresh (flag 1) rebuilds the
 * list from page one, while a load-more (flag 2) appends the next page.
 */
package com.lorverex.patient.activity.call;

import android.content.DialogInterface;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.lorverex.patient.adapter.ChooseDoctorAdapter;
import com.lorverex.patient.model.ChooseServicePersonModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDoctorActivity extends MyActivity {
	private PullToRefreshListView listView;
	private ArrayList<ChooseServicePersonModel> list;
	private ChooseServicePersonModel data;
	private ImageView kong;
	private int pageNo = 1;
	private int pageSize = 10;
	private int pageCount;
	private String type = "doctor";
	/**
	 * Assigned to the newest instance in onCreate and never cleared in this class.
	 */
	public static ChooseDoctorActivity instance;
	ChooseDoctorAdapter chooseDoctorAdapter;
	public Double latitude;
	public Double longitude;
	private PatientAddressModel helpCallPatientModel;
	private TextView sely ;
	/**
	 * Parallel to typeid: the same index gives a category's display name and its id, and index 0
	 * matches the defaults of doctorTypeName and temptypeid.
	 */
	String[] temptype = { "中医", "中西医结合", "西医", "护士", "心理医生", "按摩", "体检", "针灸", "陪诊",
			"微整形", "月嫂", "老人陪护" };
	int[] typeid = { 1, 2, 3, 4, 16, 4, 6, 12, 10, 13, 14, 15 };
	private int isRefresh;// 1：刷新，2：加载
	private String doctorTypeName = "中医";
	int temptypeid = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_doctor);
		setCaption(ChooseDoctorActivity.this, "选择服务者");
		sely=(TextView) findViewById(R.id.tv_sel_y);
		sely.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showType();
			}
		});
		instance = this;
		list = new ArrayList<>();
		// Missing extras default to 0, so the request then sends "0.0" for the coordinate.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		helpCallPatientModel = (PatientAddressModel) getIntent()
				.getParcelableExtra("helpCallPatientModel");
		listView = (PullToRefreshListView) findViewById(R.id.choose_doctor_pull);
		kong = (ImageView) findViewById(R.id.kong);
		initView();
		// The first load is a full refresh, so it creates the adapter that later load-more calls
		// only notify.
		getData(1);
	}

	private void initView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions come offset by one, so the first row arrives as position 1 and maps to
				// list index 0.
				data = list.get(position - 1);
				Intent intent = new Intent(ChooseDoctorActivity.this,
						ServiceDetailActivity.class);
				intent.putExtra("data", data);
				intent.putExtra("diseaseDescribe",
						getIntent().getStringExtra("diseaseDescribe"));
				intent.putExtra("time", getIntent().getStringExtra("time"));
				intent.putExtra("helpCallPatientModel", helpCallPatientModel);
				startActivity(intent);
			} 
		});

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				ILoadingLayout endLabels = listView.getLoadingLayoutProxy(
						true, false);
				endLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
				endLabels.setRefreshingLabel("正在刷新");// 刷新时
				endLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
				// 显示最后刷新时间
				String refreshTime = DateUtils.formatDateTime(
						ChooseDoctorActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				arg0.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后刷新时间:" + refreshTime);
				// The 800 ms pause runs on a background thread. The request is then started back
				// on the UI thread, so pageNo and isRefresh only change on the main thread.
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
								pageNo = 1;
								isRefresh = 1;
								getData(isRefresh);
							}
						});
					};
				}.start();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				ILoadingLayout startLabels = listView.getLoadingLayoutProxy(
						false, true);
				startLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
				startLabels.setRefreshingLabel("正在加载");// 加载时
				startLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
				// 显示最后加载时间
				String refreshTime = DateUtils.formatDateTime(
						ChooseDoctorActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				arg0.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + refreshTime);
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
								// pageCount comes from the last reply and starts at 0, so a
								// pull-up before any reply only stops the spinner. For example,
								// with pageCount 3 and pageNo 1, a pull-up asks for page 2, and at
								// page 3 it just completes.
								if (pageNo < pageCount) {
									pageNo++;
									isRefresh = 2;
									getData(isRefresh);
								} else {
									listView.onRefreshComplete();
								}
							}
						});
					};
				}.start();

			}
		});
	}

	private void getData(final int refresh) {
		// The session values are read with an empty-string default, so a missing value is sent as
		// an empty parameter.
		String phoneNo = SpUtil.getString(this, "phoneNo", "");
		String clientId = SpUtil.getString(this, "clientId", "");
		String sessionKey = SpUtil.getString(this, "sessionKey", "");
		// The callers already reset pageNo, but the reset is repeated here so that any full
		// refresh always asks for page one.
		if (refresh == 1) {
			pageNo = 1;
		}

		// Maps the category name to the server's doctorType. "护士" gives "nurse", the four
		// companion-style categories give "expert", and everything else gives "doctor". For
		// example, picking "月嫂" sends doctorType "expert" with typeId 14.
		String doc = "doctor";
		if (doctorTypeName.equals("护士")) {
			doc = "nurse";
		}
		if (doctorTypeName.equals("陪诊") || doctorTypeName.equals("微整形")
				|| doctorTypeName.equals("月嫂") || doctorTypeName.equals("老人陪护")) {
			doc = "expert";
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "6.3.20");
		params.addBodyParameter("longitude", longitude + "");
		params.addBodyParameter("latitude", latitude + "");
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("doctorType", doc);
		params.addBodyParameter("typeId", temptypeid + "");
		params.addBodyParameter("doctorTypeName", doctorTypeName + "");
		// The cache expiry for this HttpUtils instance is 10000 ms.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://service.example/bjylss/patient/findDoctorByType.do", params,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// Assumes a non-null result. Its string form is parsed as a JSON object
						// below.
						Log.i("json678", "" + responseInfo.result.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result.toString());
							// A refresh clears the list only once the reply has parsed as data, just
							// before the new rows are added.
							// 判断返回的数据的状态码
							int code = jsonObject.getInt("code");
							JSONObject info = jsonObject.getJSONObject("info");
							// pageCount is updated before the code check, so the paging limit
							// follows the latest reply even when its code is zero.
							pageCount = info.getInt("pageCount");
							// Only a nonzero code is treated as data here. A zero code skips the
							// message and just stops the refresh spinner.
							if (code != 0) {
								// A reply without doctorList throws JSONException and skips the
								// rest of this block.
								JSONArray ja = info.getJSONArray("doctorList");
								if (refresh == 1) {
									list.clear();
								}
								// The opt getters fill missing fields with "" or 0 instead of
								// throwing, so a partial row is still added.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = (JSONObject) ja.get(i);
									ChooseServicePersonModel model = new ChooseServicePersonModel();
									model.setDepartment(jo
											.optString("department"));
									model.setDoctorId(jo.optInt("doctorId"));
									model.setDoctorName(jo
											.optString("doctorName"));
									model.setDoctorType(jo
											.optString("doctorType"));
									model.setDoctorTypeId(jo
											.optInt("doctorTypeId"));
									model.setHeadImage(jo
											.optString("headImage"));
									model.setSpecials(jo.optString("specials"));
									list.add(model);
								}
								// The message's what field carries the refresh flag, so the
								// handler knows whether to rebuild the adapter or only notify it.
								Message msg = new Message();
								if (refresh == 1) {
									msg.what = 1;
								} else {
									msg.what = 2;
								}
								handler.sendMessage(msg);
							} else {
								listView.onRefreshComplete();
							}
						} catch (JSONException e) {
							Log.i("json678", "" + e.toString());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed load-more undoes the pageNo increment from the pull-up. For
						// example, page 2 falls back to 1, so the next pull asks for page 2 again.
						if (refresh != 1) {
							pageNo--;
						}
						progressDialog.dismiss();
						listView.onRefreshComplete();
						ToastUtils.showToast(ChooseDoctorActivity.this,
								"请检查网络连接");
					}
				});
	}

	/**
	 * Created during construction on the main thread with no explicit looper, so handleMessage
	 * runs on the main thread and can touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The empty-state image is toggled from the list size before either branch runs, so it
			// also reflects a refresh that returned no rows.
			if (list.size() == 0) {
				kong.setVisibility(View.VISIBLE);
			} else {
				kong.setVisibility(View.GONE);
			}

			switch (msg.what) {
			case 1:
				// A refresh makes a new adapter over the same list object. Case 2 relies on this
				// adapter already existing from an earlier refresh.
				chooseDoctorAdapter = new ChooseDoctorAdapter(list,
						ChooseDoctorActivity.this, 1);
				listView.setAdapter(chooseDoctorAdapter);
				chooseDoctorAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case 2:
				// The appended rows are already in the shared list, so only a notify is needed
				// here.
				chooseDoctorAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each choice sets the label, the category name and the id from the same index, then reloads
	 * from page one as a full refresh, which replaces the rows shown.
	 */
	public void showType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(temptype, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sely.setText(temptype[which]);
				pageNo = 1;
				doctorTypeName = temptype[which];
				temptypeid = typeid[which];
				getData(1);
			}
		});
		builder.create().show();
	}
}
