/*
 * Displays the single image whose address arrives in the "path" intent extra, loaded through the
 * shared ImageLoader instance when the activity is created.
 */
package com.lorverex.patient.activity.medicine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;

public class ShowBigImageActivity extends MyActivity {

	private String path;
	private ImageView image;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		// The starting intent must carry extras; a missing "path" yields null, which the loader
		// treats as an empty address.
		path=getIntent().getExtras().getString("path");
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		image = (ImageView) findViewById(R.id.big_image);
		// The same drawable covers loading, empty and failed cases, and a radius of 0 leaves the
		// corners square.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.mipmap.ylssyi)
				.showImageForEmptyUri(R.mipmap.ylssyi)
				.showImageOnFail(R.mipmap.ylssyi)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		imageLoader.displayImage(path, image, options);
	}

}
