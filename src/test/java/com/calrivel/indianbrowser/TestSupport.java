package com.calrivel.indianbrowser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import appsserver.AppsServer;
import util.ApiClient;

/** Starts the stand-in apps server for a test and waits for the app's fetch threads. */
final class TestSupport {

    /**
     * Relative, so it resolves against the working directory the tests are run from.
     */
    static final File APPS_DATA = new File("stubs/apps-data");

    private TestSupport() {
    }

    /** Serves the folder and points the app at it. */
    static AppsServer serve(File folder) throws IOException {
        // Port 0 takes a free port, so the address is only known from url() after start.
        AppsServer server = new AppsServer(folder, 0);
        ApiClient.serverUrl = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any sleep, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Runs the tasks the fetch threads posted to the main looper, which Robolectric holds
            // until idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The item's name, after checking that its 32-pixel logo came from the server. */
    static String shownApp(Adapter adapter, int position) throws InterruptedException {
        // With no view to reuse, each call builds a new item view.
        View item = adapter.getView(position, null, null);
        ImageView logo = item.findViewById(R.id.ivAppLogo);
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 32);
        return ((TextView) item.findViewById(R.id.tvAppName)).getText().toString();
    }
}
