/*
 * Lazily built singleton that takes the EaseUI instance when constructed and hands out that
 * instance's notifier for message alerts.
 */
package com.lorverex.patient.util;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;

/**
 * UI视图主要Controller
 */
public class DemoHelper {

    private static DemoHelper instance;

    /**
     * EaseUI对象，SDK的主要Controller类
     */
    private EaseUI easeUI = EaseUI.getInstance();

    /**
     * 消息提醒Controller
     */
    public EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }

    /**
     * HuanXin SDK帮助类
     */

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }
}
