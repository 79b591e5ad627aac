/*
 * Robolectric tests of ARY_MainSplash. Its promoted apps come from the static
 * ARY_StartSplash.apps, which setUp fills with two apps before every test, so no server is
 * involved. The tests cover the permission request at start, whether the apps row or the banner
 * shows, the menu's four entries found by child index, the browser button, and how back behaves
 * when online, offline, and offline with a cached exit list.
 */
package com.calrivel.indianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.calrivel.indianbrowser.Activity.WebActivity;
import com.calrivel.indianbrowser.Splash.ARY_BackSplash;
import com.calrivel.indianbrowser.Splash.ARY_MainSplash;
import com.calrivel.indianbrowser.Splash.ARY_StartSplash;
import com.calrivel.indianbrowser.Splash.ARY_WebActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import model.MoreApp;
import util.PreferenceStore;

/** The main screen's promoted apps, menu, browser button and back press. */
@RunWith(RobolectricTestRunner.class)
public class MainSplashTest {

    @Before
    public void setUp() {
        // A new list is made each time because the field is static and would otherwise carry apps
        // over from earlier tests.
        ARY_StartSplash.apps = new ArrayList<>();
        for (String name : new String[]{"First", "Second"}) {
            MoreApp app = new MoreApp();
            app.name = name;
            app.icon = "http://localhost:1/none.png";
            app.link = "https://play.google.com/store/apps/details?id=com.example." + name;
            ARY_StartSplash.apps.add(app);
        }
    }

    private ARY_MainSplash main() {
        return Robolectric.buildActivity(ARY_MainSplash.class).setup().get();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void promotedAppsShowInOrderAndOpenTheirPage() {
        ARY_MainSplash activity = main();
        // The screen asks for storage read and write permissions with request code 100 as soon as
        // it starts.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // With apps present, the custom ads layout shows and the banner stays hidden. The row's
        // adapter holds both apps, and getItem returns each app's link.
        assertEquals(View.VISIBLE, activity.customAdsLayout.getVisibility());
        assertEquals(View.GONE, activity.bannerLayout.getVisibility());
        assertEquals(2, activity.moreAppsList.getAdapter().getCount());
        assertEquals(ARY_StartSplash.apps.get(1).link, activity.moreAppsList.getAdapter().getItem(1));

        // Earlier intents are cleared so the next read returns the click's own intent, not one
        // started during setup.
        shadowOf(activity).clearNextStartedActivities();
        activity.moreAppsList.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.Second", open.getDataString());
    }

    @Test
    public void bannerShowsWithoutAppsOrOffline() {
        // The list is saved so the offline case can restore it. The banner must show when the list
        // is empty, and also when there is no network even though apps are present.
        ArrayList<MoreApp> promoted = ARY_StartSplash.apps;
        ARY_StartSplash.apps = new ArrayList<>();
        ARY_MainSplash empty = main();
        assertEquals(View.VISIBLE, empty.bannerLayout.getVisibility());
        assertEquals(View.GONE, empty.customAdsLayout.getVisibility());

        ARY_StartSplash.apps = promoted;
        StartSplashTest.goOffline();
        ARY_MainSplash offline = main();
        assertEquals(View.VISIBLE, offline.bannerLayout.getVisibility());
        assertEquals(View.GONE, offline.customAdsLayout.getVisibility());
    }

    @Test
    public void menuOpensPrivacyShareRateAndMore() {
        ARY_MainSplash activity = main();
        shadowOf(activity).clearNextStartedActivities();
        // The menu button shows moreMenuLayout and a tap on menuOverlay hides it. The entries are
        // then clicked by child index 0 to 3, so reordering the layout breaks these checks.
        activity.menuButton.performClick();
        assertEquals(View.VISIBLE, activity.moreMenuLayout.getVisibility());
        activity.menuOverlay.performClick();
        assertEquals(View.GONE, activity.moreMenuLayout.getVisibility());
        ViewGroup menu = activity.moreMenuLayout;

        menu.getChildAt(0).performClick();
        assertEquals(ARY_WebActivity.class.getName(), nextStarted(activity));

        String link = "https://play.google.com/store/apps/details?id=com.calrivel.indianbrowser&hl=en";
        // Share opens a chooser that wraps a send intent, and it copies the same link to the
        // clipboard.
        menu.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Child 2 rates the app through a market link, and child 3 opens the developer page.
        menu.getChildAt(2).performClick();
        assertEquals("market://details?id=com.calrivel.indianbrowser",
                shadowOf(activity).getNextStartedActivity().getDataString());

        menu.getChildAt(3).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+App+Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With no network, the rate entry shows a toast instead of starting anything.
        StartSplashTest.goOffline();
        menu.getChildAt(2).performClick();
        assertEquals("Please Check Your Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOpensTheBrowser() {
        ARY_MainSplash activity = main();
        shadowOf(activity).clearNextStartedActivities();
        // The start button is found by position: it is the second child of the overlay's first
        // child.
        ViewGroup content = (ViewGroup) activity.menuOverlay.getChildAt(0);
        content.getChildAt(1).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void backOpensExitScreenOrExitsOnSecondPress() {
        ARY_MainSplash online = main();
        shadowOf(online).clearNextStartedActivities();
        // Online, back opens the exit screen and finishes this one.
        online.onBackPressed();
        assertEquals(ARY_BackSplash.class.getName(), nextStarted(online));
        assertTrue(online.isFinishing());

        StartSplashTest.goOffline();
        ARY_MainSplash offline = main();
        // Offline with no cached exit list, the first back press only warns and the second kills
        // the process.
        offline.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        offline.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The network is still off from the previous step, yet a cached exit_json lets back open
        // the exit screen.
        PreferenceStore.getInstance(offline).putString("exit_json", StartSplashTest.CACHED_LIST);
        ARY_MainSplash cached = main();
        shadowOf(cached).clearNextStartedActivities();
        cached.onBackPressed();
        assertEquals(ARY_BackSplash.class.getName(), nextStarted(cached));
    }
}
