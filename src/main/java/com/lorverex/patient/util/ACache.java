package com.lorverex.patient.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A disk cache of texts, one file per key under the app's cache folder. Each file holds the time
 * (epoch millis) the value expires, a space, then the value.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The result is ignored; mkdirs returns false when the folder is already there.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * Keeps the value for saveTime seconds.
     */
    public void put(String key, String value, int saveTime) {
        try {
            // The key becomes the file name, so it must be a valid name with no slash.
            FileWriter writer = new FileWriter(new File(dir, key));
            // 1000L widens to long before multiplying, so no int overflow. For example, 60 seconds
            // at time 1700000000000 writes "1700000060000 value".
            writer.write((System.currentTimeMillis() + saveTime * 1000L) + " " + value);
            writer.close();
        } catch (IOException e) {
            // On failure the value is only logged and not stored.
            e.printStackTrace();
        }
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Delete results are ignored; every key goes, expired or not.
                file.delete();
            }
        }
    }
}
