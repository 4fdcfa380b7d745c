/*
 * Searches the server for doctors by keyword and shows the results in a paged pull-to-refresh
 * list. sendHttpdo posts the location, login phone, doctor type, search key and page to the
 * server. Its callback clears the list on a refresh, appends on a later page, and sends message 1
 * or 2 to the handler, which rebinds or notifies the adapter. pageNum and pageCount, which all
 * these methods share, decide whether pull-up asks for another page. The search button and
 * pull-down start from page 1, and pull-up advances one page.
 */
package com.lorverex.patient.activity.filter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.InjecteAdapter;
import com.lorverex.patient.model.InjecteModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeacherActivity extends MyActivity {

	private ImageView back;
	private ImageView leftICon;
	private Button button;
	private PullToRefreshListView listView;
	public ProgressDialog progressDialog;
    private List<InjecteModel> list;
    private InjecteAdapter injecteAdapter;
    /**
     * Current page, sent as pageNo. A new search or a pull-down resets it to 1, and a pull-up
     * increments it.
     */
    int pageNum=1;
    int pageSize=10;
    /**
     * Starts at 0, so a pull-up before any parsed response only ends the refresh animation.
     */
    int pageCount;
    private int isRefresh;
    private EditText editText;
    private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seacherdotor);
		type=getIntent().getStringExtra("type");
		initView();
		initListener();
		sendHttpdo(1);
	}

	private int doctorTypeID=1;
	private String doctorTypeName="中医";
	private void initView() {
		Intent intent=getIntent();
		list=new ArrayList<InjecteModel>();
        // Reads the same "type" extra again as an int. doctorTypeName is replaced by the "name"
        // extra and is sent with every request.
        doctorTypeID=intent.getIntExtra("type",1);
        doctorTypeName=intent.getStringExtra("name");

		button=(Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty text is ignored. Once set, the key is kept, so later pull-down and pull-up
				// requests repeat the same search.
				if(!(editText.getText().toString().length()<=0)) {
					key = editText.getText().toString();
					// A new search starts again from the first page, as it replaces the list.
					pageNum=1;
					sendHttpdo(1);
				}
			}
		});
		listView=(PullToRefreshListView) findViewById(R.id.listview_search);
		
		editText=(EditText)findViewById(R.id.edittext);
		leftICon=(ImageView)findViewById(R.id.btnBack);
		leftICon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Search text sent as serachCondition. It stays empty until the search button sets it.
	 */
	private String key="";
	/**
	 * refresh == 1 replaces the list and any other value appends to it. The page sent comes from
	 * pageNum, not from this argument.
	 */
	private void sendHttpdo(final int refresh) {
		HttpUtils httpget = new HttpUtils();
		// Location comes from preferences, with fallback values when none is stored, and is sent
		// as text.
		double Mylatitude = GetPreference.getLatitude(this, "latitude",
				(float) 40.08028);
		double Mylongitude = GetPreference.getLongitude(this,
				"longitude", (float) 116.44288);

		String phone = SpUtil.getString(this, "phoneNo", "");

		RequestParams params = new RequestParams();

		params.addBodyParameter("longitude", "" + Mylongitude);// 经度
		params.addBodyParameter("latitude", "" + Mylatitude);// 纬度
		// The stored phone number is sent only when the user is logged in; otherwise an empty
		// phoneNo is sent.
		if (GetPreference.getAlreadyLogin(SeacherActivity.this)) {
			params.addBodyParameter("phoneNo", phone);
		}else {
			params.addBodyParameter("phoneNo", "");
		}
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("clientId", "");
		params.addBodyParameter("sessionKey", "");
		params.addBodyParameter("pageNo", ""+pageNum);
        params.addBodyParameter("pageSize", pageSize+"");
        params.addBodyParameter("doctorType",type);
        params.addBodyParameter("doctorTypeName",doctorTypeName);
		params.addBodyParameter("serachCondition", key);
        Log.e("params", "" + params.toString());


		// Response cache expiry is 10 seconds (10*1000 ms).
		httpget.configCurrentHttpCacheExpiry(10*1000);
		httpget.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/patient/searchServer.do", params, new RequestCallBack<Object>() {
			public void onStart() {
				super.onStart();
				showProgress();
			}
			@Override
			public void onSuccess(ResponseInfo<Object> arg0) {
                progressDialog.dismiss();
                Log.i("progressDialog", ""+arg0.result.toString());
                try {
                    JSONObject jsonObject=new JSONObject(arg0.result.toString());
                    // The list is cleared before the code check, so a zero code on refresh empties
                    // the results, and the handler message still follows.
                    if(refresh==1)
                        list.clear();
                    if(jsonObject.getInt("code")!=0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        // With pageSize 10 and pageNum 1, a reply of 10 doctors sets pageCount to
                        // 2, so a pull-up may ask for page 2. A reply of 7 sets pageCount to 1, so
                        // a pull-up ends without a request.
                        pageCount = jsonArray.length() < pageSize ? pageNum : pageNum + 1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_Doctor = (JSONObject) jsonArray.get(i);
                            InjecteModel inMode = new InjecteModel();
                            inMode.setPath_head(json_Doctor.getString("headImage"));
                            inMode.setDoctorType(json_Doctor.getString("doctorType"));
                            inMode.setDoctor_status(json_Doctor.getString("doctorStatus"));
                            inMode.setDoctor_goodat(json_Doctor.getString("specials"));
                            inMode.setService_time(json_Doctor.getInt("serviceTime"));//接诊量
                            inMode.setDoctor_name(json_Doctor.getString("doctorName"));
                            inMode.setDoctor_ID(json_Doctor.getInt("doctorId"));
                            inMode.setDoctor_department(json_Doctor.getString("department"));
                            inMode.setDoctor_hospital(json_Doctor.getString("hospital"));
                            list.add(inMode);
                        }
                    }
                        // Message 1 rebuilds the adapter over the list and message 2 only notifies
                        // the existing adapter of the appended rows.
                        Message msg = new Message();
                        if (refresh == 1) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("jsonjson", ""+e.toString());
                    // A parse error still sends the message, so the refresh animation stops and
                    // the list is shown in whatever state parsing left it.
                    handler.sendEmptyMessage(refresh == 1 ? 1 : 2);
                }
            }

			@Override
			public void onFailure(HttpException arg0, String arg1) {
                // Failure sends no message, so the refresh animation is completed here directly.
                progressDialog.dismiss();
                listView.onRefreshComplete();
                ToastUtils.showToast(SeacherActivity.this,"请检查网络连接");

			}
		});
	}
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);  
            // The background is chosen from whether the list holds any items, on every message and
            // before the switch.
            if(list.size()>0){ 
                listView.setBackgroundResource(R.drawable.kong);
                }else {
                	listView.setBackgroundResource(R.color.white);
                }
            switch (msg.what){
                case 1:
                    // Case 2 reuses the adapter made here. A page-2 request needs pageCount above
                    // 1, which only a parsed response sets, and the first request from onCreate is
                    // a refresh.
                    injecteAdapter=new InjecteAdapter(list, SeacherActivity.this,1);
                    listView.setAdapter(injecteAdapter);
                    injecteAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                case 2:
                    injecteAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
            }
        }
    };
    private void initListener() {
		// OnRefreshListener2 gives separate callbacks for pull-down, which reloads page 1, and
		// pull-up, which loads the next page.
		listView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ILoadingLayout startLabel = listView.getLoadingLayoutProxy(true, false);
						startLabel.setPullLabel("下拉可以刷新");
						startLabel.setRefreshingLabel("正在刷新");
						startLabel.setReleaseLabel("松开立即刷新");
						String label = DateUtils.formatDateTime(SeacherActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
						// The background thread only waits 800 ms. The page change and the request
						// run back on the UI thread through runOnUiThread, so pageNum is never
						// changed off the main thread.
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									sleep(800);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The page is reset before sending so page 1 is fetched,
										// and isRefresh 1 makes the callback replace the list.
										pageNum=1;
								        isRefresh=1;
										sendHttpdo(isRefresh);
									}
								});
							}
						}.start();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						ILoadingLayout endLabel = listView.getLoadingLayoutProxy(false, true);
						endLabel.setPullLabel("上拉可以加载");
						endLabel.setRefreshingLabel("正在加载");
						endLabel.setReleaseLabel("松开立即加载");
						String label = DateUtils.formatDateTime(SeacherActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
						// 联网请求数据
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									sleep(800);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// pageCount is set from the size of the last page received.
										// After a short page this test is false, so pull-up only ends
										// the refresh animation.
										if(pageNum<pageCount){
											// pageNum is incremented before the call because
											// sendHttpdo reads it for pageNo. isRefresh 2 makes
											// the reply append to the list.
											pageNum++;
									        isRefresh=2;
											sendHttpdo(isRefresh);
										}else{
											listView.onRefreshComplete();
										}
									}
								});
							}
						}.start();

					}
				});
	}

    /**
     * Creates a new dialog for each request; touches outside it do not close it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

}
