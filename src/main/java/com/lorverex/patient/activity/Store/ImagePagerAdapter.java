/*
 * Supplies banner pages as ImageViews loaded through Universal Image Loader, and can report an
 * effectively endless page count so ViewFlow keeps advancing. Each page maps back to an image by
 * taking its position modulo the image count. A tap on a page opens BannerLink with the link at
 * the same index.
 */
package com.lorverex.patient.activity.Store;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorverex.patient.activity.newbanben.BannerLink;

import java.util.ArrayList;

/**
 * 轮播图的适配器：无限循环时页码对图片数取模，点击有链接的图片打开链接
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> imageIdList;
    private ArrayList<String> linkUrlArray;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, ArrayList<String> imageIdList, ArrayList<String> linkUrlArray, ArrayList<String> urlTitlesList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.linkUrlArray = linkUrlArray;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * 图片的实际张数
     */
    int getSize() {
        return imageIdList.size();
    }

    @Override
    public int getCount() {
        // In loop mode the pager sees Integer.MAX_VALUE pages, while getSize keeps the real count
        // for the indicator.
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 images, page 7 shows image 1; in loop mode the image list must not be empty, or
        // this divides by zero.
        final int index = position % imageIdList.size();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(imageIdList.get(index), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images past the end of the link list have no target, so tapping them does
                // nothing.
                if (index < linkUrlArray.size()) {
                    Intent intent = new Intent(context, BannerLink.class);
                    intent.putExtra("helpId", linkUrlArray.get(index));
                    context.startActivity(intent);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
