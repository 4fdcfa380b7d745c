package com.lorverex.patient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class MyBitMap {

    /**
     * Saves the user's head icon to files/headIcon (the "headIconLocalPath" the login stores) and
     * returns that path.
     */
    public static String toFile(Bitmap bitmap, Context context) {
        // Always the same path, so each new icon overwrites the last one.
        String path = context.getFilesDir() + "/headIcon";
        toFileWithPath(bitmap, context, path);
        return path;
    }

    /**
     * Saves the bitmap as a JPEG at the path, making its folder. A null bitmap (nothing was
     * downloaded) leaves an empty file, which reads back as no bitmap.
     */
    public static void toFileWithPath(Bitmap bitmap, Context context, String path) {
        File file = new File(path);
        // The folder must exist before FileOutputStream opens the file.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100; JPEG keeps no transparency. A null bitmap throws here after the
                // empty file was made, and the catch logs it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // finally closes the stream even when compress throws.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the (unattached) view out at width x height px and draws it into a bitmap, e.g. for a
     * map marker.
     */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        // EXACTLY forces this size whatever the view's layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // layout must run before draw, or the view draws at 0 x 0.
        view.layout(0, 0, width, height);
        // ARGB_8888 keeps transparency at 4 bytes a pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
