/*
 * Drives the app's start-up paths under Robolectric: a first launch goes from the start page
 * through the four-page intro to the home screen with its menu fragment, and a repeated launch
 * goes straight home. Two more tests set or keep the installed version code, then open the home
 * screen and check whether an update dialog appears, following a download through its progress
 * dialog. next() reads started activities from each activity's shadow, and StandIn is started once
 * before any test runs.
 */
package com.lorverex.patient;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.viewpager.widget.ViewPager;

import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MenuFragment;
import com.lorverex.patient.activity.startPage.NewFeatureActivity;
import com.lorverex.patient.activity.startPage.StartPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call gives the
     * following start, or null once none is left.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheIntroThenHome_secondStartGoesHome() throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Intent intro = next(start);
        assertEquals(NewFeatureActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(start.isFinishing());

        NewFeatureActivity feature = Robolectric.buildActivity(NewFeatureActivity.class, intro).setup().get();
        ViewPager pager = feature.findViewById(R.id.pager);
        // Four pages means index 3 is the last; passing false to setCurrentItem jumps there
        // without a scroll animation.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        // The last page's view must exist before it is clicked, so this first needs the pager to
        // have children and the activity's fragment manager to hold fragments.
        StandIn.waitFor(() -> pager.getChildCount() > 0 && feature.getSupportFragmentManager().getFragments().size() > 0);
        // Fetches the fragment for page 3 from the adapter so that its root view can be clicked;
        // that click is expected to start MainActivity.
        androidx.fragment.app.Fragment last = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 3);
        last.getView().performClick();
        Intent home = next(feature);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Setting up the home screen must place MenuFragment in R.id.content_frame.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MenuFragment);

        // This stays in the same test so the state left by the intro pass still applies; a fresh
        // start page must now route to MainActivity, not the intro.
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheDownload() throws Exception {
        // Version code 0 makes the version reported by the server count as newer, so an update
        // dialog is expected.
        installedVersion(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // the offered download comes in and its progress dialog closes; the app writes it to a device's /sdcard
        File sdcard = new File("/sdcard");
        // mkdir returns false when /sdcard already exists, so made records whether this test
        // created it; the finally block then removes only a directory the test made.
        boolean made = sdcard.mkdir();
        try {
            // Confirming the update dialog starts the download, whose progress dialog becomes the
            // latest dialog.
            d.findViewById(R.id.queding_version).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            StandIn.waitFor(() -> !progress.isShowing());
        } finally {
            // The downloaded file is deleted whether or not the assertions passed.
            new File(sdcard, "mifi30app314.apk").delete();
            if (made) {
                sdcard.delete();
            }
        }
    }

    /**
     * Robolectric's mutable PackageInfo for the app's own package; changing versionCode here
     * changes the installed version the app reads.
     */
    private static void installedVersion(int code) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = code;
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        long mark = StandIn.mark();
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.answered("versionUpdate.do", mark);
        // Here the installed version code is left unchanged, so no dialog of any kind may have
        // been shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
