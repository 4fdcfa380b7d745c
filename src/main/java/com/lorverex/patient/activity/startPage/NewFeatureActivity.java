/*
 * Shows four introduction pages in a ViewPager. Each page is a different fragment class, and all
 * four are held in one fixed array that the adapter indexes by position.
 */
package com.lorverex.patient.activity.startPage;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorverex.patient.R;

/**
 * 首次启动的新功能介绍页，最后一页进入主界面
 */
public class NewFeatureActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feature);
        // Built once per onCreate. FragmentPagerAdapter calls getItem only when the fragment
        // manager holds no fragment for that position, so after a restore the restored fragments
        // are used rather than these instances.
        final Fragment[] pages = {new ScreenSlidePageFragment(), new ScreenSlidePageFragment2(),
                new ScreenSlidePageFragment3(), new ScreenSlidePageFragment4()};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED.
        // Off-screen pages stop at STARTED.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position runs from 0 to 3 because getCount returns the array length of 4.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }
}
