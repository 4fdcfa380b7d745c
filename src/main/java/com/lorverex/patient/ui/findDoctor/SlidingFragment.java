/*
 * Side drawer menu for the main screen. It inflates its layout, binds its views with ButterKnife,
 * and shows either a login prompt with a default portrait or the stored user name and head icon.
 * Clicks on its seven entries are routed to activities. Login state is read from preferences on
 * each click, so the same entry can lead either to the login screen or to its feature. The host
 * activity must be a MainActivity, and isDrawerOpen can only report true after setUp has supplied
 * the DrawerLayout.
 */
package com.lorverex.patient.ui.findDoctor;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.ui.aboutMore.AboutMoreActivity;
import com.lorverex.patient.ui.aboutMore.FeedbackActivity;
import com.lorverex.patient.ui.aboutMore.ServiceDescActivity;
import com.lorverex.patient.ui.currentOrder.CurrentOrder;
import com.lorverex.patient.ui.loginRegister.LoginActivity;
import com.lorverex.patient.ui.orderHistory.OrderHistoryActivity;
import com.lorverex.patient.ui.personalCenter.PersonCenterActivity;
import com.lorverex.patient.view.CircularImage;
import com.lorverex.patient.util.GetPreference;

import java.util.Arrays;

public class SlidingFragment extends Fragment implements OnClickListener {

	@Bind(R.id.headIconView)
	CircularImage headIconView;
	@Bind(R.id.doctorNameView)
	TextView userNameView;
	
	@Bind(R.id.findDoctorView)
	ImageView findDoctorView;
	@Bind(R.id.myWalletView)
	ImageView myWalletView;
	@Bind(R.id.currentOrderView)
	ImageView currentOrderView;
	@Bind(R.id.orderHistoryView)
	ImageView orderHistoryView;
	@Bind(R.id.serviceDescView)
	ImageView serviceDescView;
	@Bind(R.id.aboutMoreView)
	ImageView aboutMoreView;
	
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private View thisView;
	private Context context;
	MainActivity mainActivity;
	
	/**
	 * Click targets in a fixed order; onClick uses each view's position here as the index into its
	 * activity table, so both must keep the same order.
	 */
	View [] viewArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_sliding, container,
				false);
		
		ButterKnife.bind(this, thisView);
		
		// Kept for the preference reads and intents made later in onClick.
		context = getActivity().getApplicationContext();
		mainActivity = (MainActivity) getActivity();
		
		if(!GetPreference.getAlreadyLogin(context)) {
			userNameView.setText("请点击头像登陆");
			headIconView.setImageDrawable(getResources().getDrawable(R.drawable.default_portrait));
		}else {
			userNameView.setText(GetPreference.getPreference(context, "userName"));
			
			String path = GetPreference.getPreference(context, "headIconLocalPath");
			
			// The head icon is decoded from a local file path that is kept in preferences.
			headIconView.setImageBitmap(BitmapFactory.decodeFile(path));
		}

		viewArray = new View[]{headIconView, findDoctorView, myWalletView,
							currentOrderView, orderHistoryView, 
							serviceDescView, aboutMoreView};
		
		for (View view : viewArray) {
			
			view.setOnClickListener(this);
			
		}
		
		return thisView;
	}

	/**
	 * Keeps the drawer layout for isDrawerOpen and installs a toggle as the drawer listener; the
	 * toggle's state change handler closes the keyboard.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mDrawerLayout = drawerLayout;
		getActionBar();

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.drawable.drawer_shadow, 0,
				0) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			// Any drawer movement hides the soft keyboard from the focused view, if there is one,
			// and switches the window to pan mode rather than resizing.
			@Override
			public void onDrawerStateChanged(int newState) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focusView = getActivity().getCurrentFocus();
				if (focusView != null) {
					imm.hideSoftInputFromWindow(focusView
							.getWindowToken(), 0);
				}
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle); // 设置监听
	}

	private ActionBar getActionBar() {
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	public boolean isDrawerOpen() {
		// Returns false until setUp has supplied a drawer layout; the fragment's own root view is
		// the drawer being checked.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(thisView);
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Position of the clicked view in viewArray, e.g. headIconView gives 0 and aboutMoreView
		// gives 6; it selects the entry at the same position in activityClass.
		int indexOfView = Arrays.asList(viewArray).indexOf(v);
		
		Class<?>[] activityClass = {PersonCenterActivity.class, MainActivity.class,
									FeedbackActivity.class,
									CurrentOrder.class, 
									OrderHistoryActivity.class, 
									ServiceDescActivity.class,
									AboutMoreActivity.class};
		
		// When logged out, only the service description (5) and about (6) entries open their
		// screens; the head icon and every other entry open the login screen.
		if(!GetPreference.getAlreadyLogin(context)) {
			
			if(indexOfView==0) {
				
				startActivity(new Intent(context,LoginActivity.class));
				
			}else if(indexOfView==5) {
				
				startActivity(new Intent(context,activityClass[5]));
				
			}else if(indexOfView==6) {
				
				startActivity(new Intent(context,activityClass[6]));
			} 
			
			else {
				
				startActivity(new Intent(context,LoginActivity.class));
			}

		} else {
			
			// When logged in, the find doctor entry (1) stays in the main activity, showing the
			// map and closing the drawer through its static drawer field; every other index opens
			// the activity at the same position.
			if(indexOfView == 1) {
	            mainActivity.showMap();
				MainActivity.drawer.closeDrawers();
			}else {
			Intent intent = new Intent(mainActivity, activityClass[indexOfView]);
			
			startActivity(intent);
			}
		}
		

	}


}
