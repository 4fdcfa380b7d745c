package com.lorverex.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorverex.patient.activity.startPage.NewFeatureActivity;
import com.lorverex.patient.activity.startPage.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches StartPageActivity with the server stand-in running, follows
 * the screens the app opens (paging through the intro of a first start), prints the texts of the one it shows and saves a screenshot of it in
 * target/screenshot.png. Pass -Dscreens=N to follow N started screens at most.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Starts the server before the first screen is built, because the start screen may call it
     * during setup.
     */
    @Test
    public void start() throws Exception {
        StandIn.start();
        Activity shown = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Follows at most the number of screens given by -Dscreens, five by default, so a chain of
        // screens that keep opening each other still ends.
        for (int i = 0; i < Integer.getInteger("screens", 5); i++) {
            if (shown instanceof NewFeatureActivity) {
                // the intro: page on to the last page and tap it, as a user does
                ViewPager pager = shown.findViewById(R.id.pager);
                // Jumps straight to the last page without scrolling, the only page whose tap
                // leaves the intro here.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                StandIn.waitFor(() -> true);
                ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().performClick();
            }
            Intent next = shadowOf(shown).getNextStartedActivity();
            // Stops at the first screen that starts nothing or stays open. That screen is the one
            // the user sees.
            if (next == null || !shown.isFinishing()) {
                break;
            }
            // asSubclass fails with ClassCastException if the started component is not an
            // Activity.
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(c, next).setup().get();
        }
        final Activity screen = shown;
        StandIn.waitFor(() -> true);
        Thread.sleep(1500);
        StandIn.waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("SCREEN " + screen.getClass().getName());
        print(root);
        // createBitmap rejects a width or height of 0, so a screen that was never laid out still
        // gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory. The target folder must already exist or the
        // stream cannot be opened.
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE hides its whole subtree, and empty
     * texts are not printed.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
