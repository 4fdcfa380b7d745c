// Stand-in for the Baidu map SDK's icon factory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap b) {
        return new BitmapDescriptor(b);
    }
}
