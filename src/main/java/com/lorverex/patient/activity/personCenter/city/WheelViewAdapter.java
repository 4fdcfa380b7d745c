package com.lorverex.patient.activity.personCenter.city;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * 取得选项内容的View对象
     *
     * @param index       选项的索引
     * @param convertView 可复用的View对象
     * @param parent      父容器
     * @return 选项内容的View对象
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * @return Adapter中的选项总数
     */
    int getItemsCount();

    /**
     * 如果没有选项，返回一个空View
     *
     * @param convertView 可复用的View对象
     * @param parent      父容器
     * @return 空View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册DataSetObserver
     *
     * @param observer 数据观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * UnRegister DataSetObserver
     *
     * @param observer 数据观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
