/*
 * Shows the signed-in patient's electronic records as a paged pull-to-refresh list. onCreate shows
 * a progress dialog and asks for page 1. Pulling down resets to page 1 and replaces the list.
 * Pulling up asks for the next page while pageNum is below pageCount, and appends it. getData
 * posts the stored session values with the page fields and parses the reply into OrderReModel
 * rows. It merges them into the shared list, then messages the handler, which builds or refreshes
 * the adapter and shows the empty image when the list has no rows.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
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
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.adapter.RecordListAdapter;
import com.lorverex.patient.model.OrderReModel;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmRecordActivity extends MyActivity {
	 PullToRefreshListView recordList;
	/**
	 * 1 means load page 1 and replace the list; 2 means load the next page and append it. It is
	 * passed to getData as res.
	 */
	private int isRefresh=1;
	/**
	 * Set from every reply that parses, before its code is checked. It stays 0 until the first
	 * reply, so an early pull-up finds pageNum 1 not below 0 and shows the no-more-data toast.
	 */
	int pageCount;//总页数
	/**
	 * Sent as pageNo. Pull-down resets it to 1, pull-up raises it before the request, and a failed
	 * load-more lowers it again.
	 */
	int pageNum=1;//当前页数
	private int pageSize=10;//一页的条数
	/**
	 * The getData callback writes to this list and the adapter is given this same object. It must
	 * exist before the first getData call.
	 */
	private List<OrderReModel> list;//请求获得的数据
	private RecordListAdapter adapter;
	private ImageView kong;
	/**
	 * Built with no looper argument in a field of the activity, so it is bound to the thread that
	 * creates the activity, and handleMessage runs there.
	 */
	private Handler handler=new  Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked before the switch, so the empty image reflects the list after the page has
			// been merged.
			if(list.size()==0){
				kong.setVisibility(View.VISIBLE);
			}else{
				kong.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 1:
				// what 1 builds a new adapter over the list. what 2 only notifies the existing
				// adapter, so it relies on an earlier what 1 having created one.
				adapter=new RecordListAdapter(list,EmRecordActivity.this);
				recordList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				recordList.onRefreshComplete();
				break;
			case 2:
				adapter.notifyDataSetChanged();
				recordList.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_em_record);
		PushAgent.getInstance(this).onAppStart();
		setCaption(EmRecordActivity.this, "电子病历");
		// The list is created before getData, and showProgress runs before it, because both
		// network callbacks dismiss progressDialog.
		list=new ArrayList<OrderReModel>();
		 initView();
		 showProgress();
		getData(1);
	}
	private void initView() {
		 kong = (ImageView)findViewById(R.id.kong);
		 recordList = (PullToRefreshListView)findViewById(R.id.listView_record);
		 // BOTH turns on pull-down (refresh) and pull-up (load more) on the same list.
		 recordList.setMode(PullToRefreshBase.Mode.BOTH);
	        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					ILoadingLayout startLabels = recordList
							.getLoadingLayoutProxy(true, false);
					startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
					startLabels.setRefreshingLabel("正在刷新");// 刷新时
					startLabels.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示
					String label = DateUtils.formatDateTime(EmRecordActivity.this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);
					// Waits 800 ms off the main thread, then hops back with runOnUiThread, so
					// pageNum, isRefresh and getData are touched on the UI thread.
					new Thread() {
						public void run() {
							try {
								super.run();
								sleep(800);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Reset before getData, which reads pageNum when it builds
									// pageNo.
									pageNum=1;
									isRefresh=1;
									getData(isRefresh);
								}
							});
						}
					}.start();
				}
			
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					ILoadingLayout endLabels = recordList.getLoadingLayoutProxy(
							false, true);
					endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
					endLabels.setRefreshingLabel("正在加载");// 加载时
					endLabels.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示
					String label = DateUtils.formatDateTime(EmRecordActivity.this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					new Thread() {
						public void run() {
							try {
								super.run();
								sleep(800);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Example: with pageCount 3 and pageNum 2, pageNum becomes 3
									// and page 3 is requested. With pageNum 3 the toast shows and
									// onRefreshComplete stops the footer.
									if(pageNum<pageCount){
										pageNum++;
										isRefresh=2;
										getData(isRefresh);
									}else{
										ToastUtils.showToast(EmRecordActivity.this, "没有更多数据了");
										recordList.onRefreshComplete();
									}
								}
							});
						}
					}.start();
				}
			});
		
		
	}


	/**
	 * res picks replace (1) or append (2). phoneNo, clientId and sessionKey come from SpUtil with
	 * "" as the default. clientId is also sent as patientId, and the current pageNum and pageSize
	 * go as strings.
	 */
	private void getData(final int res) {
		
		 HttpUtils utils1 = new HttpUtils();
         RequestParams params1 = new RequestParams();
         String phoneNo = SpUtil.getString(EmRecordActivity.this, "phoneNo", "");
         String clientId = SpUtil.getString(EmRecordActivity.this, "clientId", "");
         String sessionKey = SpUtil.getString(EmRecordActivity.this, "sessionKey", "");
         params1.addBodyParameter("phoneNo", phoneNo);
         params1.addBodyParameter("clientId", clientId);
         params1.addBodyParameter("sessionKey", sessionKey);
         params1.addBodyParameter("version", "5.0");
         params1.addBodyParameter("patientId", clientId);
         params1.addBodyParameter("pageNo", ""+pageNum);
         params1.addBodyParameter("pageSize", ""+pageSize);
         // Sets the cache expiry to 1000 * 10 = 10 000 ms for this request.
         utils1.configCurrentHttpCacheExpiry(1000 * 10);
         utils1.send(HttpRequest.HttpMethod.POST,
         "https://records.example/bjylss/patient/getElectronicOrder.do", params1,
         new RequestCallBack<Object>() {
             @Override
             public void onSuccess(ResponseInfo<Object> responseInfo) {
            	 // On pulls after the first, the dialog from onCreate is already dismissed, so
            	 // this call finds nothing on screen.
            	 progressDialog.dismiss();
                 try {
 					Log.i("dianzibingli", "" + responseInfo.result.toString());
                     JSONObject jo = new JSONObject(responseInfo.result.toString());
                     // The list is only changed once a page with code 1 has been read in full.
                     int resCode = jo.getInt("code");
                     // Read whatever the code is, so a reply without pageCount ends in the
                     // JSONException catch before any branch runs.
                     pageCount=jo.getInt("pageCount");
                     if (resCode == 1) {
	                    	// Any missing field throws JSONException, which drops the whole
	                    	// page; the list is left as it was and no message is sent.
	                    	JSONArray jsonArray = jo.getJSONArray("info");
	                    	// Rows go into a separate list first. A parse error partway through
	                    	// leaves the shared list untouched.
	                    	List<OrderReModel> page=new ArrayList<OrderReModel>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject= (JSONObject) jsonArray.get(i);
								OrderReModel orderReModel=new OrderReModel();
								orderReModel.setIllnessDesc(jsonObject.getString("illnessDesc"));
								orderReModel.setDoctorName(jsonObject.getString("doctorName"));
								orderReModel.setOrderId(jsonObject.getInt("orderId"));
								orderReModel.setOrderStatus(jsonObject.getString("orderStatus"));
								orderReModel.setDepartment(jsonObject.getString("department"));
								orderReModel.setHospital(jsonObject.getString("hospital"));
								orderReModel.setFinishTime(jsonObject.getString("finishTime"));
								orderReModel.setOrderSn(jsonObject.getString("orderSn"));
								orderReModel.setIllnessDesc(jsonObject.getString("illnessDesc"));
								orderReModel.setCheckResult(jsonObject.getString("checkResult"));
								orderReModel.setPrescription(jsonObject.getString("prescription"));
								orderReModel.setHeadImage(jsonObject.getString("headImage"));
								orderReModel.setEvaluation(jsonObject.getString("evaluation"));
								page.add(orderReModel);
							}
						// Example: a pull-down returning 4 rows leaves exactly 4. A load-more
						// returning 10 rows after 10 existing ones leaves 20.
						if(res==1){
							list.clear();
						}
						list.addAll(page);
						// what copies res, telling the handler whether to rebuild the adapter (1)
						// or just notify it (2).
						Message msg=new Message();
						if(res==1){
						 msg.what=1;
						}else{
							msg.what=2;
						}
						handler.sendMessage(msg);
                     } else if (resCode == 2) {
        					ToastUtils.showToast(EmRecordActivity.this, "请先登录");
        					startActivity(new Intent(EmRecordActivity.this,LoginActivity.class));
        					recordList.onRefreshComplete();
                     }else{
                    	 // Any other code is treated as a failed request. The list is not changed.
                    	 ToastUtils.showToast(EmRecordActivity.this, "请求失败");
                    	 recordList.onRefreshComplete();
					}

                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }

             @Override
             public void onFailure(HttpException e, String s) {
            	 progressDialog.dismiss();
            	 // On network failure a load-more gives its page back, so the next pull asks for
            	 // the same page again.
            	 if(res==2){
            		 pageNum--;
            	 }
            	 recordList.onRefreshComplete();
            	 ToastUtils.showToast(EmRecordActivity.this, "请检查网络连接");
             }
         });
		
	}
	
	/**
	 * The dialog cannot be closed by touching outside it, so it stays up until a network callback
	 * dismisses it.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(EmRecordActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
}
