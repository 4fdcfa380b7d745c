/*
 * Backs a full-screen image pager: each URL becomes one page showing an `ImageView` wrapped by a
 * `PhotoViewAttacher` for zooming. Images load asynchronously through the shared Universal Image
 * Loader instance. When a load completes, the attacher is refreshed, and tapping the photo
 * finishes the hosting activity. Each page's view is itself the key returned to the pager, and it
 * is removed again in `destroyItem`.
 */
package com.lorverex.patient.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorverex.patient.activity.order.ImageScaleActivity;
import com.lorverex.patient.util.ImageLoaderOptions;
import com.lorverex.patient.van.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 图片缩放adapter
 */
public class ImageScaleAdapter extends PagerAdapter {

    /**
     * Held as an `Activity` so that a photo tap can call `finish()`.
     */
    private Activity mContext;
    private ArrayList<String> list;

    @Override
    public int getCount() {
        return list.size();
    }

    public ImageScaleAdapter(ImageScaleActivity context,
                             ArrayList<String> list) {
        super();
        this.list = list;
        this.mContext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because `instantiateItem` returns the page's view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageview = new ImageView(mContext);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        // Final so the load listener below can refresh this page's attacher after the bitmap
        // arrives.
        final PhotoViewAttacher attacher=new PhotoViewAttacher(imageview);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A single tap anywhere on the photo closes the viewer.
                mContext.finish();
            }
        });

        String url = list.get(position);
        ImageLoader.getInstance().displayImage(url,
                imageview, ImageLoaderOptions.pager_options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.i("listsize", "onLoadingStarted" + imageUri);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // getCause can be null for some failure types, so the logging
                        // does not dereference it.
                        Log.i("listsize", "onLoadingFailed " + failReason.getType() + " " + failReason.getCause());
                    }

                  @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
							 // The bitmap arrives after the attacher was built, so it must
							 // recompute its bounds and matrix for the new drawable, or zooming
							 // would use the empty image's size.
							 attacher.update();

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });

        // The pager needs the view added to the container here and removed in `destroyItem`.
        container.addView(imageview);
        return imageview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
