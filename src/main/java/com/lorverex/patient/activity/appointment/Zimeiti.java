/*
 * Shows a searchable, paged list of media posts fetched from the clinic server, with pull-down to
 * reload page one and pull-up to append the next page. The search button and both gestures all end
 * in initData. It posts the keyword, the stored login values and the page number, then parses the
 * reply into Infobaoguang items in mDataList and notifies one ZimeitiAdapter that reads that same
 * list. The page, pageCount and mDataList fields are shared between the gesture handlers and the
 * HTTP callback, and all of them are touched on the UI thread. A chat message listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.lorverex.patient.activity.appointment;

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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.pull.BaseListAdapter;
import com.lorverex.patient.van.view.pull.DividerItemDecoration;
import com.lorverex.patient.van.view.pull.layoutmanager.ILayoutManager;
import com.lorverex.patient.van.view.pull.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zimeiti extends MyActivity {
	private RelativeLayout line_right;
	private TextView fabiao;
	private ZimeitiAdapter orderListAdapter;
	private ImageView back;
	private TextView tv_ss;
	private EditText ed_ss;
	private TextView redpoint;
	private EMMessageListener messageListener;
	/**
	 * Total pages reported by the last successful reply; pull-up loads another page only while
	 * page is below it, and it stays 0 until the first reply arrives.
	 */
	private int pageCount;
	private ProgressDialog progressDialog;
	private TextView tv_basetitle;
	protected BaseListAdapter adapter;
	protected PullToRefreshListView recycler;
	protected List<Infobaoguang> mDataList = new ArrayList<Infobaoguang>();
	/**
	 * Page size sent as rows. page is the 1-based page last requested, and every fresh load resets
	 * it to 1.
	 */
	int rows = 10;
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zimeiti);
		setCaption(this, "自媒体");
		back = (ImageView) findViewById(R.id.btnBack);
		ed_ss = (EditText) findViewById(R.id.ed_ss);
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		// The initial load runs before any keyword is typed, so the title parameter is sent empty.
		initData(1);
		tv_ss = (TextView) findViewById(R.id.ss);
		tv_ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty keyword is rejected only here; a search always restarts at page 1 and
				// clears the current list.
				if(TextUtils.isEmpty(ed_ss.getText().toString())) {
					ToastUtil.showToast("关键字不可为空");
				}else {
					initData(1);
				}

			}
		});
		// Only logs how many messages arrived; the other callbacks are left empty.
		messageListener = new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> list) {
				Log.i("unread22jianting",list.size()+"");
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> list) {

			}

			@Override
			public void onMessageRead(List<EMMessage> list) {

			}

			@Override
			public void onMessageDelivered(List<EMMessage> list) {

			}

			@Override
			public void onMessageChanged(EMMessage emMessage, Object o) {

			}
		};   //监听器
		// The client singleton keeps this listener until onDestroy removes it, so the two calls
		// must stay paired.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		recycler = (PullToRefreshListView) findViewById(R.id.pullrecyclerss);
			recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The adapter's getItemId returns its own position, so id indexes mDataList
					// directly, whereas position also counts header rows that the pull-to-refresh
					// list adds.
					int index=(int)id;
					Intent postPatient = new Intent(Zimeiti.this,Zimeitixiangqing.class);
					postPatient.putExtra("dianzan",mDataList.get(index).getPraiseNum());
					postPatient.putExtra("fsid",mDataList.get(index).getFsId());
					startActivity(postPatient);

				}
			});
		// BOTH enables the pull-down and pull-up gestures handled below.
		recycler.setMode(PullToRefreshBase.Mode.BOTH);

		recycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLabe = recycler.getLoadingLayoutProxy(true, false);
				startLabe.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示
				startLabe.setRefreshingLabel("正在刷新");// 刷新时
				startLabe.setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示

				String label = DateUtils.formatDateTime(Zimeiti.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 更新最后刷新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:" + label);

				// Waits 800 ms off the UI thread, then switches back with runOnUiThread, because
				// initData clears the list and notifies the adapter, which must happen on the UI
				// thread.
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
								//重复请求数据
								page=1;
								initData(1);

							}
						});
					}
				}.start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉

				ILoadingLayout endLabe = recycler.getLoadingLayoutProxy(false, true);
				endLabe.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
				endLabe.setRefreshingLabel("正在加载");// 加载时
				endLabe.setReleaseLabel("松开立即加载");// 上拉达到一定距离时，显示的提示

				String label = DateUtils.formatDateTime(Zimeiti.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// 更新最后加载的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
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
								// Paging example: with pageCount 3, pulls from page 1 request
								// pages 2 and then 3. Once page equals pageCount, a pull only
								// stops the refresh indicator. Before the first reply pageCount is
								// 0, so 1 < 0 fails and pull-up does nothing.
								if(page<pageCount){
									page=page+1;
									// page is advanced before the request so that the body carries
									// the new number; onFailure rolls it back for this type.
									initData(2);
								}else{
									recycler.onRefreshComplete();
								}
							}
						});
					}
				}.start();
			}


		});

	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/**
	 * 你们需要个性化的实现，就复写这个方法
	 */
	protected ILayoutManager getLayoutManager() {
		return new MyLinearLayoutManager(this);
	}

	/**
	 * 你们需要个性化的实现， 就复写这个方法
	 */
	protected DividerItemDecoration getItemDecoration() {
		return new DividerItemDecoration(this, R.drawable.list_divider);
	}

	/**
	 * 两种类型，type1表示第一页数据，type2表示加载更多
	 *
	 * @param type1
	 *            1 2
	 */
	private void initData(int type1) {
		// Type 1 restarts at page 1 and empties the shared list first, notifying the adapter so
		// stale rows disappear before the reply arrives. Type 2 keeps the list, and the reply's
		// rows are appended.
		switch (type1) {
			case 1:
				page=1;
				mDataList.clear();
				if (orderListAdapter != null) {
					orderListAdapter.notifyDataSetChanged();
				}
				break;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		// Login values come from shared preferences with empty-string defaults and are sent with
		// every request.
		final String phone = SpUtil.getString(this, "phoneNo", "");
		final String clientId = SpUtil.getString(this, "clientId", "");
		final String sessionKey = SpUtil.getString(this, "sessionKey", "");

		Log.i("max", "phone " + phone + " clientId "
				+ clientId);
		// The current search box text goes out on every load, including paging and pull refresh,
		// so later pages keep the same filter.
		params.addBodyParameter("title", "" +ed_ss.getText().toString());
		params.addBodyParameter("phoneNo", phone);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// Example: the third page of ten rows sends page=3 and rows=10.
		params.addBodyParameter("page", ""+page);
		params.addBodyParameter("rows", ""+rows);
		params.addBodyParameter("type", ""+0);
		String url = "https://clinic.example/app/patient/listMedicalMedia.do";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject jsonobj = new JSONObject(
									responseInfo.result.toString());
							int code = jsonobj.getInt("code");
							// pageCount is read before code is checked, so a reply missing it
							// throws JSONException; then no message is toasted and only the
							// refresh indicator is ended.
							pageCount= jsonobj.getInt("pageCount");
							Log.i("ssssniqune",responseInfo.result.toString() );
							String msg = jsonobj.getString("msg");
							// The server msg is toasted for each reply that parses this far,
							// whatever its code.
							ToastUtils.showToast(Zimeiti.this,
									msg);
							// A nonzero code is treated as success here, unlike the praise call in
							// the detail adapter, which requires 1. When the code is 0, no rows
							// are added and only the refresh is ended.
							if (code != 0) {
								JSONArray jsonArray = jsonobj
										.getJSONArray("info");
								Log.i("sss2",""+jsonArray.length() );
								for (int i = 0; i < jsonArray.length(); i++) {
									Infobaoguang messages = new Infobaoguang();
									Log.i("sss2","111" );
									// Each element must be an object with images, createTime,
									// praiseNum, mId, title and content. A missing key ends the
									// loop in the catch block, and rows added before it stay in
									// mDataList.
									JSONObject jsonobj1 = (JSONObject) jsonArray.get(i);
									Log.i("sss3","111" );

									Log.i("sss4","111" );
									JSONArray jsonArray1 = jsonobj1
											.getJSONArray("images");
									List<String> data = new ArrayList<>();
									for (int j = 0; j < jsonArray1.length(); j++) {
										String img = jsonArray1.getString(j);
										data.add(img);
									}
									// Only the first image URL is kept. A post without images
									// stores an empty string, which the adapter shows as no
									// picture.
									if (data.size()>0) {
										messages.setString(data.get(0));
									}else {
									messages.setString("");
									}
									Log.i("sss5","111" );
									messages.setCreateTime(jsonobj1
											.getLong("createTime"));
									messages.setPraiseNum(jsonobj1
											.getInt("praiseNum"));
									Log.i("sss6","111" );
									messages.setFsId(jsonobj1
											.getInt("mId"));
									Log.i("sss7","111" );
									messages.setTitle(jsonobj1
											.getString("title"));
									Log.i("sss8","111" );
									messages.setContent(jsonobj1
											.getString("content"));
									Log.i("sss9","111" );

									mDataList.add(messages);

								}
								// The adapter is built and set once, with the same mDataList;
								// later loads only notify it, which keeps the scroll position.
								if (orderListAdapter == null) {
									orderListAdapter = new ZimeitiAdapter(
											mDataList, Zimeiti.this);
									recycler.setAdapter(orderListAdapter);
								}

							  orderListAdapter
										.notifyDataSetChanged();

								recycler.onRefreshComplete();
							} else {
								recycler.onRefreshComplete();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							recycler.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						// A failed load-more undoes the increment made before it, so the next
						// pull-up requests the same page again.
						if (type1 == 2) {
							page = page - 1;
						}
						ToastUtils.showToast(Zimeiti.this,
								"请检查网络连接");
						error.printStackTrace();
						// The refresh indicator is also ended in each success branch and in the
						// JSONException handler, so the spinner stops on these paths.
						recycler.onRefreshComplete();
					}
				});
	}




	/**
	 * 显示加载更多进度条
	 */
	private void showProgress() {
		// Creates a new dialog on each call and keeps it in progressDialog; touching outside does
		// not dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}


	/**
	 * Asks for at most one running task. Returns true only when that task's top activity belongs
	 * to another package, and false when the list is empty or this app is on top.
	 */
	public static boolean isBackground(final Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 在通知栏上发通知
	 */
	public void sendANotice() {
		// Posts under the fixed id 1, so a new call replaces a notification still showing rather
		// than adding another.
		Log.i("shoudao","111");

		// 1.获得通知系统服务
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Tapping the notification opens MainActivity. FLAG_CANCEL_CURRENT discards any earlier
		// PendingIntent with request code 0 before this one is created.
		Intent intent = new Intent(Zimeiti.this, MainActivity.class);
		// 2.创建待启动的Activity意向（PendingIntent）
		PendingIntent pIntent = PendingIntent.getActivity(Zimeiti.this, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// 3.由通知生成器创建一个通知
		Notification n = new NotificationCompat.Builder(Zimeiti.this)
				.setSmallIcon(R.drawable.icon_app)
				// 设置小图标
				.setContentTitle("你有一条新的信息没有处理")
				// 设置标题
				.setSound(Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.raw.notify))
				.setContentIntent(pIntent)
				.setContentText("点击查看")// 设置显示的文字
				.build();
		// 4.用通知管理器将通知发送出去
		notificationManager.notify(1, n);
		Log.i("shoudao","222");

	}

	/**
	 * Every row uses the single item type 0, and none is a section header.
	 */
	protected int getItemType(int position) {
		return 0;
	}

	protected boolean isSectionHeader(int position) {
		return false;
	}

}
