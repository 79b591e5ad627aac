/*
 * Turns a tap on a promoted app into an ACTION_VIEW intent for its link. The app is looked up by
 * position in the static ARY_StartSplash.apps list, so that list must be in the same order as the
 * adapter that shows it.
 */
package listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calrivel.indianbrowser.Splash.ARY_MainSplash;
import com.calrivel.indianbrowser.Splash.ARY_StartSplash;

/**
 * Opens the tapped promoted app's page.
 */
public class MoreAppsItemClickListener implements AdapterView.OnItemClickListener {

    private final ARY_MainSplash activity;

    public MoreAppsItemClickListener(ARY_MainSplash activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If no installed activity handles the link, startActivity throws
        // ActivityNotFoundException, and a toast is shown instead of crashing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ARY_StartSplash.apps.get(position).link));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
