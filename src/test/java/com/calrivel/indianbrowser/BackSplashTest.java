/*
 * Robolectric tests for the exit screen ARY_BackSplash. They start an AppsServer through
 * TestSupport.serve, build the activity, and check what it caches in PreferenceStore, what its
 * grid shows and which intents it starts. The fetch finishes asynchronously, so the tests poll
 * with TestSupport.waitUntil before asserting. The rating test drives the dialog opened by
 * onBackPressed and reads each star's drawable resource id to see which stars are filled.
 */
package com.calrivel.indianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivel.indianbrowser.Splash.ARY_BackSplash;
import com.calrivel.indianbrowser.Splash.ARY_StartSplash;
import com.calrivel.indianbrowser.Splash.ARY_Thank;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appsserver.AppsServer;
import util.PreferenceStore;

/** The exit screen's app grid, its rating dialog and the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class BackSplashTest {

    /**
     * A fresh folder per test, deleted afterwards, serves as the server's file root when a test
     * needs its own list file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gridShowsFetchedExitAppsAndOpensTheirPage() throws Exception {
        // The server is stopped in finally so that a failing assertion does not leave it running
        // into the next test.
        AppsServer server = TestSupport.serve(TestSupport.APPS_DATA);
        try {
            ARY_BackSplash activity = Robolectric.buildActivity(ARY_BackSplash.class).setup().get();
            // The adapter is set only after the background fetch returns, so the test polls for it
            // instead of asserting straight after setup.
            TestSupport.waitUntil(() -> activity.appGrid.getAdapter() != null);
            PreferenceStore prefs = PreferenceStore.getInstance(activity);
            // The exit list is cached under exit_json with a fetch time under
            // time_of_get_app_EXIT. The start screen's key splash1_json stays empty, so this
            // screen fetches only its own list.
            assertTrue(prefs.getString("exit_json").contains("Blue Music"));
            assertFalse(prefs.getString("time_of_get_app_EXIT").isEmpty());
            assertTrue(prefs.getString("splash1_json").isEmpty());

            Adapter grid = activity.appGrid.getAdapter();
            // Two apps with Blue Music first, in the order shownApp reads them from the grid's
            // item views.
            assertEquals(2, grid.getCount());
            assertEquals("Blue Music", TestSupport.shownApp(grid, 0));
            assertEquals("Red Notes", TestSupport.shownApp(grid, 1));
            // Clicking position 1 must open the second app's page, so the click handling and the
            // grid agree on order.
            activity.appGrid.performItemClick(null, 1, 1);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.rednotes", open.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyAnswerIsFetchedOnlyOnce() throws Exception {
        // An empty exit_apps.json exists before the server starts, so the first fetch gets an
        // empty body.
        File list = folder.newFile("exit_apps.json");
        AppsServer server = TestSupport.serve(folder.getRoot());
        try {
            ARY_BackSplash activity = Robolectric.buildActivity(ARY_BackSplash.class).setup().get();
            PreferenceStore prefs = PreferenceStore.getInstance(activity);
            // The test waits on the timestamp, not the adapter, because an empty answer sets no
            // adapter. The stored time is what shows the fetch has run.
            TestSupport.waitUntil(() -> !prefs.getString("time_of_get_app_EXIT").isEmpty());
            // The file is filled afterwards. After 500 ms and draining the main looper, the grid
            // must still have no adapter, which proves no second fetch ran.
            Files.writeString(list.toPath(), StartSplashTest.CACHED_LIST);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.appGrid.getAdapter());
        } finally {
            server.stop();
        }
    }

    /**
     * On this screen onBackPressed opens the rating dialog. ShadowDialog returns the most recently
     * shown dialog.
     */
    private static Dialog rate(ARY_BackSplash activity) {
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * True where the star's image was created from ary_rate_dl_fill. The ids array fixes the star
     * order from 1 to 5.
     */
    private static boolean[] filled(Dialog dialog) {
        int[] ids = {R.id.rate_1, R.id.rate_2, R.id.rate_3, R.id.rate_4, R.id.rate_5};
        boolean[] filled = new boolean[5];
        for (int i = 0; i < 5; i++) {
            ImageView star = dialog.findViewById(ids[i]);
            filled[i] = shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ary_rate_dl_fill;
        }
        return filled;
    }

    @Test
    public void ratingDialogFillsStarsThanksOpensMarketAndLeaves() {
        // A cached exit list is stored before the activity starts, so this test needs no server.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .putString("exit_json", StartSplashTest.CACHED_LIST);
        ARY_BackSplash activity = Robolectric.buildActivity(ARY_BackSplash.class).setup().get();
        Dialog dialog = rate(activity);
        assertTrue(dialog.isShowing());
        assertEquals("[false, false, false, false, false]", Arrays.toString(filled(dialog)));

        // Clicking star n fills stars 1 to n. For example, rate_2 gives [true, true, false, false,
        // false].
        dialog.findViewById(R.id.rate_2).performClick();
        assertEquals("[true, true, false, false, false]", Arrays.toString(filled(dialog)));
        dialog.findViewById(R.id.rate_3).performClick();
        assertEquals("[true, true, true, false, false]", Arrays.toString(filled(dialog)));
        // Three stars also show the thank-you toast. Four and five stars open the app's market
        // page instead.
        assertEquals("Thank You For given Review..", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.rate_4).performClick();
        assertEquals("market://details?id=com.calrivel.indianbrowser",
                shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.rate_5).performClick();
        assertEquals("[true, true, true, true, true]", Arrays.toString(filled(dialog)));
        assertEquals("market://details?id=com.calrivel.indianbrowser",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Yes closes the dialog and opens ARY_Thank but leaves the exit screen running.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ARY_Thank.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // No, on a newly opened dialog, returns to the start screen and finishes this one.
        Dialog again = rate(activity);
        again.findViewById(R.id.btn_no).performClick();
        assertEquals(ARY_StartSplash.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thankYouScreenShowsItsLayout() {
        ARY_Thank activity = Robolectric.buildActivity(ARY_Thank.class).setup().get();
        // android.R.id.content holds the inflated layout as its first child, and that layout's
        // first child is the text view checked here.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.thank_you), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
