/*
 * Robolectric tests of the browser and privacy WebView screens. Each test builds the activity,
 * reads the WebView's shadow for the last loaded URL and its settings, and calls its WebViewClient
 * directly to see which URLs stay in the view and which are passed to other apps. Both screens
 * show load errors in a toast, but they handle back differently: the browser finishes, while the
 * privacy page kills the process.
 */
package com.calrivel.indianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrivel.indianbrowser.Activity.WebActivity;
import com.calrivel.indianbrowser.Splash.ARY_WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The browser and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void browserKeepsWebLinksAndHandsOthersOn() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView web = activity.webView;
        // Fullscreen is a window flag, so its bit is masked out of the window attributes.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("https://www.google.co.in/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient client = web.getWebViewClient();
        // shouldOverrideUrlLoading returns false for http and https, so the WebView loads those
        // itself. Other schemes return true after an ACTION_VIEW intent is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:someone@example.com", mail.getDataString());
        // The intent is browsable and has no component, so the system resolves which app handles
        // the link.
        assertTrue(mail.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(mail.getComponent());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // client must still return true, so an unknown scheme does not crash the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "unknown:thing"));
        // The toast shows the description argument unchanged.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://www.google.co.in/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPageHandsOtherLinksOnAndBackExits() {
        ARY_WebActivity activity = Robolectric.buildActivity(ARY_WebActivity.class).setup().get();
        WebView web = activity.webView;
        // The privacy page opens the same address as ApiClient.serverUrl's default.
        assertEquals("https://apps-publisher.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient client = web.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.com"));
        assertEquals("mailto:someone@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "unknown:thing"));
        client.onReceivedError(web, -2, "net::ERR_FAILED", "https://apps-publisher.example/");
        assertEquals("net::ERR_FAILED", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        // Back here kills the app's process instead of finishing the activity. ShadowProcess
        // records the kill rather than performing it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
