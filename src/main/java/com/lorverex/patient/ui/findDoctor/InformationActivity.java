/*
 * Shows a paged news list in a pull-to-refresh list view, where pulling down reloads from page 1
 * and pulling up appends the next page. Both pull handlers set their labels and a last-update
 * time, then call sendHTTP. sendHTTP picks the page from whichever edge is showing, sends a GET
 * with the stored phone number and token, and appends the parsed items to the list the adapter was
 * given. pageNum and pageCount are shared by the gestures and the response callbacks.
 */
package com.lorverex.patient.ui.findDoctor;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.adapter.MyInformationAdapter;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.NewsModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.SetActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日资讯
 *
 */
public class InformationActivity extends AppCompatActivity{
	private PullToRefreshListView information_list;
	/**
	 * Page to request next: raised by pull-up, reset by pull-down, and lowered again when a
	 * pull-up request fails.
	 */
	private int pageNum=1;
	private List list;
	private NewsModel newsModel;
	private MyInformationAdapter myInformationAdapter;
	/**
	 * Total pages reported by the last successful reply; it stays 0 until the first reply arrives.
	 */
	private int pageCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		ButterKnife.bind(this);
		SetActionBar.set(this, "今日资讯");
		information_list=(PullToRefreshListView) findViewById(R.id.information_list);
		information_list.autoRefresh();
		// BOTH enables the header (reload) and footer (load more) gestures, which sendHTTP tells
		// apart with isHeaderShown and isFooterShown.
		information_list.setMode(PullToRefreshBase.Mode.BOTH);
		list=new ArrayList();
		// pageCount is still 0 here, so pageNum starts at 0 until a pull changes it.
		pageNum = pageCount;
		information_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The arguments (true, false) target only the header labels; the pull-up handler
				// uses (false, true) for the footer.
				ILoadingLayout startLabels = information_list.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉可以刷新"); // 刚下拉时，显示的提示  
				startLabels.setRefreshingLabel("正在刷新"); // 刷新时  
				startLabels.setReleaseLabel("松开立即刷新"); // 下来达到一定距离时，显示的提示  
				
				String label = DateUtils.formatDateTime(getApplicationContext(),  
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME  
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
				// 显示最后更新的时间  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间:"+label);  
				sendHTTP();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout startLabels2 = information_list.getLoadingLayoutProxy(false, true);  
				startLabels2.setPullLabel("上拉可以加载"); // 刚上拉时，显示的提示  
				startLabels2.setRefreshingLabel("正在加载"); // 加载时  
				startLabels2.setReleaseLabel("松开立即加载"); // 上拉达到一定距离时，显示的提示  
				
				String label = DateUtils.formatDateTime(getApplicationContext(),  
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME  
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
				// 显示最后更新的时间  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);  
				sendHTTP();
			}
			
		});
		// The adapter is given this list object, which sendHTTP clears and fills before calling
		// notifyDataSetChanged.
		myInformationAdapter=new MyInformationAdapter(list, getApplicationContext());
		information_list.setAdapter(myInformationAdapter);
	}
	private void sendHTTP() {
		final String token = GetPreference.getToken(this);
		final String phoneNo = GetPreference.getPhoneNo(this);
		// A header refresh drops loaded items and restarts at page 1; with pageNum 3 of 5 it asks
		// for page 1, and a pageNum above pageCount is set to pageCount instead.
		if (information_list.isHeaderShown()) {
			if (pageNum <= pageCount) {
				pageNum = 1;
				list.clear();
			} else {
				pageNum = pageCount;
				list.clear();
			}
		} else if (information_list.isFooterShown()) {
			// With pageNum 2 and pageCount 5 the request asks for page 3; at page 5 of 5 nothing
			// is sent and only the spinner is closed.
			if (pageNum >= pageCount) {
				// 已是最后一页: 保留已加载的资讯
				information_list.onRefreshComplete();
				return;
			} else {
				pageNum = pageNum + 1;
			}
		}
		String PATH = UriPath.NEWS_PATH + "phoneNo="+phoneNo+"&token="+token+"&pageNum="+pageNum;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, PATH,
				new RequestCallBack<Object>() {
					public void onSuccess(
							ResponseInfo<Object> responseInfo) {

						String result = (String) responseInfo.result;
						try {
							JSONObject object = new JSONObject(result);
							// Updated on each success, so the next pull-up compares against the
							// latest total.
							pageCount=(Integer) object.get("pageCount");
							SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							JSONArray jsonarray = object.getJSONArray("result");
							// Items are appended, so pull-up adds below what is shown, while
							// pull-down relies on the earlier clear.
							for(int i=0;i<jsonarray.length();i++)
							{
								newsModel= new NewsModel();
								JSONObject jsonObject = jsonarray.getJSONObject(i);
								newsModel.setId(Integer.parseInt(jsonObject.getString("id")));
								java.lang.Long createTime = jsonObject.getLong("createTime");
								// createTime is read as epoch milliseconds and formatted in the
								// device's default time zone.
								Date dt=new Date(createTime);
								String format = sdf.format(dt);
								newsModel.setCreateTime(format);
								newsModel.setImage(jsonObject.getString("image"));
								newsModel.setLink(jsonObject.getString("link"));
								newsModel.setTitle(jsonObject.getString("title"));
								list.add(newsModel);
							}
							myInformationAdapter.notifyDataSetChanged();
							information_list.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException e,
							String s) {
						if (information_list.isFooterShown()) {
							// Undo the increment made before a pull-up request, so the same page
							// is asked for next time.
							pageNum = pageNum - 1;
						}
						myInformationAdapter.notifyDataSetChanged();
						information_list.onRefreshComplete();
					}
				});
	}

}
