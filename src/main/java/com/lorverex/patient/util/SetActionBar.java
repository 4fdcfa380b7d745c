package com.lorverex.patient.util;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;

/**
 * Puts the older screens' title bar (action_bar_three: back arrow and title) into the action bar.
 */
public class SetActionBar {

    /**
     * The back arrow closes the screen.
     */
    public static void set(final AppCompatActivity activity, String title) {
        // The activity's theme must provide an action bar, or this is null.
        ActionBar actionBar = activity.getSupportActionBar();
        // Only DISPLAY_SHOW_CUSTOM is set, so the default title and home icon are hidden and just
        // the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_three);
        View v = actionBar.getCustomView();
        ((TextView) v.findViewById(R.id.title)).setText(title);
        v.findViewById(R.id.top_left_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * The back arrow closes the screen and opens the main screen.
     */
    public static void setBackToMain(final AppCompatActivity activity, String title) {
        set(activity, title);
        // Replaces the listener that set() installed; a view keeps one click listener, so this one
        // wins.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.top_left_back)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The main screen starts before this one finishes, so back lands there
                        // even when this screen was opened on its own.
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                });
    }
}
