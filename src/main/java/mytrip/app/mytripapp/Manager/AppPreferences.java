/*
 * Reads and writes string values in one private SharedPreferences file named "mytrip".
 * InstallPreference and UserPreference store their JSON through it.
 */
package mytrip.app.mytripapp.Manager;

import android.content.Context;

public class AppPreferences {
    private static final String NAME = "mytrip";

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() writes to disk in the background, but the in-memory value can be read at once by
        // getString.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
