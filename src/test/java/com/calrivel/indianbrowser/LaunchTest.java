/*
 * Robolectric tests of the launcher ARY_Splash, which shows the app name full screen and, five
 * seconds later, starts ARY_StartSplash and finishes itself. The main looper is advanced by hand
 * with idleFor, so the delay is checked on both sides of the five-second mark. A second test shows
 * that the pending start survives a pause and resume, and also a recreation.
 */
package com.calrivel.indianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calrivel.indianbrowser.Splash.ARY_Splash;
import com.calrivel.indianbrowser.Splash.ARY_StartSplash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import appsserver.AppsServer;

/** The launcher, started as in the README, with the stand-in apps server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensStartScreenAfterFiveSeconds() throws Exception {
        // The server is needed by the start screen that is later built from the captured intent.
        AppsServer server = TestSupport.serve(TestSupport.APPS_DATA);
        try {
            ARY_Splash splash = Robolectric.buildActivity(ARY_Splash.class).setup().get();
            assertTrue((splash.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            ViewGroup splashLayout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(splash.getString(R.string.app_name),
                    ((TextView) splashLayout.getChildAt(0)).getText().toString());

            // After 4900 ms nothing has started. 100 ms more reaches 5000 ms and the start screen
            // launches, which pins the delay to within that 100 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(ARY_StartSplash.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // Building ARY_StartSplash from the captured intent follows the real hand-off. Its
            // grid shows three apps once the fetch returns.
            ARY_StartSplash start = Robolectric.buildActivity(ARY_StartSplash.class, next).setup().get();
            TestSupport.waitUntil(() -> start.moreAppsGrid.getAdapter() != null);
            assertEquals(3, start.moreAppsGrid.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void splashStillOpensStartScreenAfterBriefPauseOrRecreation() {
        ActivityController<ARY_Splash> paused = Robolectric.buildActivity(ARY_Splash.class).setup();
        // A pause followed by resume must not cancel the pending start.
        paused.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(ARY_StartSplash.class.getName(),
                shadowOf(paused.get()).getNextStartedActivity().getComponent().getClassName());

        ActivityController<ARY_Splash> rotated = Robolectric.buildActivity(ARY_Splash.class).setup();
        // recreate() destroys and rebuilds the activity, as a rotation does, and the new instance
        // must still open the start screen after 5000 ms.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(ARY_StartSplash.class.getName(),
                shadowOf(rotated.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
