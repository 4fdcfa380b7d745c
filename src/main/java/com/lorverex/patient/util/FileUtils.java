/*
 * Builds and manages the app's file tree: a root folder named by ROOT on external storage when
 * usable, otherwise inside the app's private files directory, with Log, Image, Apks and audio
 * subfolders created on request. createFile turns a type code into a timestamped path in one of
 * those folders, and clear removes the whole root recursively. Stream helpers copy an InputStream
 * into a file and check an existing file's size, and hashKeyForDisk turns a string into a hex MD5
 * key.
 */
package com.lorverex.patient.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具类
 */
public class FileUtils {

    public static final String ROOT = "/SunlandMiFi";
    public static final String LOG = "/Log";
    public static final String APKS = "/Apks";
    public static final String AUDIO = "/audio";
    public static final String IMAGE = "/Image";

    public static final byte FILE_TYPE_AUDIO = 0;
    public static final byte FILE_TYPE_LOG = 1;
    public static final byte FILE_TYPE_IMAGE = 2;
    public static final byte FILE_TYPE_MEDICAL = 3;
    public static final byte FILE_TYPE_TEMP = 4;

    /**
     * 判断是否有SD卡
     */
    public static boolean hasSDCard() {
        // Unlike FileUtil.hasSDCard, this also returns true when external storage is built in and
        // not removable, even if it is not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    /**
     * 获得根目录
     */
    public static String getRootDir(Context context) {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT;
        } else {
            return context.getFilesDir().getAbsolutePath() + ROOT;
        }
    }

    /**
     * 获得根目录
     */
    public static String getRootFilePath(Context context) {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT;
        } else {
            // Unlike getRootDir, the fallback here omits ROOT, so on internal storage
            // getLogFileDir gives filesDir/Log while getLogDir gives filesDir plus ROOT plus
            // /Log/.
            return context.getFilesDir().getAbsolutePath();
        }
    }

    /**
     * 获得日志目录
     */
    public static String getLogDir(Context context) {
        // Each directory getter ends with a separator so a file name can be appended directly, and
        // makes the folder on every call.
        String pathName = getRootDir(context) + LOG + File.separator;

        createDirectory(pathName);
        return pathName;
    }

    /**
     * 获取日志文件目录
     */
    public static String getLogFileDir(Context context) {
        String pathName = getRootFilePath(context) + LOG;
        createDirectory(pathName);
        return pathName;
    }

    /**
     * 获得图片目录
     */
    public static String getImageDir(Context context) {
        String pathName = getRootDir(context) + IMAGE + File.separator;
        createDirectory(pathName);
        return pathName;
    }

    /**
     * 获得APK目录
     */
    public static String getApksDir(Context context) {
        String pathName = getRootDir(context) + APKS + File.separator;
        createDirectory(pathName);
        return pathName;
    }

    /**
     * 获得录音目录
     */
    public static String getAudioDir(Context context) {
        String pathName = getRootDir(context) + AUDIO + File.separator;

        createDirectory(pathName);
        return pathName;
    }

    /**
     * 体检项目图片目录
     */
    public static String getMedicalDir(Context context) {
        // Resolves to the same folder as getImageDir.
        String pathName = getRootDir(context) + IMAGE + File.separator;

        createDirectory(pathName);
        return pathName;
    }

    /**
     * 创建文件
     *
     * @param type 创建的类型
     */
    public static String createFile(Context context, int type) {
        String path = "";
        // The byte constants widen to int for these labels. Every path is the chosen folder plus
        // the current time in milliseconds plus a suffix; only the folder is created, not the
        // file. With the clock at 1000 ms, FILE_TYPE_IMAGE gives root/Image/1000.jpg and code 62
        // gives root/audio/10001.jpg.
        switch (type) {
            case FILE_TYPE_AUDIO: {
                path = getAudioDir(context) + System.currentTimeMillis() + ".jpg";
                break;
            }
            case FILE_TYPE_LOG: {
                path = getLogDir(context) + System.currentTimeMillis() + ".jpg";
                break;
            }
            case FILE_TYPE_IMAGE: {
                path = getImageDir(context) + System.currentTimeMillis() + ".jpg";
                break;
            }
            case FILE_TYPE_MEDICAL:
                path = getMedicalDir(context) + System.currentTimeMillis() + ".jpg";

                break;
            case FILE_TYPE_TEMP: {
                path = getImageDir(context) + System.currentTimeMillis() + ".jpg";
                break;
            }
            case 62:
                path = getAudioDir(context) + System.currentTimeMillis() + "1.jpg";
                break;
            case 63:
                path = getAudioDir(context) + System.currentTimeMillis() + "2.jpg";
                break;
            default:
                // Any other code fails fast instead of returning an empty path.
                throw new IllegalArgumentException("Unsupported file type: " + type);
        }
        return path;
    }

    /**
     * 清空缓存
     */
    public static void clear(Context context) {
        deleteDirectory(getRootDir(context));
    }

    /**
     * Creates a directory
     */
    public static boolean createDirectory(String directory) {
        if (directory == null)
            return false;

        File file = new File(directory);
        // An existing path counts as success even if it is a plain file.
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }

    /**
     * 删除所有文件
     */
    public static boolean deleteDirectory(String directory) {
        if (directory == null)
            return false;

        File file = new File(directory);
        if (!file.exists()) {
            return false;
        }

        // Children go first because File.delete cannot remove a non-empty directory; a plain file
        // skips the loop and is deleted directly.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i].getAbsolutePath());
                } else {
                    files[i].delete();
                }
            }
        }
        file.delete();
        // Returns true once the path existed, whether or not each delete succeeded.
        return true;
    }

    /**
     * 获得文件的名称
     */
    public static String getSimpleName(String path) {
        int index = path.lastIndexOf('/');
        // For "a/b/c.jpg" the last slash is at 3, giving "c.jpg"; a path with no slash is returned
        // whole.
        return index == -1 ? path : path.substring(index + 1);
    }

    /**
     * 判断同名同大小的文件是否存在
     */
    public static boolean isSameFile(File pathFile, long fileSize) {
        boolean isSame = false;
        if (pathFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(pathFile);
                // available on a freshly opened FileInputStream reports the bytes left to read,
                // used here as the file size; a file of another size is deleted and false is
                // returned.
                if (fis.available() == fileSize) {
                    isSame = true;
                } else {
                    pathFile.delete();
                }
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSame;
    }

    /**
     * 写接收文件
     */
    public static void writeToFile(InputStream is, File pathFile) {
        if (pathFile == null) {
            return;
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }
            bis = new BufferedInputStream(is);
            // FileOutputStream truncates any existing content, and the loop copies in 1024-byte
            // chunks until read returns -1.
            bos = new BufferedOutputStream(new FileOutputStream(pathFile));
            byte[] by = new byte[1024];
            int c;
            while ((c = bis.read(by)) != -1) {
                bos.write(by, 0, c);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A failed copy deletes the partial file so no truncated file is left behind.
            pathFile.delete();
        } finally {
            try {
                if (bis != null) {
                    // Closing the buffered input stream also closes the caller's stream is.
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * 用MD5生成磁盘缓存的键
     */
    public static String hashKeyForDisk(String value) {
        String cacheKey;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; the 16-byte digest becomes a
            // 32-character hex key.
            digest.update(value.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the key falls back to the decimal String hashCode.
            cacheKey = String.valueOf(value.hashCode());
        }
        return cacheKey;
    }

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 prints as ff rather than
            // ffffffff; a value such as 0x0a gives "a" and is padded to "0a".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
