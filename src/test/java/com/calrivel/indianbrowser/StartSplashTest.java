/*
 * Robolectric tests of ARY_StartSplash against an AppsServer that is started before and stopped
 * after each test. They check that the grid shows the fetched list and caches it with a timestamp
 * in PreferenceStore. They also check that the cache is reused until it is six hours old or while
 * offline, that an empty answer is not fetched again, that the start button asks for permissions
 * before opening the main screen, and how back behaves. CACHED_LIST, hoursAgo and goOffline are
 * shared with the other test classes.
 */
package com.calrivel.indianbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.widget.Adapter;


import com.calrivel.indianbrowser.Splash.ARY_BackSplash;
import com.calrivel.indianbrowser.Splash.ARY_MainSplash;
import com.calrivel.indianbrowser.Splash.ARY_StartSplash;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import appsserver.AppsServer;
import util.PreferenceStore;

/** The start screen's app grid, start button and back press. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    /**
     * A one-app list in the server's JSON shape. The empty admob_int field matters, because a
     * non-empty value leaves the grid without an adapter.
     */
    static final String CACHED_LIST = "{\"user\":[{\"app_name\":\"Cached App\",\"app_package_name\":\"com.example.cached\","
            + "\"app_logo\":\"x\",\"app_banner\":\"x\",\"admob_int\":\"\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private PreferenceStore prefs;
    private AppsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app);
        server = TestSupport.serve(TestSupport.APPS_DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Formats the time that many hours back, in the same pattern the tests store as the fetch
     * time. For example, 6 subtracts 21,600,000 ms from now.
     */
    static String hoursAgo(int hours) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hours * 3_600_000L));
    }

    /**
     * With no active network info, the app sees no connection for the rest of the test.
     */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private ARY_StartSplash start() {
        return Robolectric.buildActivity(ARY_StartSplash.class).setup().get();
    }

    @Test
    public void gridShowsFetchedAppsAndOpensTheirPage() throws Exception {
        ARY_StartSplash activity = start();
        TestSupport.waitUntil(() -> activity.moreAppsGrid.getAdapter() != null);

        assertTrue(prefs.getString("splash1_json").contains("Green Maps"));
        assertTrue(!prefs.getString("time_of_get_app_splash").isEmpty());
        Adapter grid = activity.moreAppsGrid.getAdapter();
        // The grid shows all three served apps, while the static apps list, used by the main
        // screen, holds only two, with Blue Music first.
        assertEquals(3, grid.getCount());
        assertEquals("Red Notes", TestSupport.shownApp(grid, 0));
        assertEquals("Green Maps", TestSupport.shownApp(grid, 1));
        assertEquals("Blue Music", TestSupport.shownApp(grid, 2));
        assertEquals(2, ARY_StartSplash.apps.size());
        assertEquals("Blue Music", ARY_StartSplash.apps.get(0).name);
        assertEquals("Red Notes", ARY_StartSplash.apps.get(1).name);

        // Position 1 opens Green Maps' page, which follows the grid's order rather than that of
        // apps.
        activity.moreAppsGrid.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.greenmaps",
                open.getDataString());

        // With activity checks on and nothing to resolve the link, the click shows a toast instead
        // of throwing.
        shadowOf(app).checkActivities(true);
        activity.moreAppsGrid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheIsFetchedAgainOnceSixHoursOld() throws Exception {
        // A five-hour-old cache is used as is, so the one cached app shows at once without
        // waiting.
        prefs.putString("splash1_json", CACHED_LIST);
        prefs.putString("time_of_get_app_splash", hoursAgo(5));
        assertEquals(1, start().moreAppsGrid.getAdapter().getCount());

        // At six hours the cache is stale, and a new fetch brings the three served apps.
        prefs.putString("time_of_get_app_splash", hoursAgo(6));
        ARY_StartSplash refreshed = start();
        TestSupport.waitUntil(() -> refreshed.moreAppsGrid.getAdapter() != null);
        assertEquals(3, refreshed.moreAppsGrid.getAdapter().getCount());

        prefs.putString("splash1_json", CACHED_LIST);
        prefs.putString("time_of_get_app_splash", hoursAgo(7));
        // A seven-hour-old cache is still shown while offline.
        goOffline();
        assertEquals(1, start().moreAppsGrid.getAdapter().getCount());

        // A non-empty admob_int in the cached list leaves the grid with no adapter.
        prefs.putString("splash1_json", CACHED_LIST.replace("\"admob_int\":\"\"", "\"admob_int\":\"first\""));
        assertNull(start().moreAppsGrid.getAdapter());
    }

    @Test
    public void emptyListIsFetchedOnlyOnce() throws Exception {
        // The server is restarted over a temporary folder so the test controls splash_apps.json.
        server.stop();
        File list = new File(folder.getRoot(), "splash_apps.json");
        server = TestSupport.serve(folder.getRoot());

        // Both a list with no apps and an empty body count as empty. The timestamp is cleared each
        // round so the new activity fetches again.
        for (String empty : new String[] {"{\"user\":[]}", ""}) {
            Files.writeString(list.toPath(), empty);
            prefs.putString("time_of_get_app_splash", "");
            ARY_StartSplash activity = start();
            TestSupport.waitUntil(() -> !prefs.getString("time_of_get_app_splash").isEmpty());
            // The file then gets a real list. After 500 ms and draining the main looper, the grid
            // must still lack an adapter, so an empty answer sets nothing and no refetch happens.
            Files.writeString(list.toPath(), CACHED_LIST);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.moreAppsGrid.getAdapter());
        }
    }

    @Test
    public void startButtonAsksForPermissionsThenOpensMainScreen() {
        ARY_StartSplash activity = start();
        // Without granted permissions, the button requests them with code 1, and Robolectric
        // reports the request as a started REQUEST_PERMISSIONS intent.
        activity.startButton.performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(activity.permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // Once the permissions are granted, the same click opens the main screen.
        shadowOf(app).grantPermissions(activity.permissions);
        activity.startButton.performClick();
        assertEquals(ARY_MainSplash.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensExitScreenOrExitsOnSecondPress() {
        ARY_StartSplash online = start();
        online.onBackPressed();
        assertEquals(ARY_BackSplash.class.getName(),
                shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        assertTrue(online.isFinishing());

        // Offline with a cached exit list, back still opens the exit screen.
        goOffline();
        prefs.putString("exit_json", CACHED_LIST);
        ARY_StartSplash cached = start();
        cached.onBackPressed();
        assertEquals(ARY_BackSplash.class.getName(),
                shadowOf(cached).getNextStartedActivity().getComponent().getClassName());

        // Offline with nothing cached, the first press warns. The press after 2000 ms of idle
        // counts as a first press again, since the window has lapsed, and only the press right
        // after it kills the process.
        prefs.putString("exit_json", "");
        ARY_StartSplash offline = start();
        offline.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        offline.onBackPressed();
        assertTrue(!ShadowProcess.wasKilled(Process.myPid()));
        offline.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // None of these presses started an activity.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }
}
