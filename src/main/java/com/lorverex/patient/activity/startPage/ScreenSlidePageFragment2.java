/*
 * Second slide page: inflates its own fixed layout and returns it, with no arguments, state or
 * click handling.
 */
package com.lorverex.patient.activity.startPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorverex.patient.R;

public class ScreenSlidePageFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int resId = R.layout.fragment_screen_slide_page2;
        // The view is not attached here; the container only supplies layout params, and the
        // fragment manager adds the view.
        return inflater.inflate(resId, container, false);
    }
}
