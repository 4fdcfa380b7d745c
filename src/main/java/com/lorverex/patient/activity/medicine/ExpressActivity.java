/*
 * Shows the delivery tracking for one order. The order id, courier number and courier code come
 * from the launching Intent's extras and are posted together with the stored phone number, client
 * id and session key. The reply's info object drives the screen: its status number becomes a label
 * through getStatus, and when info.success is true each data entry's time and context become a row
 * in the list. The progress dialog appears in the request's onStart and is dismissed on either
 * outcome.
 */
package com.lorverex.patient.activity.medicine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.adapter.ExpressListAdapter;
import com.lorverex.patient.model.ExpressModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：物流
 */
public class ExpressActivity extends MyActivity {

	/** 订单号与物流状态 */
	private TextView orderId, orderStatus;
	/** 物流列表 */
	private ListView expressList;
	/** 物流列表adapter */
	private ExpressListAdapter expressAdapter;
	/** 物流列表实体类 */
	private List<ExpressModel> list;
	/** progress dialog */
	private ProgressDialog progressDialog;
	/** 物流响应对应的状态码 */
	private int statusId;
	/** 要显示的物流状态信息 */
	private String status;
	/**
	 * Order id read from the Intent extras and shown as text in the order id view.
	 */
	private int orderid;
	/**
	 * Courier fields from the Intent; expressNo and kuaidiCode are sent in the tracking request.
	 */
	private String expressName, expressNo, kuaidiCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		PushAgent.getInstance(ExpressActivity.this).onAppStart();
		setCaption(this, "物流状态");
		list = new ArrayList<ExpressModel>();
		orderid = getIntent().getExtras().getInt("orderId");
		expressName = getIntent().getExtras().getString("expressName");
		expressNo = getIntent().getExtras().getString("expressNo");
		kuaidiCode = getIntent().getExtras().getString("kuaidiCode");
		// initView must run before getData, because getStatus writes to orderStatus when the
		// response arrives.
		initView();
		getData();
	}

	private void initView() {
		orderId = (TextView) findViewById(R.id.order_id);
		orderId.setText(Integer.toString(orderid));
		orderStatus = (TextView) findViewById(R.id.order_status);
		expressList = (ListView) findViewById(R.id.express_list);
	}

	private void getData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(ExpressActivity.this, "phoneNo", "");
		String clientId = SpUtil.getString(ExpressActivity.this, "clientId", "");
		String sessionKey = SpUtil.getString(ExpressActivity.this, "sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("kuaidiCode", kuaidiCode);
		params.addBodyParameter("expressNo", expressNo);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		String url = "https://api.example/service/patient/orderExpress.do";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}
			
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result.toString());
					int code = object.getInt("code");
					String msg = object.getString("msg");
					JSONObject jsonObject = object.getJSONObject("info");
					Boolean success = jsonObject.getBoolean("success");
					// The status label is set before success is checked, so it updates even when
					// no tracking entries are returned.
					statusId = jsonObject.getInt("status");
					getStatus(statusId);
					// Entries are appended to list, which is not cleared here, and the adapter is
					// created only after all entries are parsed.
					if(success){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							ExpressModel express = new ExpressModel();
							JSONObject object1 = (JSONObject) jsonArray.get(i);
							express.setTime(object1.getString("time"));
							express.setBody(object1.getString("context"));
							list.add(express);
						}
						expressAdapter = new ExpressListAdapter(list, ExpressActivity.this);
						expressList.setAdapter(expressAdapter);
						expressAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				ToastUtils.showToast(ExpressActivity.this, "请检查网络连接");
			}
		});
	}

	private void showProgress() {
		progressDialog = new ProgressDialog(ExpressActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在加载..");
		progressDialog.show();
	}

	/**
	 * Maps the tracking status number to a label, e.g. 3 gives 在途 and 6 gives 签收. Any other
	 * number, such as 1 or 2, leaves status at its previous value, which is null on the first
	 * response.
	 */
	private void getStatus(int code) {
		if(code == 0){
			status = "物流单号暂无结果";
		}else if (code == 3) {
			status = "在途";
		} else if (code == 4) {
			status = "揽件";
		} else if (code == 5) {
			status = "疑难";
		} else if (code == 6) {
			status = "签收";
		} else if (code == 7) {
			status = "退签";
		} else if (code == 8) {
			status = "派送";
		} else if (code == 9) {
			status = "退回";
		}
		orderStatus.setText(status);
	}
}
