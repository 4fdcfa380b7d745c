/*
 * Third slide page: inflates a fixed layout as the fragment's view, with nothing passed in and
 * nothing kept.
 */
package com.lorverex.patient.activity.startPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorverex.patient.R;

public class ScreenSlidePageFragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int resId = R.layout.fragment_screen_slide_page3;
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container.
        return inflater.inflate(resId, container, false);
    }
}
