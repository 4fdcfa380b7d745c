/*
 * A bare View subclass with only the inflation constructor; it draws nothing and handles no input.
 */
package com.lorverex.patient.activity.personCenter.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件，目前只作为滚轮监听接口的参数类型
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
