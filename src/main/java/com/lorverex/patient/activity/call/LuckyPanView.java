/*
 * Runs a SurfaceView with its own render thread: surfaceCreated sets isRunning and starts the
 * thread, surfaceDestroyed clears it. The thread's loop calls draw, which locks the surface canvas
 * and posts it back. The shared isRunning flag is the only link between the callbacks and the
 * loop.
 */
package com.lorverex.patient.activity.call;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 仿 大转盘的使用 抽奖
 */
public class LuckyPanView  extends SurfaceView  implements SurfaceHolder.Callback, Runnable {
    /**
     * 用于绘制的线程
     */
    private Thread t;

    /**
     * 线程的控制开关
     */
    private boolean isRunning;

    /**
     * 与SurfaceView 相关的辅助类
     */
    private SurfaceHolder mHolder;
    /**
     * 与SurfaceView绑定的Canvas
     */
    private Canvas mCanvas;

    public LuckyPanView(Context context){
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHolder = getHolder();
        // Registers this view for the surface callbacks that start and stop the render thread.
        mHolder.addCallback(this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Keeps the screen on while this view is shown.
        this.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Set before the thread starts so its first loop check passes.
        isRunning = true;
        t = new Thread(this);
        t.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The loop checks the flag before each pass, so the thread ends after its current draw.
        isRunning = false;
    }

    @Override
    public void run() {
        while(isRunning)
        {
            draw();
        }

    }

    private void draw()
    {
        try
        {
            // lockCanvas can return null while the surface is unavailable; the finally block posts
            // only a canvas that was actually locked.
            mCanvas = mHolder.lockCanvas();
            if (mCanvas != null)
            { //draw something
            }
        } catch (Exception e)
        {
        } finally
        {
            if (mCanvas != null)
            {
                mHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

}
