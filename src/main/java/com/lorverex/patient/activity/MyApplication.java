/*
 * Sets up process-wide state when the app starts: a static reference to the running application,
 * the map SDK, the image loader and a default crash handler. The crash handler starts a
 * short-lived thread with its own Looper so that a toast can be shown while the process is going
 * down. In some cases it also clears the stored login flag. It then passes the exception to
 * whichever handler was installed before. Other code reaches the application through the static
 * getters, which return null until onCreate has run.
 */
package com.lorverex.patient.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorverex.patient.util.ToastUtils;

public class MyApplication extends Application {
    /**
     * Set in onCreate, and returned by both static getters.
     */
    private static MyApplication instance;
    /** 当前用户的聊天昵称 */
    public static String currentUserNick = "";

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** 退出聊天账号 */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Delegates to the chat client, which reports the outcome through the callback.
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SDKInitializer.initialize(this);
        //初始化图片加载库
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
        //设置thread，异常捕获
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable e) {
                new Thread() {
                    @Override
                    public void run() {
                        //在新线程中准备Looper，以便显示提示
                        Looper.prepare();
                        Log.e("catchException", e.toString());
                        // Only when the exception's whole text equals this exact string is the
                        // saved alreadyLogin flag set to false. Because commit writes
                        // synchronously, the change is stored before the toast is shown.
                        if (e.toString().equals(" java.lang.IllegalArgumentException")) {
                            SharedPreferences sharedPref = getSharedPreferences("tokenSharedPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("alreadyLogin", false);
                            editor.commit();
                        }
                        ToastUtils.showToast(getApplicationContext(), "请检查输入或网络连接");
                        // Blocks this thread, processing its messages so that the toast queued
                        // above can be displayed.
                        Looper.loop();
                    }
                }.start();
                try {
                    // Gives the toast thread a brief moment to start before the crash is passed on.
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    Log.e("init", e1.toString());
                }
                // If no handler was installed before, nothing further is called with the
                // exception.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, e);
                }
            }
        });

    }
}
