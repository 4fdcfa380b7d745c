/*
 * Loads images from a path into an ImageView with Glide using the application context. When the
 * path is null or shorter than five characters, it shows the placeholder directly and makes no
 * request. One method switches the view to FIT_XY once an image arrives; the other applies a
 * circular or rounded bitmap transformation.
 */
package com.lorverex.patient.van.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorverex.patient.activity.MyApplication;
import com.lorverex.patient.van.tool.GlideCircleTransform;
import com.lorverex.patient.van.tool.GlideRoundTransform;

public class GlideUtil {
    public static void GlideImage(String path, final ImageView imageView
            , int placeHolder) {
        Context context = MyApplication.getContext();
        if (path == null || path.length() < 5) {
            imageView.setImageResource(placeHolder);
        } else {
            // The placeholder shows while loading. The listener only adjusts the scale type and
            // returns false in both callbacks, so Glide still sets the image or handles the
            // failure itself.
            Glide.with(context).load(path).placeholder(placeHolder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                                       String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource,
                                                       boolean isFromMemoryCache) {
                            if (imageView == null) {
                                return false;
                            }
                            // The scale type changes only after a successful load, so the
                            // placeholder keeps the view's own scale type.
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }
    public static void GlideImageForYuan(String path, ImageView imageView
            , int placeHolder,int radio) {
        Context context = MyApplication.getContext();
        if (path == null || path.length() < 5) {
            imageView.setImageResource(placeHolder);
        } else {
            // A radio of 90 selects the circle transform; any other value is passed to the rounded
            // transform as its argument.
            if(90==radio){
                Glide.with(context).load(path).placeholder(placeHolder).transform(new BitmapTransformation[]{new GlideCircleTransform (context)}).into(imageView);
            }
            else{
                Glide.with(context).load(path).placeholder(placeHolder).transform(new BitmapTransformation[]{new GlideRoundTransform (context,radio)}).into(imageView);
            }
        }
    }
}
