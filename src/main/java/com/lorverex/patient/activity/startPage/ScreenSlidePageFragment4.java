/*
 * Final slide page: inflates its layout and makes the whole page clickable, so a tap anywhere
 * opens the main screen and closes the hosting activity.
 */
package com.lorverex.patient.activity.startPage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;

public class ScreenSlidePageFragment4 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_screen_slide_page4, container, false);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
                // Finishing the host takes the slide sequence off the back stack, so Back from the
                // main screen does not return to it.
                getActivity().finish();
            }
        });
        return v;
    }
}
