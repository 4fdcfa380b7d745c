/*
 * Shows a paged, searchable list of hospitals and doctors loaded from a remote service, with
 * pull-to-refresh and load-more. PullRecycler calls onRefresh, which calls initData; initData
 * posts the page, location and search text, turns the reply into Vaninfo rows in mDataList, and
 * tells the adapter to redraw. ListAdapter reads mDataList, and SampleViewHolder binds each row.
 * Tapping a row posts a view-permission check: code 1 opens a detail screen, code 2 opens login,
 * and any other code shows the returned message. pageNo and pagecont are shared by initData and
 * onRefresh and bound how far paging can go.
 */
package com.lorverex.patient.doctor;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.fragment.InjectDetailActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MyTextUtil;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.activity.YyDetailActivity;
import com.lorverex.patient.van.bean.Mingy;
import com.lorverex.patient.van.bean.Vaninfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.pull.BaseListAdapter;
import com.lorverex.patient.van.view.pull.BaseViewHolder;
import com.lorverex.patient.van.view.pull.DividerItemDecoration;
import com.lorverex.patient.van.view.pull.PullRecycler;
import com.lorverex.patient.van.view.pull.layoutmanager.ILayoutManager;
import com.lorverex.patient.van.view.pull.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChinaMingyi extends MyActivity implements PullRecycler.OnRecyclerRefreshListener {
	protected PullRecycler recycler;
	/**
	 * Null means no rows, and getDataCount then reports 0; page 1 replaces the list and later
	 * pages append to it.
	 */
	protected List<Vaninfo> mDataList;
	protected BaseListAdapter adapter;
	private ImageView back;
	
	private RelativeLayout line_right;
	private TextView redpoint;
	
	private TextView tishi;
	  private EditText ed_ss;
	  private TextView tv_ss;
	  private TextView tv_basetitle;
	  
	/**
	 * Page count from the last successful reply, starting at 0; load-more requests stop once
	 * pageNo is greater than this value.
	 */
	private int pagecont;
	
	/**
	 * Kept in a field so onDestroy can remove the same listener instance that onCreate registered.
	 */
	private EMMessageListener msgListener;
	
	/**
	 * Builds the list, search box and chat listener. setUpAdapter must run before setAdapter,
	 * because it is what assigns the adapter field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_china_mingyi);
		setCaption(this, "中国名医");
		back = (ImageView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tishi = (TextView) findViewById(R.id.tishi);
		recycler = (PullRecycler) findViewById(R.id.pullrecycler_mingyi);
		setUpAdapter();
		recycler.setOnRefreshListener(this);
		recycler.setLayoutManager(getLayoutManager());
		recycler.addItemDecoration(getItemDecoration());
		recycler.setAdapter(adapter);
		// 启用加载更多
		recycler.enableLoadMore(true);
		// 启用下拉刷新
		recycler.enablePullToRefresh(true);
		
		ed_ss = (EditText) findViewById(R.id.ed_ss);
		tv_ss = (TextView) findViewById(R.id.ss);
		tv_ss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty keyword only shows a toast and sends no request; otherwise the search
				// restarts from page 1, and every later request, refreshes included, also sends
				// the current box text.
				if(TextUtils.isEmpty(ed_ss.getText().toString())){
					ToastUtil.showToast("关键字不可为空");
				}else{
					initData(1);
				}
			}
		});
		
		// Shows the list as refreshing on open; each request path in initData ends that state with
		// onRefreshCompleted.
		recycler.setRefreshing();
		
		//收到消息时记录条数
		EMClient.getInstance().chatManager().addMessageListener(msgListener = new EMMessageListener() {
			
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				// Counts only the messages in this batch and only logs the number; no unread total
				// is kept.
				int unreadMsgCount = messages.size();
				Log.i("unread22jianting","" + unreadMsgCount);
			}
			
			@Override
			public void onMessageRead(List<EMMessage> messages) {
				
			}
			
			@Override
			public void onMessageDelivered(List<EMMessage> messages) {
				
			}
			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
				
			}
			@Override
			public void onMessageChanged(EMMessage message, Object change) {
				
			}

		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so the chat manager stops calling back into this destroyed
		// activity.
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		super.onDestroy();
	}

	/**
	 * 初始化适配器
	 */
	protected void setUpAdapter() {
		adapter = new ListAdapter();
	}
	/**
	 * 获取布局管理器
	 */
	protected ILayoutManager getLayoutManager() {
		return new MyLinearLayoutManager(this);
	}
	/**
	 * 获取分隔线
	 */
	protected RecyclerView.ItemDecoration getItemDecoration() {
		return new DividerItemDecoration(this, R.drawable.list_divider);
	}
	/**
	 * Sends every adapter hook back to the activity's protected methods, so a subclass can change
	 * the holder, view type or section headers without replacing the adapter.
	 */
	public class ListAdapter extends BaseListAdapter {
		@Override
		protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
			return getViewHolder(parent, viewType);
		}
		@Override
		protected int getDataCount() {
			return mDataList != null ? mDataList.size() : 0;
		}
		@Override
		protected int getDataViewType(int viewType) {
			return getItemType(viewType);
		}
		@Override
		public boolean isSectionHeader(int position) {
			return ChinaMingyi.this.isSectionHeader(position);
		}
	}
	/**
	 * Caches the views of one item_zk row, so binding does not look them up again.
	 */
	class SampleViewHolder extends BaseViewHolder{
		TextView name;
		ImageView head;
		TextView rzname,sc1,sc2,sc3,juli,typename;
		RelativeLayout main;
		public SampleViewHolder(View itemView) {
			super(itemView);
			juli = (TextView) itemView.findViewById(R.id.juli);
			name = (TextView) itemView.findViewById(R.id.name);
			rzname = (TextView) itemView.findViewById(R.id.rzname);
			head = (ImageView) itemView.findViewById(R.id.head);
			main = (RelativeLayout) itemView.findViewById(R.id.main_zk);
			typename = (TextView) itemView.findViewById(R.id.type_name);
			sc1 = (TextView) itemView.findViewById(R.id.sc1);
			sc2 = (TextView) itemView.findViewById(R.id.sc2);
			sc3 = (TextView) itemView.findViewById(R.id.sc3);
		}

		@Override
		public void onBindViewHolder(int position) {
			// Every tag is hidden first because holders are reused; otherwise a row could keep
			// tags from the item it showed before.
			final Vaninfo mContent = mDataList.get(position);
			Log.i("hshsyisheng",mContent.getId()+"//"+mContent.getUserType());
			name.setText(mContent.getName());
			
			sc1.setVisibility(View.GONE);
			sc2.setVisibility(View.GONE);
			sc3.setVisibility(View.GONE);
			GlideUtil.GlideImageForYuan(mContent.getHeadImage(), head,R.drawable.yyzw, 90);
			// Distance is shown as a plain string with a unit added, so a length of 3.2 shows as
			// "3.2km".
			juli.setText(mContent.getLength()+"km");
			
			//医院
			if(mContent.getUserType().equals("hospital")){
				rzname.setText("专科医院");
				typename.setText("医院");
				
				//点击事件
				main.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {		
						String hxname = SpUtil.getString(ChinaMingyi.this,"hxname1","");  
					
					// The hospital check reads credentials through GetPreference, shows no
					// progress dialog and does nothing on failure.
					HttpUtils http = new HttpUtils();
					RequestParams params = new RequestParams();
					String phoneNo = GetPreference.getPhoneNo(ChinaMingyi.this);
					String clientID = GetPreference.getClientID(ChinaMingyi.this);
					String sessionKey = GetPreference.getSessionKey(ChinaMingyi.this);
					Log.i("responseInfo", phoneNo+"<=====" + clientID+"<=====" + mContent.getId()+"<=====" );
					params.addBodyParameter("phoneNo", phoneNo);
					params.addBodyParameter("clientId", clientID);
					params.addBodyParameter("sessionKey", sessionKey);
					params.addBodyParameter("version", "5.0");
					params.addBodyParameter("serveId", mContent.getId()+"");
					params.addBodyParameter("serveType","hospital");
					http.send(HttpRequest.HttpMethod.POST, "https://service.example/app/patient/allowViewServer.do", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							  try {
						  JSONObject response = new JSONObject(responseInfo.result.toString());
						  int code = response.getInt("code");	
						  String msg = response.getString("msg");
						  Log.i("responseInfo", ""+responseInfo.result.toString());
						  // On code 1 the hospital id is passed as a string extra named "id"; on
						  // code 2 the user is sent to login; any other code shows the server
						  // message.
						  if(code==1){
							  Log.i("responseInfo", "1111111111111111111111111");
							  Intent intent = new Intent(ChinaMingyi.this, YyDetailActivity.class);
							  intent.putExtra("id", ""+mContent.getId());
							  startActivity(intent);
						  } else if(code==2){
							  Log.i("responseInfo", "22222222222222222222222222");
							  ToastUtils.showToast(ChinaMingyi.this, "请先登录");
							  startActivity(new Intent(ChinaMingyi.this, LoginActivity.class));
						  } else{
							  Toast.makeText(ChinaMingyi.this, msg, 2).show();
						  }
						} catch (JSONException e) {
							e.printStackTrace();
						}

						}
				 	 });				}
			});
			}else{	//医生
				rzname.setText("知名专家");
				typename.setText("医生");
				
				//点击事件
				main.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog opened here is closed on failure, on success and on a JSON
						// parse error, so it does not stay on screen.
						showProgress();
						String hxname = SpUtil.getString(ChinaMingyi.this,"hxname1","");  
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						// Unlike the hospital branch, these credentials come from SpUtil keys.
						String phoneNo2 = SpUtil.getString(ChinaMingyi.this, "phoneNo", "");
						String clientId2 = SpUtil.getString(ChinaMingyi.this, "clientId", "");
						String sessionKey2 = SpUtil.getString(ChinaMingyi.this, "sessionKey", "");
						params.addBodyParameter("phoneNo", phoneNo2);
						params.addBodyParameter("clientId", clientId2);
						params.addBodyParameter("sessionKey", sessionKey2);
						params.addBodyParameter("version", "5.0");
						params.addBodyParameter("serveId", mContent.getId()+"");
						params.addBodyParameter("serveType","doctor");
						http.send(HttpRequest.HttpMethod.POST, "https://service.example/app/patient/allowViewServer.do", params, new RequestCallBack<String>() {
					
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								progressDialog.dismiss();
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								  try {
							  progressDialog.dismiss();
							  JSONObject response = new JSONObject(responseInfo.result.toString());
							  int code = response.getInt("code");	
							  String msg = response.getString("msg");
							  Log.i("responseInfo", ""+responseInfo.result.toString());
							  if(code==1){
								  Log.i("responseInfo", "3333333333333333333333");
								  Intent intent = new Intent(ChinaMingyi.this, InjectDetailActivity.class);
								  // The doctor id is passed as its own value under "doctorID",
								  // together with type "2".
								  intent.putExtra("doctorID",mContent.getId());
								  intent.putExtra("type","2");
								  startActivity(intent);
							  } else if(code==2){
								  Log.i("responseInfo", "4444444444444444444444444444");
								  ToastUtils.showToast(ChinaMingyi.this, "请先登录");
								  startActivity(new Intent(ChinaMingyi.this, LoginActivity.class));
							  } else{
								  Toast.makeText(ChinaMingyi.this, msg, 2).show();
							  }
							} catch (JSONException e) {
								progressDialog.dismiss();
								e.printStackTrace();
							}

							}
					 	 });
					
				}
			});
			}
			
	
			// Specialties are split on whitespace, commas, the enumeration comma, semicolons and
			// the full stop, and at most three tags are shown. For example, "内科、心脏病,高血压" becomes
			// three tokens, so sc1 shows 内科 and sc2 and sc3 show the other two, each having five
			// characters or fewer. A second or third token longer than five characters stays
			// hidden. If the first token is empty, for example because of a leading separator, no
			// tag is shown.
			if(!MyTextUtil.isEmpty(mContent.getSpecials())){
				String address[] = mContent.getSpecials().split("\\s+|,|、|，|;|；|。");
				if(address != null && address.length > 0&& !MyTextUtil.isEmpty(address[0])){
					if(address.length > 0){
						sc1.setVisibility(View.VISIBLE);
						sc1.setText(address[0]);
					}
					
					if(address.length > 1){
						
						if(address[1].length() > 5){
							sc2.setVisibility(View.GONE);
						}else {
							sc2.setVisibility(View.VISIBLE);
							sc2.setText(address[1]);
						}
					}if(address.length > 2){
						
						if(address[2].length() > 5){
							sc3.setVisibility(View.GONE);
						}else {
							sc3.setVisibility(View.VISIBLE);
							sc3.setText(address[2]);
						}
					}
				}
			}
		}
		@Override
		public void onItemClick(View v, int position) {
		}
	}

	
	/**
	 * Requests ask for 10 rows per page; pageNo is the next page to fetch and starts at 1.
	 */
	int pageSize = 10;
	int pageNo = 1;
	/**
	 * A value of 1 resets to the first page; any other value is load-more. Load-more ends the
	 * spinner without a request once pageNo is greater than pagecont. For example, with pagecont
	 * 3, after pages 1 to 3 have loaded pageNo is 4, so the call returns early.
	 */
	private void initData(final int refreshOrGetMore){
		if(refreshOrGetMore == 1){
			pageNo = 1;
		}else if(pageNo > pagecont){
			recycler.onRefreshCompleted();
			return;
		}
		// Uses the stored coordinates, falling back to fixed defaults when none are saved, so the
		// server can return a distance for each row.
		double latitude = GetPreference.getLatitude(ChinaMingyi.this, "latitude", (float) 40.08028);
		double longitude = GetPreference.getLongitude(ChinaMingyi.this, "longitude", (float) 116.44288);
	    OkHttpClientManager.Param[] param ={
	    		new OkHttpClientManager.Param("pageNo", pageNo+""),
	    		new OkHttpClientManager.Param("pageSize", pageSize+""),
	    		new OkHttpClientManager.Param("longitude", longitude+""),
	    		new OkHttpClientManager.Param("latitude", latitude+""),
	    		new OkHttpClientManager.Param("searchCondition",ed_ss.getText().toString()+""),//搜索框
	    };
	    OkHttpClientManager.postAsyn("https://service.example/app/patient/getFamousDoctor.do",param , new OkHttpClientManager.ResultCallback<Mingy>() {
	    @Override
	    public void onError(Request request, Exception e) {
	    	Log.i("getdata993",e.toString());
	    	//数据加载完毕
			recycler.onRefreshCompleted();
	    }
	    @Override
	    public void onResponse(Mingy info) {
	    	Log.i("getdata9931",info.toString());
	    	// pagecont is updated before the code is checked, so an error reply can still change
	    	// how far load-more goes.
	    	pagecont = info.getPageCount();
	    	Log.i("ssscode",info.getMsg());
			// The spinner is ended before the reply is handled, so it also ends when the code is
			// not 1.
			recycler.onRefreshCompleted();
			if(info.getCode() == 1){
				
				// Without a keyword, the hint shows how many entries the server recommends; with a
				// keyword, it shows a general search hint instead.
				if(TextUtils.isEmpty(""+ed_ss.getText().toString())){
					tishi.setText("全国知名医生，系统默认推荐"+info.getServeNum()+"个，如需查看更多，请搜索医生名称或疾病名称");	
				}else {
					tishi.setText("全国知名医生，如需查看更多，请搜索医生名称、科室名称或疾病名称");
				}
				
				// 赋值集合
					List<Vaninfo> dinputLogList1 = new ArrayList<Vaninfo>();
					// Each hospInfo entry becomes one Vaninfo, with the numeric distance turned
					// into a string for display.
					if (info.getHospInfo() != null	&& info.getHospInfo().size() > 0) {
						for (int i = 0; i < info.getHospInfo().size(); i++) {
							Mingy.HospInfoBean docinfo = info.getHospInfo().get(i);
							Log.i("sssdov22",docinfo.toString());
							Vaninfo content = new Vaninfo(docinfo.getDoctorName(), 
									docinfo.getSpecials(),
									docinfo.getDoctorId(), 
									docinfo.getHeadImage(),
									docinfo.getUserType(), 
									""+docinfo.getLength());
							dinputLogList1.add(content);
						}
					}
					//没有数据显示暂无预约
					if (dinputLogList1.size() == 0) {
						// An empty first page clears the list and shows the no-data image; an
						// empty later page leaves the list and pageNo unchanged.
						if (pageNo == 1) {
							recycler.IsShowNoDataImageView(true);
							mDataList = null;
							adapter.notifyDataSetChanged();
						} 
					} else {
						//有数据
						if(pageNo == 1){
							mDataList = dinputLogList1;
						}else {
							// Later pages are appended, so rows from earlier pages stay in order
							// ahead of them.
							mDataList.addAll(dinputLogList1);
						}
						Log.i("ssssssmdlist",""+mDataList.size());
						recycler.IsShowNoDataImageView(false);
						adapter.notifyDataSetChanged();
						// pageNo moves past each loaded page, so a load-more after the last
						// page is skipped in initData rather than requesting it again.
						pageNo ++;
					}
				
				}else {
					ToastUtil.showToast(""+info.getMsg());
				}
	    }
	    });
	}
	/**
	 * Every view type inflates the same item_zk layout into a SampleViewHolder.
	 */
	protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zk, parent,false);
		return new SampleViewHolder(view);
	}
	/**
	 * Only one view type, 0, is used for every position.
	 */
	protected int getItemType(int position) {
		return 0;
	}
	public void setUpView(View view) {
	}
	
	/**
	 * No position is ever a section header.
	 */
	protected boolean isSectionHeader(int position) {
		return false;
	}
	
	@Override
	public void onRefresh(int mode) {
		switch (mode) {
		case 1:
			// 刷新操作
			pageNo = 1;
			initData(1);
			break;
		case 2:
			// 加载更多操作
			initData(2);
			break;
		default:
			break;
		}
	}
	

	
	
	/**
	 * 是否在后台
	 */
	public static boolean isBackground(final Context context) {
        // Looks only at the top running task: returns true when its top activity belongs to
        // another package, and false when it belongs to this app or the task list is empty.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
	
	 /**
	  * 后台通知
	  */
	 public void sendANotice()
	 {
		 // Builds a notification that opens MainActivity and plays the app's raw media sound. It
		 // always uses id 1, so a new notice replaces the previous one, and FLAG_CANCEL_CURRENT
		 // replaces any earlier pending intent.
		 Log.i("shoudao", "111");
		 NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 Intent intent2 = new Intent(this,MainActivity.class);
		 PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
		 Notification mNotification = new NotificationCompat.Builder(this)
		  .setSmallIcon(R.drawable.icon_app) // 设置小图标
		  .setContentTitle("你有一条新的信息没有处理") // 设置标题
		  .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.media))
		  .setContentIntent(pendingIntent) // 设置PendingIntent
		  .setContentText("点击查看") // 设置内容
		  .build(); // 创建通知
		  mNotificationManager.notify(1, mNotification);
		  Log.i("shoudao", "222");
	 }
	 
	 private void showProgress(){
			// A new dialog is created on each call and stored in progressDialog, the field the
			// doctor click callbacks dismiss; touches outside it do not close it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.setMessage("正在刷新..");
	        progressDialog.show();
		}

}
