/*
 * Builds one shared Universal Image Loader option set for the image pager: EXIF orientation is
 * honoured, images are scaled down by an integer sample factor, and RGB_565 takes half the memory
 * per pixel of ARGB_8888 but keeps no alpha.
 */
package com.lorverex.patient.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageLoaderOptions {

    /**
     * For the full-screen image pager: cached in memory and on disk.
     */
    public static final DisplayImageOptions pager_options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
