// Stand-in for TakePhoto's capture/pick-and-crop helper: the "photo" is the file named by system property standin.photo (default: a small PNG it writes to the cache dir).
package com.jph.takephoto.app;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhoto {
    private final TakePhotoActivity activity;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void onPicTakeCrop(Uri out) {
        deliver(out);
    }

    public void onPicSelectCrop(Uri out) {
        deliver(out);
    }

    /** Copies the photo to the file the crop should go to (when it is a file uri) and reports that path. */
    private void deliver(Uri out) {
        String path;
        String error = null;
        try {
            String p = System.getProperty("standin.photo");
            File src = p != null ? new File(p) : new File(activity.getCacheDir(), "standin-photo.png");
            if (p == null && !src.exists()) {
                Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                b.eraseColor(0xFF4A90D9);
                try (OutputStream os = new FileOutputStream(src)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
            }
            File dst = out != null && "file".equals(out.getScheme()) ? new File(out.getPath()) : src;
            if (!dst.equals(src)) {
                try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            path = dst.getPath();
        } catch (IOException e) {
            path = null;
            error = e.toString();
        }
        final String result = path;
        final String msg = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                activity.takeSuccess(result);
            } else {
                activity.takeFail(msg);
            }
        });
    }
}
