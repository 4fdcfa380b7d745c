/*
 * Saves a Bitmap as a file: the image is compressed to JPEG bytes, then written under a given
 * directory or, when none is given, under a dated folder on external storage. The shorter
 * overloads all funnel into the byte-array saveFile, which returns the written path or an empty
 * string on any failure.
 */
package com.lorverex.patient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件保存工具类
 */
public class FileUtil {

    /**
     * 保存数据文件到默认目录
     *
     * @param fileName 文件名
     */
    public static String saveFile(Context context, String fileName, Bitmap bit) {
        return saveFile(context, "", fileName, bit);
    }

    /**
     * 保存数据文件
     *
     * @param dic      存储目录
     * @param fileName 文件名
     */
    public static String saveFile(Context context, String dic, String fileName, Bitmap bit) {
        byte[] data = bitmapToBytes(bit);
        return saveFile(context, dic, fileName, data);
    }

    public static byte[] bitmapToBytes(Bitmap bm) {
        byte[] bytes = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparency is
        // not kept.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        bytes = bao.toByteArray();
        return bytes;
    }

    /**
     * 保存数据文件，失败时返回空字符串
     *
     * @param dic     存储目录
     */
    public static String saveFile(Context context, String dic, String fileName, byte[] data) {
        String path = "";
        FileOutputStream fos = null;
        // Eight-digit year, month and day string that names the default daily folder.
        String sysDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        try {
            if (dic == null || dic.trim().length() == 0) {
                dic = Environment.getExternalStorageDirectory() + "/ylss/" + sysDate + "/";
            }

            File parentFile = new File(dic);
            if (!parentFile.exists()) {
                // If mkdirs cannot make the folder, opening the stream below throws and the catch
                // turns the result into "".
                parentFile.mkdirs();
            }
            File file = new File(dic, "" + fileName);

            // path is set before writing, so both catch blocks reset it to keep failures returning
            // "".
            path = file.getPath();
            fos = new FileOutputStream(new File(dic, "" + fileName));
            fos.write(data);
        } catch (Exception e) {
            path = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    path = "";
                }
            }
        }
        return path;
    }

    /**
     * 检测当前系统，SD卡是否存在
     */
    public static boolean hasSDCard() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount yields false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
