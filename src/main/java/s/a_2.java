package s;

import android.app.Activity;

/**
 * Permission request.
 */
public class a_2 {

    /**
     * Asks the user for the permissions; the answer comes back to the activity with requestCode.
     */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
