/*
 * Shows patient addresses as rows with a name, a masked phone number, an address, a
 * default-address label, and edit and delete actions. getView wires each row's buttons. Edit opens
 * a form screen with the row's model. Default and delete post to a server endpoint chosen by type
 * (1 for help-call addresses, otherwise patient info). A reply with a non-zero code broadcasts
 * "addressRefresh"; for default changes it also sends an ACTION intent carrying the row's infoId,
 * which every attached row's receiver uses to update its own label. The progressDialog field is
 * shared by all requests: each request's onStart creates it and its callbacks dismiss it.
 */
package com.lorverex.patient.adapter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.call.AddPatientActivity;
import com.lorverex.patient.activity.personCenter.AddPatients;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListAdapter extends BaseAdapter {
	/**
	 * Positions given to getView and captured by the click handlers index into this list, so it
	 * must still hold those positions when a row is tapped.
	 */
	private List<PatientAddressModel> list;
	/**
	 * Used for inflating rows, reading saved login values, registering row receivers, sending
	 * broadcasts and starting screens.
	 */
	private Context context;

	/**
	 * Overwritten with the row bound on each getView call, and with the tapped row in the type 1
	 * edit path, so it holds whichever row was touched last.
	 */
	private PatientAddressModel model;

	private ProgressDialog progressDialog;
	private PatientAddressModel address;
	/**
	 * 1 selects the help-call endpoints and AddPatientActivity for editing; any other value
	 * selects the patient-info endpoints and AddPatients.
	 */
	private int type;
	private int stype;
	/**
	 * The broadcast sent after a default change and the filter each row registers both use this
	 * action, so the two stay matched.
	 */
	final String ACTION = "cn.etzmico.broadcastreceiverregister.SENDBROADCASTsssdsww";

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("ttype").contains("1");
		}
	};

	/**
	 * The list is stored as given, so later getCount and getView calls see the caller's changes to
	 * it.
	 */
	public AddressListAdapter(List<PatientAddressModel> list, Context context,
			int type, int stype) {
		this.list = list;
		this.context = context;
		this.type = type;
		this.stype = stype;
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows and no views.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view and holder are made on every call and convertView is never reused, so each
		// row has its own holder and its own receiver bound to that holder.
		final ViewHolder holder = new ViewHolder();
		
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_patient_address, parent, false);
		holder.patientNameView = (TextView) view
				.findViewById(R.id.patientNameView);
		holder.contactPhoneView = (TextView) view
				.findViewById(R.id.contactPhoneView);
		holder.addressView = (TextView) view.findViewById(R.id.addressView);

		holder.item_left = (RelativeLayout) view
				.findViewById(R.id.item_left);
		holder.alterTv = (TextView) view.findViewById(R.id.item_right_alter);
		holder.deleteTv = (TextView) view.findViewById(R.id.item_right_dele);
		holder.defaultView = (TextView) view
				.findViewById(R.id.item_left_default);
		view.setTag(holder);
		// Kept as a string so the receiver can compare it with the "infoId" string extra; a
		// numeric id such as 42 becomes "42".
		final String rowInfoId = list.get(position).getInfoId() + "";
		// Each row's receiver for ACTION, bound to that row's holder, is registered while the row
		// is attached to the window and unregistered when it is detached.
		final IntentFilter filter = new IntentFilter();
		
		filter.addAction(ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		final BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Trace: after defaultAddress on infoId "42" sends ttype "2", row 42 shows 取消默认地址
				// and every other attached row shows 设为默认地址. After indefaultAddress on "42" sends
				// ttype "1", only row 42 changes, to 设为默认地址.
				boolean isTypeOne = intent.getStringExtra("ttype").contains("1");
				// Only the row the request was for changes; setting a default clears the others.
				if (!rowInfoId.equals(intent.getStringExtra("infoId"))) {
					if (!isTypeOne) {
						holder.defaultView.setText("设为默认地址");
					}
					return;
				}
				if (isTypeOne) {
					holder.defaultView.setText("设为默认地址");
				} else {
					holder.defaultView.setText("取消默认地址");
				}
			}
		};
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Registering on attach rather than in getView means a row that is inflated but
				// never shown leaves no receiver; each attach is paired with the detach below.
				context.registerReceiver(receiver, filter);
			}
			@Override
			public void onViewDetachedFromWindow(View v) {
				try {
					context.unregisterReceiver(receiver);
				} catch (IllegalArgumentException e) {
					// Already dropped with its context (a destroyed screen's receivers go with it).
				}
			}
		});

		PatientAddressModel model = list.get(position);

		holder.patientNameView.setText(model.getPatientName());
		// 电话号码
		String mobile = model.getContactPhone();
		// Masks the middle digits: the characters at indexes 3 to 6 become '*', so "12345678901"
		// shows as "123****8901".
		StringBuilder bd = new StringBuilder(mobile);
		bd.replace(3, 4, "*");
		bd.replace(4, 5, "*");
		bd.replace(5, 6, "*");
		bd.replace(6, 7, "*");
		holder.contactPhoneView.setText(String.valueOf(bd));
		holder.addressView.setText(model.getAddress());
		this.model = list.get(position);
		String contextClass = context.getClass() + "";

		// The label and the click action come from the server's isDefault flag at bind time; later
		// ACTION broadcasts change only the label text, not which listener is attached.
		if (this.model.getIsDefault() == 1) {
			holder.defaultView.setText("已设置默认地址");

			holder.defaultView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row that is already default reads its model and sends no request.
					PatientAddressModel model1 = list.get(position);

				}
			});
		} else {
			holder.defaultView.setText("设为默认地址");
			holder.defaultView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PatientAddressModel model1 = list.get(position);
					// The row's label changes only when the reply's ACTION broadcast reaches this
					// row's receiver.
					defaultAddress(model1);
				}
			});
			
		}

		holder.alterTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches send the tapped row as the "patientInfo" extra with "type" 1 so
				// the form opens on that record; this branch adds "isIdCard" 0, while the other
				// adds "leixing" 1 and opens AddPatients.
				if (type == 1) {

					Intent intent = new Intent(context,
							AddPatientActivity.class);
					// NEW_TASK lets startActivity work when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AddressListAdapter.this.model = list.get(position);
					AddressListAdapter.this.model.getAreaCity();
					AddressListAdapter.this.model.getDetailAddress();
					intent.putExtra("type", 1); // 用户修改添加的逻辑
					intent.putExtra("patientInfo", AddressListAdapter.this.model);
					intent.putExtra("isIdCard", 0);
					context.startActivity(intent);
				} else {

					Intent intent = new Intent();
					intent.setClass(context, AddPatients.class);
					intent.putExtra("leixing", 1);
					intent.putExtra("type", 1); // 用户修改添加的逻辑
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					address = list.get(position);
					AddressListAdapter.this.model.getAreaCity();
					AddressListAdapter.this.model.getDetailAddress();

					intent.putExtra("patientInfo", address);
					context.startActivity(intent);

				}

			}

		});

		holder.deleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PatientAddressModel model1 = list.get(position);

				// The request only deletes on the server; this adapter does not remove the row
				// from list itself.
				delAddress(model1);

			}
		});
		return view;
	}

	/**
	 * Holds one row's views; the receiver built in getView keeps a reference to its row's holder
	 * so it can change defaultView.
	 */
	public class ViewHolder {
		TextView patientNameView;
		TextView contactPhoneView;
		TextView addressView;
		TextView alterTv;
		TextView deleteTv;
		RelativeLayout item_left;
		TextView defaultView;
	}

	// 修改默认地址的方法

	/**
	 * 设置默认地址
	 */
	private void indefaultAddress(PatientAddressModel model) {
		// Posts to the same default endpoint as defaultAddress, without deviceToken. Its ACTION
		// broadcast carries ttype "1", which resets only the matching row's label to 设为默认地址.
		final String infoId = model.getInfoId() + "";
		String phoneNo = SpUtil.getString(context, "phoneNo", "");
		String clientId = SpUtil.getString(context, "clientId", "");
		String  sessionKey = SpUtil.getString(context, "sessionKey", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", model.getInfoId() + "");
		Log.i("sssinfoid2", model.getInfoId() + "");
		// patientId is sent with the clientId value.
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		String t = null;
		if (type == 1) {
			t = "https://clinic.example/api/patient/defaultHelpCallAddress.do";
		} else {
			t = "https://clinic.example/api/patient/defaultPatientInfo.do";
		}
		// xUtils takes this expiry in milliseconds, so 10 * 1000 is 10 seconds.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, t, params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> resultInfo) {
						// Runs after onStart, so progressDialog is the one showProgress just
						// created.
						progressDialog.dismiss();
						try {
							JSONObject obj = new JSONObject(
									resultInfo.result.toString());

							int code = obj.getInt("code");
							String msg = obj.getString("msg");

							// Both paths toast msg; only a non-zero code also triggers the refresh
							// and row broadcasts.
							if (code != 0) {
								ToastUtils.showToast(context, msg);
								Intent intent = new Intent();
								// 注册地址变化广播intent的action
								intent.setAction("addressRefresh");
								context.sendBroadcast(intent);

								

								// 发送指定广播
								final Intent intent2 = new Intent();
								intent2.setAction(ACTION);
								intent2.putExtra("ttype", "1");
								intent2.putExtra("infoId", infoId);
								context.sendBroadcast(intent2);
							} else {
								ToastUtils.showToast(context, msg);
							}
						} catch (JSONException e) {
							// A reply that is not JSON or lacks "code" or "msg" is only logged,
							// with no toast; the dialog is already dismissed.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						ToastUtils.showToast(context, "请检查网络连接");
					}
				});
	}

	/**
	 * 设置默认地址
	 */
	private void defaultAddress(PatientAddressModel model) {
		// On a non-zero code this broadcasts addressRefresh, then ACTION with ttype "2" and this
		// infoId, which labels this row 取消默认地址 and resets every other attached row.
		final String infoId = model.getInfoId() + "";
		final String phoneNo = SpUtil.getString(context, "phoneNo", "");
		final String clientId = SpUtil.getString(context, "clientId", "");
		final String sessionKey = SpUtil.getString(context, "sessionKey", "");

		final String token = GetPreference.getToken(context);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Unlike indefaultAddress, the body also carries the token from GetPreference.
		params.addBodyParameter("deviceToken", token);
		params.addBodyParameter("infoId", model.getInfoId() + "");
		Log.i("sssinfoid", model.getInfoId() + "");
		params.addBodyParameter("patientId", clientId);
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		String t = null;
		if (type == 1) {
			t = "https://clinic.example/api/patient/defaultHelpCallAddress.do";
		} else {
			t = "https://clinic.example/api/patient/defaultPatientInfo.do";
		}

		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, t, params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> resultInfo) {
						progressDialog.dismiss();
						try {
							JSONObject obj = new JSONObject(
									resultInfo.result.toString());

							int code = obj.getInt("code");
							String msg = obj.getString("msg");

							if (code != 0) {
								ToastUtils.showToast(context, msg);
								Intent intent = new Intent();
								// 注册地址变化广播intent的action
								intent.setAction("addressRefresh");
								context.sendBroadcast(intent);

								// 发送指定广播
								final Intent intent2 = new Intent();
								intent2.setAction(ACTION);
								intent2.putExtra("ttype", "2");
								intent2.putExtra("infoId", infoId);
								context.sendBroadcast(intent2);
							} else {
								ToastUtils.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						ToastUtils.showToast(context, "请检查网络连接");
					}
				});
	}

	/**
	 * Deletes the row's record at the endpoint chosen by type. The body has no patientId, and a
	 * non-zero code broadcasts only addressRefresh, so no row label changes here.
	 */
	private void delAddress(PatientAddressModel model) {
		String phoneNo = SpUtil.getString(context, "phoneNo", "");
		String clientId = SpUtil.getString(context, "clientId", "");
		String sessionKey = SpUtil.getString(context, "sessionKey", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", model.getInfoId() + "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");

		String t = null;
		if (type == 1) {
			t = "https://clinic.example/api/patient/delHelpCallAddress.do";
		} else {
			t = "https://clinic.example/api/patient/delPatientInfo.do";
		}

		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, t, params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> resultInfo) {
						progressDialog.dismiss();
						try {
							JSONObject obj = new JSONObject(
									resultInfo.result.toString());

							int code = obj.getInt("code");
							String msg = obj.getString("msg");

							if (code != 0) {
								ToastUtils.showToast(context, msg);
								Intent intent = new Intent();
								// 注册地址变化广播intent的action
								intent.setAction("addressRefresh");
								context.sendBroadcast(intent);
							} else {
								ToastUtils.showToast(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						ToastUtils.showToast(context, "请检查网络连接");
					}
				});
	}

	/**
	 * Creates a fresh dialog on each call and stores it in the shared field, replacing any earlier
	 * reference; touches outside the dialog don't close it.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
}
