package com.lorverex.patient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ConvertImg {

    /**
     * The image saved at the path, or null when there is none.
     */
    public static Bitmap getBitMapFromPath(String path) {
        // decodeFile also gives null for an empty or undecodable file.
        return BitmapFactory.decodeFile(path);
    }
}
