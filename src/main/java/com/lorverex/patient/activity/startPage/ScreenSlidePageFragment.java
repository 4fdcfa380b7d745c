/*
 * Inflates a fixed slide-page layout as this fragment's view; no arguments, saved state or
 * listeners are involved.
 */
package com.lorverex.patient.activity.startPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorverex.patient.R;

public class ScreenSlidePageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int resId = R.layout.fragment_screen_slide_page;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(resId, container, false);
    }
}
