/*
 * Main screen that keeps a map fragment and a doctor list fragment in the same container and
 * switches between them by hiding one and showing the other, with a side drawer spliced over the
 * whole window. On creation it starts a background server check whose result, kept in
 * canConnServer, gates the map/list toggle and the doctor and nurse buttons. The custom action
 * bar's title and right-hand icon follow the visible view, and the static currentIsMapView records
 * the mode. Switching looks up the list fragment by LIST_TAG, so addDoctorListView must have added
 * it first.
 */
package com.lorverex.patient.ui.findDoctor;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.util.ToastUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends ActionBarActivity {

	/**
	 * Written only by ConnectServer.onPostExecute; until the check finishes it keeps its default
	 * false, so the toggle and buttons just show a toast.
	 */
	public boolean canConnServer; // 网络是否正常

	/**
	 * Starts true because onCreate adds the map fragment first and it is visible.
	 */
	public static boolean currentIsMapView = true; // 当前主界面是否是地图模式

	public final String LIST_TAG = "doctorListTag"; // 列表表签

	public static final String MAP_TAG = "baiduMapTag"; // 地图表签

	/**
	 * Static; set by moveDrawerToTop and used by the drawer button, SlidingFragment.setUp and
	 * onBackPressed.
	 */
	public static DrawerLayout drawer = null; // 配置slidingDrawer

	private ActionBar actionBar; // 动作条

	private View view; // 自定义动作条

	/**
	 * Picks the list title in convertView: 0 default, 1 after wantDoctor, 2 after wangExpert.
	 */
	private int ActionBarNamecut = 0; // 动作条名称切换

	private SlidingFragment slidingFragment; // 左侧侧滑界面

	private DoctorListFragment doctorListFragment; // 医生列表

	private TextView title;

	private ImageView topRight;

	/**
	 * 主界面创建方法
	 */
	@TargetApi(17)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 测试服务器是否正常
		new ConnectServer().execute();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 初始化actionBar
		actionBar = getSupportActionBar();
		// Showing only the custom flag drops the standard title and home views, so only
		// action_bar_main is drawn.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_main);
		// 自定义动作条
		view = getSupportActionBar().getCustomView();
		title = (TextView) view.findViewById(R.id.title);
		// 侧滑菜单移到顶层
		moveDrawerToTop();

		getFragmentManager().beginTransaction()
				.add(R.id.container, new BaiDuMapFragment(), MainActivity.MAP_TAG).commit();

		// 打开侧边栏
		getSupportActionBar().getCustomView().findViewById(R.id.top_left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(findViewById(R.id.slidingDrawer));
			}
		});

		// 地图与列表切换按钮
		topRight = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.mainTopRightView);
		topRight.setPaddingRelative(0, 0, 20, 0);
		getSupportActionBar().getCustomView().findViewById(R.id.convertDisplayView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				convertView();
			}
		});

		// Must run after moveDrawerToTop, which inflated the layout holding this fragment and set
		// drawer.
		slidingFragment = (SlidingFragment) getFragmentManager().findFragmentById(R.id.slidingDrawer);
		slidingFragment.setUp(R.id.slidingDrawer, drawer);
	}

	/**
	 * 把侧滑菜单移到窗口顶层
	 */
	private void moveDrawerToTop() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		drawer = (DrawerLayout) inflater.inflate(R.layout.decor, null);

		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		// The decor's first child holds the whole app content, action bar included, so the drawer
		// ends up sliding over the action bar too.
		View child = decor.getChildAt(0);
		// A view can have only one parent, so it is detached before being added to the drawer's
		// container.
		decor.removeView(child);
		RelativeLayout container = (RelativeLayout) drawer // This is the
															// container we
															// defined just now.
				.findViewById(R.id.drawer_content);
		container.addView(child, 0);
		// Top padding equal to the status bar height keeps the drawer content from sitting under
		// the status bar.
		drawer.findViewById(R.id.slidingDrawer).setPadding(0, getStatusBarHeight(), 0, 0); // 留出状态栏高度

		decor.addView(drawer);
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform dimension by name; an id of 0 means not found, and 0 is returned.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void addDoctorListView() {
		doctorListFragment = new DoctorListFragment();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Added alongside the map fragment rather than replacing it, so both stay alive and are
		// toggled by tag.
		ft.add(R.id.container, doctorListFragment, LIST_TAG).commit();
	}

	/**
	 * 地图与列表界面的切换
	 */
	public void convertView() {
		// 检查是否可以连接服务器
		if (!canConnServer) {
			ToastUtils.showToast(getApplicationContext(), "网络不稳定,请检查网络...");
		} else if (currentIsMapView) {
			showDoctorList();
			// The list title follows the last category chosen; e.g. after wantDoctor sets 1,
			// toggling back to the list shows the doctor title.
			if (ActionBarNamecut == 0) {
				title.setText("医来伸手");
			} else if (ActionBarNamecut == 1) {
				title.setText("我要医生");
			} else if (ActionBarNamecut == 2) {
				title.setText("我要护士");
			}
		} else {
			showMap();
		}
	}

	/**
	 * 显示地图
	 */
	@TargetApi(17)
	public void showMap() {
		topRight.setPaddingRelative(0, 0, 20, 0);

		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.main_top_right_list);
		topRight.setImageBitmap(bm);

		// The map always restores the default title but leaves ActionBarNamecut unchanged for the
		// next switch to the list.
		title.setText("医来伸手");
		getFragmentManager().beginTransaction().hide(getFragmentManager().findFragmentByTag(LIST_TAG)).commit();
		getFragmentManager().beginTransaction().show(getFragmentManager().findFragmentByTag(MAP_TAG)).commit();
		currentIsMapView = true;
	}

	/**
	 * 显示列表
	 */
	@TargetApi(17)
	public void showDoctorList() {
		topRight.setPaddingRelative(0, 5, 25, 0);

		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.main_top_right_map);
		topRight.setImageBitmap(bm);
		getFragmentManager().beginTransaction().hide(getFragmentManager().findFragmentByTag(MAP_TAG)).commit();
		getFragmentManager().beginTransaction().show(getFragmentManager().findFragmentByTag(LIST_TAG)).commit();
		currentIsMapView = false;
	}

	/**
	 * 禁用区域
	 * 
	 * @param view
	 */
	public void doNothing(View view) {

	}

	/**
	 * 拨打服务电话
	 * 
	 * @param view
	 */
	public void callServiceCenter(View view) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		// Started from the base context, which is not an activity, so a new task flag is needed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
	}

	/**
	 * 找医生
	 * 
	 * @param view
	 */
	public void wantDoctor(View view) {
		if (!canConnServer) {
			ToastUtils.showToast(getApplicationContext(), "网络不稳定,请检查网络...");
		} else {
			showDoctorList();
			title.setText("我要医生");
			ActionBarNamecut = 1;
			// Looked up after showDoctorList, then filtered to entries of type "doctor".
			DoctorListFragment fragment = (DoctorListFragment) getFragmentManager().findFragmentByTag(LIST_TAG);
			fragment.showOnly("doctor");
			currentIsMapView = false;
		}
	}

	/**
	 * 找护士
	 * 
	 * @param view
	 */
	public void wangExpert(View view) {
		if (!canConnServer) {
			ToastUtils.showToast(getApplicationContext(), "网络不稳定,请检查网络...");
		} else {
			showDoctorList();
			ActionBarNamecut = 2;
			title.setText("我要护士");
			DoctorListFragment fragment = (DoctorListFragment) getFragmentManager().findFragmentByTag(LIST_TAG);
			// Same flow as wantDoctor but filtered to "expert".
			fragment.showOnly("expert");
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 at start, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;

	/**
	 * Does not call super, so nothing is put into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * 按两次返回职能,按返回键隐藏侧边栏
	 */
	@Override
	public void onBackPressed() {
		// An open drawer is closed first; otherwise two presses within 2000 ms exit. E.g. a press
		// at 10000 ms shows the toast and stores 10000, one at 11500 gives 1500 and goes home, one
		// at 13000 gives 3000 and shows the toast again.
		if (slidingFragment.isDrawerOpen())
			drawer.closeDrawers();
		else if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToast(getApplicationContext(), "在按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			// 回到桌面
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// Going to the launcher puts the app in the background without finishing this
			// activity.
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// 判断是否可以连接服务器
	private class ConnectServer extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try {
				URL url = new URL("http://203.0.113.10:8080/ylss/");
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				// Only an HTTP 200 response counts as reachable; other codes and any exception,
				// such as a timeout, give false.
				httpURLConnection.setConnectTimeout(10000);

				if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					b = true;
				} else {
					b = false;
				}
			} catch (Exception e) {
				b = false;
			}

			return b;
		}

		// 返回的是doInBackground返回值
		@Override
		protected void onPostExecute(Boolean connOk) {
			// Runs on the UI thread, so canConnServer is written there.
			canConnServer = connOk;
		}
	}
}
