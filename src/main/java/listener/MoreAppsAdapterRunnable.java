/*
 * When run, sets the held adapter on the activity's moreAppsList. It changes a view, so it must
 * run on the main thread.
 */
package listener;

import com.calrivel.indianbrowser.Splash.ARY_MainSplash;

import adapter.MoreAppsAdapter;

/**
 * Sets the promoted apps' adapter on the main screen's row.
 */
public class MoreAppsAdapterRunnable implements Runnable {

    private final ARY_MainSplash activity;
    private final MoreAppsAdapter adapter;

    public MoreAppsAdapterRunnable(ARY_MainSplash activity, MoreAppsAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        activity.moreAppsList.setAdapter(adapter);
    }
}
