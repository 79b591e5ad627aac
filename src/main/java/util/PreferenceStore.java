package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings and caches, kept in SharedPreferences.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    /**
     * Every instance reads the one "indianbrowser" file, so a value written through one instance
     * is seen by all others.
     */
    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("indianbrowser", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    /**
     * Returns the stored value, or an empty string when the key was never set.
     */
    public String getString(String key) {
        // A stored empty string and a missing key look the same.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk later but updates the values at once, so a following getString sees
        // the new value.
        preferences.edit().putString(key, value).apply();
    }
}
