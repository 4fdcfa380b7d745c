package com.lorverex.patient.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorverex.patient.R;

/**
 * 首页：主界面content_frame中的菜单
 */
public class MenuFragment extends Fragment {
    public static MenuFragment newInstance(String type) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putString("pushMessage", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }
}
