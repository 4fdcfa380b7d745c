/*
 * Opens a full-screen pager of images on a black background. The image URLs come from the
 * "urlList" extra, and the pages are built by ImageScaleAdapter. It starts on the "currentItem"
 * index, or on the first image when that extra is absent.
 */
package com.lorverex.patient.activity.order;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.lorverex.patient.adapter.ImageScaleAdapter;

/**
 * 大图浏览：可左右滑动、缩放的图片列表，点击图片关闭
 */
public class ImageScaleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        pager.setAdapter(new ImageScaleAdapter(this, getIntent().getStringArrayListExtra("urlList")));
        pager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
    }
}
