/*
 * Follows the real launch path. It resolves the launcher intent the manifest declares, builds the
 * activity that intent names and advances the main looper past the splash delay. It then builds
 * the activity the splash started and collects the visible texts of its content view in
 * depth-first order. The printed class name and texts show what is on screen, and the assertions
 * expect HomeActivity with a 0 count and a 0.00 total first.
 */
package com.bellarel.booksdreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarel.booksdreams.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app as Android would and prints the screen in front. The launcher's
 * splash passes and the home screen comes up empty.
 */
public class StartTest extends DeviceTest {

    @Test
    public void launcherShowsSplashThenHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        // Two seconds is longer than the splash's 1500 ms delay, so the posted task has run and
        // called finish by this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        Activity front = start(shadowOf(splash).getNextStartedActivity());
        List<String> texts = new ArrayList<>();
        collectTexts(front.findViewById(android.R.id.content), texts);
        System.out.println("In front: " + front.getClass().getSimpleName());
        System.out.println("It shows: " + texts);

        assertTrue(front instanceof HomeActivity);
        assertEquals("0", texts.get(0));
        assertEquals("0.00", texts.get(1));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Loading the class from the intent's component name makes the test follow whatever the
        // manifest names as launcher, rather than hard-coding SplashScreenActivity.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden or gone views are skipped together with their subtrees, so texts.get(0) is the
        // first visible TextView in layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
