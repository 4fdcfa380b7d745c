package com.lorverex.patient.adapter;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.lorverex.patient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表适配器基类: the shared image loader (set up by the Application) and default display options
 * for row images. A subclass may replace options.
 */
public abstract class MyListBaseAdapter extends BaseAdapter {
    /**
     * Shared singleton. It must be initialised before displayImage is first called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder is used for loading, an empty uri and a failure. RGB_565 uses 2 bytes
     * per pixel and has no alpha.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.zhanweibanner)
            .showImageForEmptyUri(R.drawable.zhanweibanner)
            .showImageOnFail(R.drawable.zhanweibanner)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}
