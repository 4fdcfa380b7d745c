/*
 * Binds a list of patient records to rows that show name, sex, a masked phone number and a masked
 * ID number, with buttons to edit, delete, and set or clear the default record. Setting and
 * clearing the default post to the same server endpoint. On a nonzero response code they broadcast
 * the record's infoId with a ttype of "1" (cleared) or "2" (set), and every row attached to a
 * window listens for that broadcast and relabels its default button. Deleting posts to a separate
 * endpoint and, on a nonzero code, asks the patient-visit screen to reload through EventBus. The
 * progress dialog field is shared: showProgress must create it before either default request,
 * because both of their callbacks dismiss it.
 */
package com.lorverex.patient.adapter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.personCenter.AlterAddressActivity;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.EventInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊人信息列表Adapter
 */
public class PVlistAdapter extends MyListBaseAdapter{
	/**
	 * Backing rows; getView and every click handler index into it by position, so it must stay in
	 * step with what the list view shows.
	 */
	private List<PatientAddressModel> list;
	private Context context;
	/**
	 * Overwritten with the current row's record on each getView call, so it only holds the last
	 * bound row; the click handlers fetch their record from the list at click time instead.
	 */
	private PatientAddressModel model;
	/**
	 * Action shared by the broadcasts sent after a default change and by the receiver each row
	 * registers; senders and listeners are matched only through this string.
	 */
	final String ACTION = "cn.etzmico.broadcastreceiverregister.SENDBROADCASTsssdstt";
	/**
	 * Record of the row whose edit button was tapped last, set just before the edit screen starts.
	 */
	private PatientAddressModel address;
	/**
	 * Dialog for the default-change requests; each showProgress call replaces it, and those
	 * requests' success and failure callbacks dismiss it.
	 */
	private ProgressDialog progressDialog;

	public PVlistAdapter(List<PatientAddressModel> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.listitem_pv, parent,false);
		holder.nameTv = (TextView) convertView.findViewById(R.id.appointment_pname);
		holder.sexTv = (TextView) convertView.findViewById(R.id.appointment_psex);
		holder.phoneTv = (TextView) convertView.findViewById(R.id.appointment_pphone);
		holder.idCardTv = (TextView) convertView.findViewById(R.id.appointment_pcard);
		holder.alterTv = (TextView) convertView.findViewById(R.id.item_right_alter);
		holder.deleteTv = (TextView) convertView.findViewById(R.id.item_right_dele);
		holder.defaultTv = (TextView) convertView.findViewById(R.id.item_left_default);
		/**注册广播**/
		final String rowInfoId = list.get(position).getInfoId() + "";
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String ttype = intent.getStringExtra("ttype");
				if (!rowInfoId.equals(intent.getStringExtra("infoId"))) {
					if (!ttype.contains("1")) {
						holder.defaultTv.setText("设为默认地址");
					}
					return;
				}
				if (ttype.contains("1")){
					holder.defaultTv.setText("设为默认地址");
				}else {
					holder.defaultTv.setText("取消默认地址");
				}
			}
		};
		// Registers the receiver only while the row is attached to a window, so rows that are
		// scrolled off or removed stop receiving and are not left registered.
		convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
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
		//将holder绑定到convertView
		convertView.setTag(holder);
		model = list.get(position);
		holder.nameTv.setText(model.getPatientName());
		// Any value other than "man" is shown as female.
		if(model.getSex().equals("man")){
			holder.sexTv.setText("男");
		}else{
			holder.sexTv.setText("女");
		}
		// Masks indices 3 to 6, so an 11-character number keeps its first three and last four
		// characters, e.g. 12345678901 becomes 123****8901. StringBuilder.replace throws when
		// start exceeds the length, so the number needs at least 6 characters.
		StringBuilder stringBuilder = new StringBuilder(model.getContactPhone());
		stringBuilder.replace(3, 4, "*");
		stringBuilder.replace(4, 5, "*");
		stringBuilder.replace(5, 6, "*");
		stringBuilder.replace(6, 7, "*");
		holder.phoneTv.setText(String.valueOf(stringBuilder));
		// Masks indices 6 to 17, so an 18-character ID keeps only its first six characters, e.g.
		// 123456789012345678 becomes 123456 followed by twelve '*'. The value needs at least 17
		// characters or replace throws.
		StringBuilder sb = new StringBuilder(model.getIdCard());
		sb.replace(6, 7, "*");
		sb.replace(7, 8, "*");
		sb.replace(8, 9, "*");
		sb.replace(9, 10, "*");
		sb.replace(10, 11, "*");
		sb.replace(11, 12, "*");
		sb.replace(12, 13, "*");
		sb.replace(13, 14, "*");
		sb.replace(14, 15, "*");
		sb.replace(15, 16, "*");
		sb.replace(16, 17, "*");
		sb.replace(17, 18, "*");
		holder.idCardTv.setText(String.valueOf(sb));
		/**设置  取消默认  地址 (目前 OR)**/
		if(model.getIsDefault()==1){
			holder.defaultTv.setText("取消默认地址");
			holder.defaultTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Must run before indefaultAddress so the dialog that its callbacks dismiss
					// exists.
					showProgress();
					PatientAddressModel model = list.get(position);
					indefaultAddress(model);
				}
			});
		}else {
			holder.defaultTv.setText("设为默认地址");
			holder.defaultTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same ordering as above: the dialog must exist before defaultAddress's
					// callbacks dismiss it.
					showProgress();
					PatientAddressModel model = list.get(position);
					defaultAddress(model);
				}
			});
		}
		/**地址修改**/
		holder.alterTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not an
				// Activity, which the adapter cannot assume.
				Intent intent = new Intent(context,AlterAddressActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				address = list.get(position);
				intent.putExtra("addressInfo", address);
				//判断从就诊人传递得值
				int isIdCard = 1 ;
				intent.putExtra("isIdCard",isIdCard);
				context.startActivity(intent);
			}
		});
		/**地址删除**/
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete shows no progress dialog, and its callbacks never touch progressDialog.
				PatientAddressModel model = list.get(position);
				delAddress(model);
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views so that the receiver and click handlers of that row update the same
	 * TextViews.
	 */
	public class ViewHolder {
		RelativeLayout item_left;
		TextView nameTv;
		TextView sexTv;
		TextView phoneTv;
		TextView idCardTv;
		TextView alterTv;
		TextView deleteTv;
		TextView defaultTv;
	}
	/**取消默认病例**/
	private void indefaultAddress(PatientAddressModel model){
		// Captured as a final string so the callback can put it in its broadcast.
		final String infoId = model.getInfoId() + "";
		String phoneNo = GetPreference.getPhoneNo(context);
		String clientID = GetPreference.getClientID(context);
		String sessionKey = GetPreference.getSessionKey(context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", model.getInfoId() + "");
		params.addBodyParameter("patientId", clientID);
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId",clientID);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		final String url = "https://api.clinic.example/bjylss/patient/defaultPatientInfo.do";
		//设置缓存过期时间为10秒
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// Dismissed before parsing, so the dialog closes even if the body cannot be
				// parsed.
				progressDialog.dismiss();
				try {
					// A body without an integer code or a string msg throws JSONException, which
					// is only printed, so no toast or broadcast follows.
					JSONObject object = new JSONObject(responseInfo.result.toString());
					int code = object.getInt("code");
					String msg = object.getString("msg");
					if (code != 0) {
						ToastUtils.showToast(context, msg);
						Intent intent = new Intent();
						// No receiver in this adapter listens for this action; it is sent before
						// the ACTION broadcast.
						intent.setAction("cardAddressRefresh");
						context.sendBroadcast(intent);
						Intent intent1 = new Intent();
						intent1.setAction(ACTION);
						intent1.putExtra("ttype","1");
						intent1.putExtra("infoId", infoId);
						context.sendBroadcast(intent1);
					} else {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				ToastUtils.showToast(context,"请检查网络连接");
			}
		});
	}
	/**设置默认病例**/
	private void defaultAddress(PatientAddressModel model){
		final String infoId = model.getInfoId() + "";
		String phoneNo = GetPreference.getPhoneNo(context);
		String clientID = GetPreference.getClientID(context);
		String sessionKey = GetPreference.getSessionKey(context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", model.getInfoId() + "");
		params.addBodyParameter("patientId", clientID);
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId",clientID);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		final String url = "https://api.clinic.example/bjylss/patient/defaultPatientInfo.do";
		//设置缓存过期时间为10秒
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result.toString());
					int code = object.getInt("code");
					String msg = object.getString("msg");
					if (code != 0) {
						ToastUtils.showToast(context, msg);
						Intent intent = new Intent();
						intent.setAction("cardAddressRefresh");
						context.sendBroadcast(intent);
						Intent intent1 = new Intent();
						intent1.setAction(ACTION);
						intent1.putExtra("ttype","2");
						intent1.putExtra("infoId", infoId);
						context.sendBroadcast(intent1);
					} else {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				ToastUtils.showToast(context,"请检查网络连接");
			}
		});
	}

	/**地址删除**/
	private void delAddress(PatientAddressModel model){
		String phoneNo = GetPreference.getPhoneNo(context);
		String clientID = GetPreference.getClientID(context);
		String sessionKey = GetPreference.getSessionKey(context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", model.getInfoId() + "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId",clientID);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		final String url = "https://api.clinic.example/bjylss/patient/delPatientInfo.do";
		//设置缓存过期时间为10秒
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result.toString());
					int code = object.getInt("code");
					String msg = object.getString("msg");
					if (code != 0) {
						ToastUtils.showToast(context, msg);
						//刷新 页面数据
						EventInfo eventInfo = new EventInfo("PatientVisitsActivity", "initdata");
						// Reloading is left to whoever handles this event; this method calls no
						// notifyDataSetChanged.
						EventBus.getDefault().post(eventInfo);

					} else {
						ToastUtils.showToast(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Any transport failure shows the same network-check toast.
				ToastUtils.showToast(context,"请检查网络连接");

			}
		});
	}

	/**
	 * Creates a new dialog on each call and overwrites the field; touches outside it don't close
	 * it, so it normally stays until a request callback dismisses it.
	 */
	private void showProgress(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}

}
